/*
 * Common type for embedding configs; getEmbeddingType tells DGI from DOMINANT.
 */
package oracle.pgx.config.mllib;

public interface GraphWiseEmbeddingConfig {

    /**
     * Embedding type.
     */
    enum EmbeddingType {
        DGI,
        DOMINANT
    }

    EmbeddingType getEmbeddingType();

}
