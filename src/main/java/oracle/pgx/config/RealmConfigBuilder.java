/*
 * Collects realm fields in a mutable map through chained setters and putAll calls, and then turns
 * them into a RealmConfig. The build step writes the map out as JSON and parses it again with
 * RealmConfig.parse in strict mode. Parsing and default filling therefore happen only at build
 * time, not when a value is set.
 */
package oracle.pgx.config;

import java.io.IOError;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import oracle.pgx.common.util.ConfigJsonUtil;

public final class RealmConfigBuilder {
    private final Map<RealmConfig.Field, Object> values;

    /**
     * The setup consumer runs on a fresh builder, so the config depends only on what it sets.
     */
    public static RealmConfig buildRealmConfig(Consumer<RealmConfigBuilder> builderSetup) {
        RealmConfigBuilder builder = new RealmConfigBuilder();
        builderSetup.accept(builder);
        return builder.build();
    }

    public RealmConfigBuilder() {
        values = new HashMap<>();
    }

    public RealmConfigBuilder(Map<RealmConfig.Field, Object> values) {
        this.values = new HashMap<>();
        putAll(values);
    }

    public RealmConfigBuilder(RealmConfig config) {
        this.values = new HashMap<>();
        putAll(config);
    }

    public RealmConfigBuilder(RealmConfigBuilder builder) {
        this.values = new HashMap<>();
        putAll(builder.values);
    }


    public RealmConfigBuilder putAll(Map<RealmConfig.Field, Object> values) {
        this.values.putAll(values);
        return this;
    }

    public RealmConfigBuilder putAll(RealmConfig config) {
        // Only the values that differ from their defaults are copied, so default fields are filled
        // in again by the next build.
        putAll(config.getValuesWithoutDefaults());
        return this;
    }

    public RealmConfigBuilder clear() {
        values.clear();
        return this;
    }

    public RealmConfig build(String parentPath) {
        try {
            // Each call re-encodes the current map, so later changes to the builder do not affect
            // configs that were already built.
            return RealmConfig.parse(toInputStream(), true, parentPath);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    public RealmConfig build() {
        return build(null);
    }

    public InputStream toInputStream() {
        try {
            return ConfigJsonUtil.toJsonInputStream(values);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    public Map<RealmConfig.Field, Object> getValues() {
        // This is a read-only live view, so it reflects later puts and clear.
        return Collections.unmodifiableMap(values);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "RealmConfigBuilder" + values;
    }

    public RealmConfigBuilder setImplementation(String implementation) {
        values.put(RealmConfig.Field.IMPLEMENTATION, implementation);
        return this;
    }

    /**
     * Any object is stored as it is; it only reaches the parser when build runs.
     */
    public RealmConfigBuilder setOptions(Object options) {
        values.put(RealmConfig.Field.OPTIONS, options);
        return this;
    }

}
