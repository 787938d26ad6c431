/*
 * Collects PreparedQueryArgumentConfig field values in a mutable map and makes a config by
 * serializing that map to JSON and parsing it back strictly. Every build therefore goes through
 * the same validation as a parsed config file. Setters, putAll and the copying constructors only
 * fill the map, which build leaves intact, so one builder can produce several configs.
 */
package oracle.pgx.config;

import java.io.IOError;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import oracle.pgx.common.types.QueryArgumentType;
import oracle.pgx.common.util.ConfigJsonUtil;

public final class PreparedQueryArgumentConfigBuilder {

    /**
     * Keyed by field; a later put for the same field replaces the earlier value.
     */
    private final Map<PreparedQueryArgumentConfig.Field, Object> values = new HashMap<>();

    public static PreparedQueryArgumentConfig buildPreparedQueryArgumentConfig(Consumer<PreparedQueryArgumentConfigBuilder> builderSetup) {
        PreparedQueryArgumentConfigBuilder builder = new PreparedQueryArgumentConfigBuilder();
        builderSetup.accept(builder);
        return builder.build();
    }

    public PreparedQueryArgumentConfigBuilder() {
        // nothing to do
    }

    public PreparedQueryArgumentConfigBuilder(Map<PreparedQueryArgumentConfig.Field, Object> values) {
        putAll(values);
    }

    public PreparedQueryArgumentConfigBuilder(PreparedQueryArgumentConfig config) {
        putAll(config);
    }

    /**
     * Copies the other builder's entries, not the objects they refer to, so both builders share
     * the same value objects.
     */
    public PreparedQueryArgumentConfigBuilder(PreparedQueryArgumentConfigBuilder builder) {
        putAll(builder.values);
    }

    public PreparedQueryArgumentConfigBuilder putAll(
            Map<PreparedQueryArgumentConfig.Field, Object> values) {
        this.values.putAll(values);
        return this;
    }

    /**
     * Only explicitly set fields are copied. Defaulted fields are therefore applied again by the
     * parser at build time, instead of being frozen in as explicit values.
     */
    public PreparedQueryArgumentConfigBuilder putAll(PreparedQueryArgumentConfig config) {
        putAll(config.getValuesWithoutDefaults());
        return this;
    }

    public PreparedQueryArgumentConfigBuilder clear() {
        values.clear();
        return this;
    }

    /**
     * Validation errors come from the strict parse of the serialized map. An IOException from
     * reading that stream is rethrown as an IOError.
     */
    public PreparedQueryArgumentConfig build(String parentPath) {
        try {
            return PreparedQueryArgumentConfig.parse(toInputStream(), /* strict */ true,
                    parentPath);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    public PreparedQueryArgumentConfig build() {
        return build(null);
    }

    public InputStream toInputStream() {
        try {
            return ConfigJsonUtil.toJsonInputStream(values);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    /**
     * Read-only view backed by the live map, so values set afterwards show through it.
     */
    public Map<PreparedQueryArgumentConfig.Field, Object> getValues() {
        return Collections.unmodifiableMap(values);
    }

    @Override
    public String toString() {
        return "PreparedQueryArgumentConfigBuilder" + values;
    }

    public PreparedQueryArgumentConfigBuilder setType(QueryArgumentType type) {
        values.put(PreparedQueryArgumentConfig.Field.TYPE, type);
        return this;
    }

    public PreparedQueryArgumentConfigBuilder setValue(Object value) {
        values.put(PreparedQueryArgumentConfig.Field.VALUE, value);
        return this;
    }


}
