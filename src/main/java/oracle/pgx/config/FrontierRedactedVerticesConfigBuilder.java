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
 * Values are held per field until build. The config is then produced by writing them as JSON and
 * parsing that JSON back.
 */
public final class FrontierRedactedVerticesConfigBuilder {

    private final Map<FrontierRedactedVerticesConfig.Field, Object> values = new HashMap<>();

    /**
     * Builds a {@code FrontierRedactedVerticesConfig} object using the given setup
     *
     * @param builderSetup
     *     the setup of the config builder
     * @return a new instance of {@code FrontierRedactedVerticesConfig}
     */
    public static FrontierRedactedVerticesConfig buildFrontierRedactedVerticesConfig(
            Consumer<FrontierRedactedVerticesConfigBuilder> builderSetup) {
        FrontierRedactedVerticesConfigBuilder builder = new FrontierRedactedVerticesConfigBuilder();
        // The setup runs on a fresh builder and build follows, so each call yields an independent
        // config.
        builderSetup.accept(builder);
        return builder.build();
    }

    /**
     * Instantiates a new empty {@code FrontierRedactedVerticesConfigBuilder}
     */
    public FrontierRedactedVerticesConfigBuilder() {
    }

    /**
     * Instantiates a new {@code FrontierRedactedVerticesConfigBuilder} with given values.
     *
     * @param values
     *     the initial values
     */
    public FrontierRedactedVerticesConfigBuilder(Map<FrontierRedactedVerticesConfig.Field, Object> values) {
        putAll(values);
    }

    /**
     * Instantiates a new {@code FrontierRedactedVerticesConfigBuilder} with initial values from the given
     * {@code FrontierRedactedVerticesConfig}.
     *
     * @param config
     *     the initial config
     */
    public FrontierRedactedVerticesConfigBuilder(FrontierRedactedVerticesConfig config) {
        putAll(config);
    }

    /**
     * Instantiates a new {@code FrontierRedactedVerticesConfigBuilder} with initial values from the given
     * {@code FrontierRedactedVerticesConfigBuilder}.
     *
     * @param builder
     *     the initial builder
     */
    public FrontierRedactedVerticesConfigBuilder(FrontierRedactedVerticesConfigBuilder builder) {
        // This copies the other builder's entries, but the value objects, such as arrays from
        // setWithVisibleProperties, are shared rather than copied.
        putAll(builder.values);
    }

    /**
     * Adds all the values from a map to this builder.
     *
     * @param values
     *     a map with values to add to the builder
     * @return this builder
     */
    public FrontierRedactedVerticesConfigBuilder putAll(Map<FrontierRedactedVerticesConfig.Field, Object> values) {
        this.values.putAll(values);
        return this;
    }

    /**
     * Adds all the values from the provided {@code FrontierRedactedVerticesConfig}.
     *
     * @param config
     *     a config with values to add to the builder
     * @return this builder
     */
    public FrontierRedactedVerticesConfigBuilder putAll(FrontierRedactedVerticesConfig config) {
        // Only explicitly set fields are copied, so defaulted fields get whatever default applies
        // when this builder builds.
        putAll(config.getValuesWithoutDefaults());
        return this;
    }

    /**
     * Clears all values contained in this builder.
     *
     * @return this builder
     */
    public FrontierRedactedVerticesConfigBuilder clear() {
        this.values.clear();
        return this;
    }

    /**
     * Builds a {@link FrontierRedactedVerticesConfig} instance from this builder's contents.
     *
     * @param parentPath
     *     the parent path of the config file. If it is not known, use {@code null}
     * @return a {@code FrontierRedactedVerticesConfig} instance
     */
    public FrontierRedactedVerticesConfig build(String parentPath) {
        try {
            // Going through JSON and strict parsing applies the same parsing as a config file. The
            // String array stored by the setter reaches the config only through this parse.
            return FrontierRedactedVerticesConfig.parse(this.toInputStream(), true, parentPath);
        } catch (IOException e) {
            // IOError is unchecked, so build keeps a signature without a throws clause.
            throw new IOError(e);
        }
    }

    /**
     * Builds a {@link FrontierRedactedVerticesConfig} instance from this builder's contents.
     *
     * @return a {@code FrontierRedactedVerticesConfig} instance
     */
    public FrontierRedactedVerticesConfig build() {
        return build(null);
    }

    /**
     * Returns an InputStream that contains the JSON representation of this builder.
     *
     * @return the input stream
     */
    public InputStream toInputStream() {
        try {
            return ConfigJsonUtil.toJsonInputStream(values);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    public Map<FrontierRedactedVerticesConfig.Field, Object> getValues() {
        // This is a read-only view of the live map, so later setter calls show through it.
        return Collections.unmodifiableMap(this.values);
    }

    @Override
    public String toString() {
        return "FrontierRedactedVerticesConfigBuilder" + this.values;
    }

    /**
     * A list of PGX properties that this vertex has when writing to frontier. Others are redacted.
     *
     * @param withVisibleProperties
     *     A list of PGX properties that this vertex has when writing to frontier. Others are redacted.
     *
     * @return this builder
     */
    public FrontierRedactedVerticesConfigBuilder setWithVisibleProperties(String... withVisibleProperties) {
        // This replaces any earlier value. Calling it with no arguments stores an empty array
        // rather than removing the entry.
        values.put(FrontierRedactedVerticesConfig.Field.WITH_VISIBLE_PROPERTIES, withVisibleProperties);
        return this;
    }
}
