package oracle.pgx.config;

import java.io.IOError;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import oracle.pgx.common.util.ConfigJsonUtil;

/**
 * Builder class for {@link DataMemoryLimitsConfig}.
 *
 * This class provides setter methods for all values of {@link DataMemoryLimitsConfig}.
 *
 * A builder can be created empty, from an existing {@link DataMemoryLimitsConfig} object, from an existing builder
 * or from a map of values.
 * After all desired customizations are set, the <code>build</code> method will finalize the configuration object and return it.
 */
@SuppressWarnings("unused")
public final class DataMemoryLimitsConfigBuilder {
    /**
     * Keyed by field, so each setter overwrites any earlier value for the same field. Only
     * explicitly set or copied fields are stored here; omitted fields are filled in by parsing at
     * build time.
     */
    private final Map<DataMemoryLimitsConfig.Field, Object> values = new HashMap<>();

    /**
     * Create a new {@link DataMemoryLimitsConfig} via a {@code Consumer<DataMemoryLimitsConfigBuilder>}.
     * &nbsp;&nbsp;&nbsp;&nbsp;
     * Example:<br>
     * <code>
     * DataMemoryLimitsConfig memoryLimitsCfg = buildDataMemoryLimitsConfig(dataMemoryCfg -> {<br>
     * &nbsp;&nbsp;&nbsp;&nbsp;
     * dataMemoryCfg.setMaxTotalDataMemorySize("16GB");<br>
     * });<br>
     * </code>
     * @param builderSetup a lambda function that receives the builder for further modification
     * @return a {@link DataMemoryLimitsConfig} that reflects the provided customizations
     */
    public static DataMemoryLimitsConfig buildDataMemoryLimitsConfig(Consumer<DataMemoryLimitsConfigBuilder> builderSetup) {
        // A fresh builder is used per call, so nothing carries over between invocations.
        DataMemoryLimitsConfigBuilder builder = new DataMemoryLimitsConfigBuilder();
        builderSetup.accept(builder);
        return builder.build();
    }

    /**
     * Creates a DataMemoryLimitsConfigBuilder.
     */
    public DataMemoryLimitsConfigBuilder() { }

    /**
     * Creates a DataMemoryLimitsConfigBuilder whose values are a copy of the values parameter.
     *
     * @param values Data that will be copied to the builder.
     */
    public DataMemoryLimitsConfigBuilder(Map<DataMemoryLimitsConfig.Field, Object> values) {
        // The entries are copied into this builder's own map. Later changes to the caller's map
        // are not seen, but the value objects themselves are shared.
        putAll(values);
    }

    /**
     * Creates a DataMemoryLimitsConfigBuilder whose values are a copy of the provided DataMemoryLimitsConfig object.
     *
     * @param config an existing DataMemoryLimitsConfig object that will be copied in the builder
     */
    public DataMemoryLimitsConfigBuilder(DataMemoryLimitsConfig config) {
        // Only non-default values are copied. Fields that were at their default stay absent, so
        // build() derives their defaults again.
        putAll(config);
    }

    /**
     * Creates a DataMemoryLimitsConfigBuilder that is a copy of the provided builder.
     */
    public DataMemoryLimitsConfigBuilder(DataMemoryLimitsConfigBuilder builder) {
        // A copy of the other builder's map, not a view of it. Later setters on either builder do
        // not affect the other.
        putAll(builder.values);
    }

    /**
     * Add all given configuration values to the builder.
     *
     * @param values unnested raw data.
     * @return the builder instance itself. Can be used for chaining.
     */
    public DataMemoryLimitsConfigBuilder putAll(final Map<DataMemoryLimitsConfig.Field, Object> values) {
        // On a duplicate key, the incoming value replaces the one already stored.
        this.values.putAll(values);
        return this;
    }

