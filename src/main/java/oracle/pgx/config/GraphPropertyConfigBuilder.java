/*
 * Collects graph property settings in a mutable map keyed by GraphPropertyConfig.Field and turns
 * them into a GraphPropertyConfig by serializing the map to JSON and parsing it back. Setters and
 * putAll write into that one map and return the builder, so calls can be chained, and a later
 * write to the same field replaces the earlier one. build can be called more than once, and each
 * call parses the current map anew.
 */
package oracle.pgx.config;

import java.io.IOError;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ConfigJsonUtil;

public final class GraphPropertyConfigBuilder {

    /**
     * Holds only fields that were set explicitly; nothing is prefilled, so an untouched builder
     * serializes an empty map.
     */
    private final Map<GraphPropertyConfig.Field, Object> values = new HashMap<>();

    public static GraphPropertyConfig buildGraphPropertyConfig(Consumer<GraphPropertyConfigBuilder> builderSetup) {
        GraphPropertyConfigBuilder builder = new GraphPropertyConfigBuilder();
        // The setup callback runs before build, so every value it sets is in the map when the JSON
        // is produced.
        builderSetup.accept(builder);
        return builder.build();
    }

    public GraphPropertyConfigBuilder() {
    }

    public GraphPropertyConfigBuilder(Map<GraphPropertyConfig.Field, Object> values) {
        putAll(values);
    }

    public GraphPropertyConfigBuilder(GraphPropertyConfig config) {
        putAll(config);
    }

    public GraphPropertyConfigBuilder(GraphPropertyConfigBuilder builder) {
        // Copies the other builder's entries into a separate map, so later setters on either
        // builder do not affect the other, though the stored values themselves are shared.
        putAll(builder.values);
    }

    public GraphPropertyConfigBuilder putAll(Map<GraphPropertyConfig.Field, Object> values) {
        this.values.putAll(values);
        return this;
    }

    public GraphPropertyConfigBuilder putAll(GraphPropertyConfig config) {
        // Takes only the explicitly set values, so fields the config filled in as defaults stay
        // unset here.
        putAll(config.getValuesWithoutDefaults());
        return this;
    }

    public GraphPropertyConfigBuilder clear() {
        values.clear();
        return this;
    }

    public GraphPropertyConfig build(String parentPath) {
        try {
            // Round-trips through JSON with the strict flag set to true, and an IOException from
            // parsing is rethrown as an unchecked IOError.
            return GraphPropertyConfig.parse(toInputStream(), true, parentPath);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    public GraphPropertyConfig build() {
        return build(null);
    }

    public InputStream toInputStream() {
        try {
            return ConfigJsonUtil.toJsonInputStream(values);
        } catch (IOException e) {
            throw new IOError(e);
        }
    }

    public Map<GraphPropertyConfig.Field, Object> getValues() {
        // Read-only view backed by the live map, so it shows later changes made through this
        // builder.
        return Collections.unmodifiableMap(values);
    }

    @Override
    public String toString() {
        return "GraphPropertyConfigBuilder" + values;
    }

    public GraphPropertyConfigBuilder setName(String name) {
        values.put(GraphPropertyConfig.Field.NAME, name);
        return this;
    }

    public GraphPropertyConfigBuilder setDimension(int dimension) {
        values.put(GraphPropertyConfig.Field.DIMENSION, dimension);
        return this;
    }

    public GraphPropertyConfigBuilder setFormat(String... format) {
        // Stores the varargs array itself, so an array passed in directly is kept by reference.
        values.put(GraphPropertyConfig.Field.FORMAT, format);
        return this;
    }

    public GraphPropertyConfigBuilder setType(PropertyType type) {
        values.put(GraphPropertyConfig.Field.TYPE, type);
        return this;
    }

    public GraphPropertyConfigBuilder setDefault(Object defaultVal) {
        values.put(GraphPropertyConfig.Field.DEFAULT, defaultVal);
        return this;
    }

    public GraphPropertyConfigBuilder setColumn(Object column) {
        values.put(GraphPropertyConfig.Field.COLUMN, column);
        return this;
    }

    public GraphPropertyConfigBuilder setMaxDistinctStringsPerPool(int maxDistinctStringsPerPool) {
        values.put(GraphPropertyConfig.Field.MAX_DISTINCT_STRINGS_PER_POOL, maxDistinctStringsPerPool);
        return this;
    }

    public GraphPropertyConfigBuilder setStringPoolingStrategy(StringPoolingStrategy stringPoolingStrategy) {
        values.put(GraphPropertyConfig.Field.STRING_POOLING_STRATEGY, stringPoolingStrategy);
        return this;
    }

    public GraphPropertyConfigBuilder setAggregate(Aggregate aggregate) {
        values.put(GraphPropertyConfig.Field.AGGREGATE, aggregate);
        return this;
    }

    public GraphPropertyConfigBuilder setField(Object field) {
        values.put(GraphPropertyConfig.Field.FIELD, field);
        return this;
    }

    public GraphPropertyConfigBuilder setGroupKey(String groupKey) {
        values.put(GraphPropertyConfig.Field.GROUP_KEY, groupKey);
        return this;
    }

    public GraphPropertyConfigBuilder setDropAfterLoading(boolean dropAfterLoading) {
        values.put(GraphPropertyConfig.Field.DROP_AFTER_LOADING, dropAfterLoading);
        return this;
    }

}
