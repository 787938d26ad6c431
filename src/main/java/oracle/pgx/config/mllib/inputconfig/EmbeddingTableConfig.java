package oracle.pgx.config.mllib.inputconfig;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeName;

import oracle.pgx.common.util.ErrorMessages;

/**
 * Categorical property method choice.
 */
@JsonTypeName("embedding_table_config")
public class EmbeddingTableConfig extends CategoricalPropertyConfig {

    /**
     * Null means no dimension is set. Validation skips the dimension check when it is null.
     */
    public static final Integer DEFAULT_EMBEDDING_DIM = null;
    public static final double DEFAULT_OOV_PROB = 0;

    /**
     * Embedding table dimension
     */
    private Integer embeddingDimension = DEFAULT_EMBEDDING_DIM;

    /**
     * Out of vocabulary (OOV) denotes values that don't meet either frequency
     * threshold
     */
    private double outOfVocabularyProbability = DEFAULT_OOV_PROB;

    /**
     * Fixes the embedding type to EMBEDDING_TABLE whatever the caller intended.
     */
    public EmbeddingTableConfig(String propertyName) {
        super(propertyName, CategoricalEmbeddingType.EMBEDDING_TABLE);
    }

    /**
     * Any categorical config can be converted. The dimension and OOV probability are copied only
     * from another EmbeddingTableConfig, and otherwise keep their defaults of null and 0.
     */
    public EmbeddingTableConfig(CategoricalPropertyConfig otherConfig) {
        super(otherConfig, CategoricalEmbeddingType.EMBEDDING_TABLE);
        if (otherConfig instanceof EmbeddingTableConfig) {
            this.embeddingDimension = ((EmbeddingTableConfig) otherConfig).getEmbeddingDimension();
            this.outOfVocabularyProbability = ((EmbeddingTableConfig) otherConfig).getOutOfVocabularyProbability();
        }
    }

    /**
     * Return the embedding table dimension
     *
     * @return The embedding table dimension
     */
    public Integer getEmbeddingDimension() {
        return embeddingDimension;
    }


    /**
     * Embedding table dimension. Default, NULL.
     *
     * @param embeddingDimension Embedding table dimension
     */
    public void setEmbeddingDimension(Integer embeddingDimension) {
        // The value is not checked here. validateProperties rejects non-null values of 0 or less.
        this.embeddingDimension = embeddingDimension;
    }

    /**
     * Out of vocabulary (OOV) denotes values that don't meet either frequency
     * threshold.
     *
     * @return OOV probability
     */
    public double getOutOfVocabularyProbability() {
        return outOfVocabularyProbability;
    }

    /**
     * Out of vocabulary (OOV) denotes values that don't meet either frequency
     * threshold. Default OOV probability 0.
     *
     * @param outOfVocabularyProbability OOV probability
     */
    public void setOutOfVocabularyProbability(double outOfVocabularyProbability) {
        // The value is not checked here. validateProperties rejects values outside 0 to 1.
        this.outOfVocabularyProbability = outOfVocabularyProbability;
    }

    @Override
    @JsonIgnore
    public void validateProperties() {
        // Runs the inherited vocabulary size check first, so an invalid vocabulary size is
        // reported before any embedding field.
        super.validateProperties();
        // A null dimension passes. A set dimension must be at least 1.
        if (embeddingDimension != null && embeddingDimension <= 0) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_CATEG_EMBED_DIM",
                    embeddingDimension));
        }
        // Bounds are inclusive, so both 0 and 1 are valid probabilities.
        if (outOfVocabularyProbability < 0 || outOfVocabularyProbability > 1) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_CATEG_OOV_PROB",
                    outOfVocabularyProbability));
        }
    }
}
