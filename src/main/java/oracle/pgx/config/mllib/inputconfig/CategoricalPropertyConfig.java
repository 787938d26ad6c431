package oracle.pgx.config.mllib.inputconfig;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeName;

import oracle.pgx.common.util.ErrorMessages;

/**
 * Categorical property configuration
 */
@JsonTypeName("categorical_property_config")
@JsonSubTypes({@JsonSubTypes.Type(value = EmbeddingTableConfig.class, name = "embedding_table_config"),
        @JsonSubTypes.Type(value = OneHotEncodingConfig.class, name = "one_hot_encoding_config")})
public class CategoricalPropertyConfig extends InputPropertyConfig {

    public static final CategoricalEmbeddingType DEFAULT_CATEGORY_METHOD = CategoricalEmbeddingType.ONE_HOT_ENCODING;
    public static final boolean DEFAULT_SHARED = true;
    // A fresh config allows up to 1000 vocabulary entries unless the setter changes it.
    public static final int DEFAULT_MAX_VOCAB = 1000;

    /**
     * Whether the property can be shared between vertex and edge of the graph
     */
    private boolean isShared = DEFAULT_SHARED;

    /**
     * Categorical property representation method (after evaluation of the property values and their frequency)
     * The two possible representation type are onehot encoding or embedding table
     */
    private CategoricalEmbeddingType categoricalEmbeddingType = DEFAULT_CATEGORY_METHOD;

    /**
     * Maximum size of the dimension for the categorical representation
     */
    private int maxVocabularySize = DEFAULT_MAX_VOCAB;


    // Always marks the property as categorical and keeps the default embedding type, sharing and
    // vocabulary size.
    public CategoricalPropertyConfig(String propertyName) {
        super(propertyName, true);
    }

    public CategoricalPropertyConfig(String propertyName, CategoricalEmbeddingType type) {
        super(propertyName, true);
        this.categoricalEmbeddingType = type;
    }

    // Copies the name, categorical flag, sharing and vocabulary size, but takes the embedding type
    // from the argument. Subclasses use this to turn one categorical config into another kind.
    public CategoricalPropertyConfig(CategoricalPropertyConfig otherConfig, CategoricalEmbeddingType type) {
        super(otherConfig);
        this.isShared = otherConfig.getShared();
        this.maxVocabularySize = otherConfig.maxVocabularySize;
        this.categoricalEmbeddingType = type;
    }

    /**
     * True if can be shared, false otherwise
     *
     * @param isShared Is the property shared between vertex and edge
     */
    public void setShared(boolean isShared) {
        this.isShared = isShared;
    }

    /**
     * Is property shared between vertex and edge
     *
     * @return True if the property can be shared, false otherwise
     */
    public boolean getShared() {
        return isShared;
    }

    /**
     * Gets categorical property representation method.
     *
     * @return Categorical property representation method
     */
    public CategoricalEmbeddingType getCategoricalEmbeddingType() {
        return categoricalEmbeddingType;
    }

    /**
     * Set property maximum vocabulary size
     *
     * @param vocabSize the property maximum vocabulary size
     */
    public void setMaxVocabularySize(int vocabSize) {
        // The value is not checked here. validateProperties rejects zero or negative sizes later.
        this.maxVocabularySize = vocabSize;
    }

    /**
     * Return the maximum vocabulary size
     *
     * @return The maximum vocabulary size
     */
    public int getMaxVocabularySize() {
        return this.maxVocabularySize;
    }

    // Only the vocabulary size is checked. It must be at least 1, so 0 or a negative value throws
    // an IllegalArgumentException.
    @JsonIgnore
    public void validateProperties() {
        if (this.maxVocabularySize <= 0) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_MAX_VOCAB_SIZE", this.maxVocabularySize));
        }
    }
}
