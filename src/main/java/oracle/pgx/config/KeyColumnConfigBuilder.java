/*
 * Collects a key column's name and id type in a mutable map and produces a KeyColumnConfig by
 * serializing that map to JSON and parsing it with strict set to true, where unknown keys are
 * rejected. Setters overwrite earlier values for the same field and return the builder for
 * chaining.
 */
package oracle.pgx.config;

import java.io.IOError;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import oracle.pgx.common.types.IdType;
import oracle.pgx.common.util.ConfigJsonUtil;

public final class KeyColumnConfigBuilder {

    private final Map<KeyColumnConfig.Field, Object> values = new HashMap<>();

    public static KeyColumnConfig buildKeyColumnConfig(Consumer<KeyColumnConfigBuilder> builderSetup) {
        KeyColumnConfigBuilder builder = new KeyColumnConfigBuilder();
        builderSetup.accept(builder);
        return builder.build();
    }

    public KeyColumnConfigBuilder() {
    }

    public KeyColumnConfigBuilder(Map<KeyColumnConfig.Field, Object> values) {
        putAll(values);
    }

    public KeyColumnConfigBuilder(KeyColumnConfig config) {
        putAll(config);
    }

    public KeyColumnConfigBuilder(KeyColumnConfigBuilder builder) {
        // Copies entries into this builder's own map, so the two builders change independently
        // afterwards.
        putAll(builder.values);
    }

    public KeyColumnConfigBuilder putAll(Map<KeyColumnConfig.Field, Object> values) {
        this.values.putAll(values);
        return this;
    }

    public KeyColumnConfigBuilder putAll(KeyColumnConfig config) {
        // Copies only the explicitly set values, leaving fields that took defaults unset.
        putAll(config.getValuesWithoutDefaults());
        return this;
    }

    public KeyColumnConfigBuilder clear() {
        values.clear();
        return this;
    }

    public KeyColumnConfig build(String parentPath) {
        try {
            // The map is not checked here; TYPE is marked required in KeyColumnConfig.Field, so
            // enforcing it is left to the parser, and any IOException surfaces as an unchecked
            // IOError.
            return KeyColumnConfig.parse(toInputStream(), true, parentPath);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    public KeyColumnConfig build() {
        return build(null);
    }

    public InputStream toInputStream() {
        try {
            return ConfigJsonUtil.toJsonInputStream(values);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    public Map<KeyColumnConfig.Field, Object> getValues() {
        // Read-only view over the live map, so it reflects later setter calls.
        return Collections.unmodifiableMap(values);
    }

    @Override
    public String toString() {
        return "KeyColumnConfigBuilder" + values;
    }

    public KeyColumnConfigBuilder setName(String name) {
        values.put(KeyColumnConfig.Field.NAME, name);
        return this;
    }

    public KeyColumnConfigBuilder setType(IdType type) {
        values.put(KeyColumnConfig.Field.TYPE, type);
        return this;
    }

}