    /**
     * Add all non-default values of an existing configuration object into this builder.
     *
     * @param config the configuration whose raw values to be stored.
     * @return the builder instance itself. Can be used for chaining.
     */
    public DataMemoryLimitsConfigBuilder putAll(final DataMemoryLimitsConfig config) {
        // Values that came from defaults are left out. If this builder is later serialized, the
        // defaults are not written as if they were explicit settings.
        putAll(config.getValuesWithoutDefaults());
        return this;
    }

    /**
     * Remove any customization stored within the builder
     * @return the builder instance itself. Can be used for chaining.
     */
    public DataMemoryLimitsConfigBuilder clear() {
        // This also drops values that came from a copied config or map, not just values set
        // through setters.
        values.clear();
        return this;
    }

    /**
     * Build the configuration object from the internally stored customizations.
     *
     * @param parentPath path of the parent config, if the builder is used internally.
     * @return a new config object with all customizations.
     */
    public DataMemoryLimitsConfig build(String parentPath) {
        // The stored values go through a JSON round trip and a strict parse. A wrongly typed or
        // invalid value is therefore only rejected here, not in the setter.
        try {
            return DataMemoryLimitsConfig.parse(toInputStream(), true, parentPath);
        } catch (IOException e) {
            // A failed build is rethrown as an unchecked IOError, so callers need no throws
            // clause.
            throw new IOError(e);
        }
    }

    /**
     * Build the configuration object from the internally stored customizations.
     * @return a new config object with all customizations.
     */
    public DataMemoryLimitsConfig build() {
        // A null parentPath marks a top-level config rather than one nested in a parent.
        return build(null);
    }

