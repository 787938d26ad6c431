package oracle.pgx.api.mllib;

import oracle.pgx.common.IllegalEnumConstantException;
import oracle.pgx.config.mllib.inputconfig.CategoricalEmbeddingType;
import oracle.pgx.config.mllib.inputconfig.CategoricalPropertyConfig;

/**
 * <p>
 *     The {@code CategoricalPropertyConfigBuilder} is used to build a configuration for processing categorical vertex 
 *     or edge properties as an input to a ML task.
 * </p>
 *
 *
 * @param <Config> The class of the configuration to build.
 * @param <Self> The type of the builder itself to support method chaining whilst extending this builder.
 */
public class CategoricalPropertyConfigBuilder<
    Config extends CategoricalPropertyConfig,
    Self extends CategoricalPropertyConfigBuilder> {

    /**
     * Null when the protected constructor is used; a subclass must assign it before any setter or
     * build() is called, since all of them dereference it.
     */
    protected Config config;

    /**
     * Constructor expecting a config to be set up later.
     */
    protected CategoricalPropertyConfigBuilder() {

    }

    /**
     * Constructor that sets the vertex or edge property name.
     *
     * @param propertyName The name of the vertex or edge property with the categorical values
     */
    public CategoricalPropertyConfigBuilder(String propertyName) {
        // The cast is unchecked because Config is erased at runtime. The object created here is
        // always exactly CategoricalPropertyConfig, whatever Config a caller names.
        config = (Config) new CategoricalPropertyConfig(propertyName);
    }

    /**
     * Set the maximum vocabulary size.
     *
     * @param size The vocabulary size
     * @return The builder
     */
    public Self setMaxVocabularySize(int size) {
        config.setMaxVocabularySize(size);
        // Returns getThis() rather than this, so chained calls keep the subclass builder type when
        // a subclass overrides getThis().
        return getThis();
    }

    /**
     * Base definition used for supporting inheritance on the builders; child classes may override it.
     *
     * @return the builder itself
     */
    protected Self getThis() {
        // Unchecked cast; it only holds when Self is the runtime class of this builder or one of
        // its supertypes.
        return (Self) this;
    }

    /**
     * Transforms categories into a one-hot vector as its integer index in the embedding table.
     *
     * @return {@link OneHotEncodingConfigBuilder} to configure it.
     */
    public final OneHotEncodingConfigBuilder oneHotEncoding() {
        // Hands this builder's config instance to the one-hot builder, so settings already made
        // here are visible through it.
        return new OneHotEncodingConfigBuilder(config);
    }

    /**
     * Transforms categories as an arbitrary high dimensional vector using a lookup embedding table.
     *
     * @return {@link EmbeddingTableConfigBuilder} to configure it.
     */
    public final EmbeddingTableConfigBuilder embeddingTable() {
        return new EmbeddingTableConfigBuilder(config);
    }

    /**
     * <p>
     *     Sets if the embedding table will be shared in the current model between the source and destination vertices
     *     of the target edges or between target edges. Sharing allows to have one only embedding table for all the 
     *     vertices or edge properties while not sharing would have dedicated embedding tables by vertex or edge 
     *     property.
     *
     * </p>
     *
     * @param isShared If the property will be shared
     *
     * @return {@code this}
     */
    public Self setShared(boolean isShared) {
        config.setShared(isShared);
        return getThis();
    }

    /**
     * Builds the categorical property with the default method described by {@link CategoricalPropertyConfig}.
     *
     * @return The categorical property config
     */
    public CategoricalPropertyConfig build() {
        // The method comes from a constant, not from builder state, so calling oneHotEncoding() or
        // embeddingTable() earlier does not change what build() picks.
        final CategoricalEmbeddingType type = CategoricalPropertyConfig.DEFAULT_CATEGORY_METHOD;
        switch (type) {
            case EMBEDDING_TABLE:
                return embeddingTable().build();
            case ONE_HOT_ENCODING:
                return oneHotEncoding().build();
            default:
                // Reached only if the default constant is a CategoricalEmbeddingType value that
                // has no branch here.
                throw new IllegalEnumConstantException(type);
        }
    }
}
