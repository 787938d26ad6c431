package oracle.pgx.config.mllib.inputconfig;

/**
 * Categorical embedding method.
 *
 */
public enum CategoricalEmbeddingType {
    /**
     * One hot encoding method
     */
    ONE_HOT_ENCODING,

    /**
     * Embedding table method
     */
    EMBEDDING_TABLE;
}