    /**
     * Converts the builder's internal customizations data into an {@code InputStream}
     *
     * @return an {@code InputStream} with the builder's internal customizations,
     *         under a JSON format.
     */
    public InputStream toInputStream() {
        try {
            // The stream holds only the stored customizations. An empty builder gives an empty
            // JSON object.
            return ConfigJsonUtil.toJsonInputStream(values);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    /**
     * Getter for the unmodifiable values map. Used to create a new {@code DataMemoryLimitsConfigBuilder}
     * out of this builder's customizations.
     */
    public Map<DataMemoryLimitsConfig.Field, Object> getValues() {
        // This is a read-only view, not a snapshot. Later setter calls on this builder show
        // through it.
        return Collections.unmodifiableMap(values);
    }

    @Override
    public String toString() {
        // The map's own toString is used, so entry order follows HashMap iteration and is not
        // stable.
        return "DataMemoryLimitsConfigBuilder" + values;
    }

    /**
     * Sets the maximum total size of data memory.
     *
     * @param maxTotalDataMemorySize the maximum total size of data memory.
     * @return the builder instance itself. Can be used for chaining.
     */
    public DataMemoryLimitsConfigBuilder setMaxTotalDataMemorySize(final String maxTotalDataMemorySize) {
        // Sizes are kept as strings and parsed only at build time. A size and a ratio for the same
        // limit can both be stored at once.
        values.put(DataMemoryLimitsConfig.Field.MAX_TOTAL_DATA_MEMORY_SIZE, maxTotalDataMemorySize);
        return this;
    }

    /**
     * Sets the maximum total data memory as a ratio.
     *
     * @param maxTotalDataMemoryRatio the maximum total data memory ratio.
     * @return the builder instance itself. Can be used for chaining.
     */
    public DataMemoryLimitsConfigBuilder setMaxTotalDataMemoryRatio(final double maxTotalDataMemoryRatio) {
        // The ratio is boxed to Double. Its range is not checked here.
        values.put(DataMemoryLimitsConfig.Field.MAX_TOTAL_DATA_MEMORY_RATIO, maxTotalDataMemoryRatio);
        return this;
    }

    /**
     * Sets the maximum total size of memory for private data.
     *
     * @param maxTotalPrivateDataMemorySize the maximum total size of memory for private data.
     * @return the builder instance itself. Can be used for chaining.
     */
    public DataMemoryLimitsConfigBuilder setMaxTotalPrivateDataMemorySize(final String maxTotalPrivateDataMemorySize) {
        values.put(DataMemoryLimitsConfig.Field.MAX_TOTAL_PRIVATE_DATA_MEMORY_SIZE, maxTotalPrivateDataMemorySize);
        return this;
    }

    /**
     * Sets the maximum total memory for private data as a ratio.
     *
     * @param maxTotalPrivateDataMemoryRatio the maximum total private data memory ratio.
     * @return the builder instance itself. Can be used for chaining.
     */
    public DataMemoryLimitsConfigBuilder setMaxTotalPrivateDataMemoryRatio(final double maxTotalPrivateDataMemoryRatio) {
        values.put(DataMemoryLimitsConfig.Field.MAX_TOTAL_PRIVATE_DATA_MEMORY_RATIO, maxTotalPrivateDataMemoryRatio);
        return this;
    }

    /**
     * Sets the maximum total size of memory for shared data.
     *
     * @param maxTotalSharedDataMemorySize the maximum total size of memory for shared data.
     * @return the builder instance itself. Can be used for chaining.
     */
    public DataMemoryLimitsConfigBuilder setMaxTotalSharedDataMemorySize(final String maxTotalSharedDataMemorySize) {
        values.put(DataMemoryLimitsConfig.Field.MAX_TOTAL_SHARED_DATA_MEMORY_SIZE, maxTotalSharedDataMemorySize);
        return this;
    }

    /**
     * Sets the maximum total memory for shared data as a ratio.
     *
     * @param maxTotalSharedDataMemoryRatio the maximum total shared data memory ratio.
     * @return the builder instance itself. Can be used for chaining.
     */
    public DataMemoryLimitsConfigBuilder setMaxTotalSharedDataMemoryRatio(final double maxTotalSharedDataMemoryRatio) {
        values.put(DataMemoryLimitsConfig.Field.MAX_TOTAL_SHARED_DATA_MEMORY_RATIO, maxTotalSharedDataMemoryRatio);
        return this;
    }

    /**
     * Sets the maximum size of data memory used by a single user.
     *
     * @param maxPerUserDataMemorySize the maximum size of data memory used by a single user.
     * @return the builder instance itself. Can be used for chaining.
     */
    public DataMemoryLimitsConfigBuilder setMaxPerUserDataMemorySize(final String maxPerUserDataMemorySize) {
        values.put(DataMemoryLimitsConfig.Field.MAX_PER_USER_DATA_MEMORY_SIZE, maxPerUserDataMemorySize);
        return this;
    }

    /**
     * Sets the maximum data memory used by a single user as a ratio.
     *
     * @param maxPerUserDataMemoryRatio the maximum data memory ratio for a single user.
     * @return the builder instance itself. Can be used for chaining.
     */
    public DataMemoryLimitsConfigBuilder setMaxPerUserDataMemoryRatio(final double maxPerUserDataMemoryRatio) {
        values.put(DataMemoryLimitsConfig.Field.MAX_PER_USER_DATA_MEMORY_RATIO, maxPerUserDataMemoryRatio);
        return this;
    }

    /**
     * Sets the maximum size of data memory used by a single session.
     *
     * @param maxPerSessionDataMemorySize the maximum size of data memory used by a single session.
     * @return the builder instance itself. Can be used for chaining.
     */
    public DataMemoryLimitsConfigBuilder setMaxPerSessionDataMemorySize(final String maxPerSessionDataMemorySize) {
        values.put(DataMemoryLimitsConfig.Field.MAX_PER_SESSION_DATA_MEMORY_SIZE, maxPerSessionDataMemorySize);
        return this;
    }

    /**
     * Sets the maximum data memory used by a single session as a ratio.
     *
     * @param maxPerSessionDataMemoryRatio the maximum data memory ratio for a single session.
     * @return the builder instance itself. Can be used for chaining.
     */
    public DataMemoryLimitsConfigBuilder setMaxPerSessionDataMemoryRatio(final double maxPerSessionDataMemoryRatio) {
        values.put(DataMemoryLimitsConfig.Field.MAX_PER_SESSION_DATA_MEMORY_RATIO, maxPerSessionDataMemoryRatio);
        return this;
    }
}
