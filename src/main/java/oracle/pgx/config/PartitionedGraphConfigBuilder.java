/*
 * Collects the settings for a partitioned graph configuration in the inherited values map, keyed
 * by field key strings, and gives them to a factory that parses the map into a config object.
 * Vertex and edge providers live in two lists that the constructor puts into the map once. Later
 * adds, removes and clears therefore change those map entries in place, with no further put. Each
 * provider entry is the values map of an entity provider builder, stored by reference. copyFrom
 * runs the parent copy first, then drops the file-graph keys and sets each partitioned field again
 * from the given config.
 */
package oracle.pgx.config;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import oracle.pgx.config.internal.ConvertibleToEntityProviderConfigBuilder;

/**
 * Builder for {@link PartitionedGraphConfig}.
 */
public final class PartitionedGraphConfigBuilder extends AbstractGraphConfigBuilder<PartitionedGraphConfigBuilder, PartitionedGraphConfig> {

    /**
     * This list is registered under the vertex-providers key and is final. Every change made
     * through the provider methods shows up in the built config without another put.
     */
    private final List<Map<String, Object>> vertexTables = new LinkedList<>();
    /**
     * The edge counterpart of vertexTables, registered under the edge-providers key.
     */
    private final List<Map<String, Object>> edgeTables = new LinkedList<>();

    public PartitionedGraphConfigBuilder() {
        // The list objects themselves are put into the map, not copies. If anything later put a
        // different list under these keys, the add, remove and clear methods would no longer
        // affect what gets built.
        values.put(PartitionedGraphConfig.Field.VERTEX_PROVIDERS.toKey(), vertexTables);
        values.put(PartitionedGraphConfig.Field.EDGE_PROVIDERS.toKey(), edgeTables);
        // Drops any file-graph vertex-property, edge-property and format entries from the
        // inherited map, so the built config does not carry them.
        values.remove(FileGraphConfig.Field.VERTEX_PROPS.toKey());
        values.remove(FileGraphConfig.Field.EDGE_PROPS.toKey());
        values.remove(FileGraphConfig.Field.FORMAT.toKey());
    }

    @Override
    protected AbstractGraphConfigFactory<PartitionedGraphConfig> getFactory() {
        // Both flags are true: the package-private constructor takes strict and parseHiddenValues,
        // so building parses strictly and keeps hidden fields.
        return new PartitionedGraphConfigFactory(true, true);
    }

    @Override
    public PartitionedGraphConfigBuilder copyFrom(PartitionedGraphConfig graphConfig) {
        // The three removals must follow super.copyFrom, so that anything it wrote under those
        // file-graph keys is dropped again.
        super.copyFrom(graphConfig);
        values.remove(FileGraphConfig.Field.VERTEX_PROPS.toKey());
        values.remove(FileGraphConfig.Field.EDGE_PROPS.toKey());
        values.remove(FileGraphConfig.Field.FORMAT.toKey());
        setName(graphConfig.getName());
        setQueries(graphConfig.getQueries());
        setSourceName(graphConfig.getSourceName());
        setSourceType(graphConfig.getSourceType());
        // setVertexProviders and setEdgeProviders clear their list before refilling it. Copying
        // into a builder that already holds providers therefore replaces them rather than
        // appending.
        setVertexProviders(graphConfig.getVertexProviders());
        setEdgeProviders(graphConfig.getEdgeProviders());
        setJdbcUrl(graphConfig.getJdbcUrl());
        setUsername(graphConfig.getUsername());
        // Reads the password straight from the values map, keyed by the Field constant rather than
        // its string key. The cast expects a String or null there.
        setPassword((String) graphConfig.getValues().get(PartitionedGraphConfig.Field.PASSWORD));
        setMaxPrefetchedRows(graphConfig.getMaxPrefetchedRows());
        setNumConnections(graphConfig.getNumConnections());
        setDataSourceId(graphConfig.getDataSourceId());
        setSchema(graphConfig.getSchema());
        setArrayCompactionThreshold(graphConfig.getArrayCompactionThreshold());
        // Copied only when the value is non-null, because the setter takes a primitive boolean and
        // unboxing a null Boolean would throw.
        if (graphConfig.isEscapeKeysWithPgxSpecialCharacters() != null) {
            setEscapeKeysWithPgxSpecialCharacters(graphConfig.isEscapeKeysWithPgxSpecialCharacters());
        }
        return this;
    }

    public PartitionedGraphConfigBuilder setJdbcUrl(String jdbcUrl) {
        values.put(PartitionedGraphConfig.Field.JDBC_URL.toKey(), jdbcUrl);
        return this;
    }

    public PartitionedGraphConfigBuilder setUsername(String username) {
        values.put(PartitionedGraphConfig.Field.USERNAME.toKey(), username);
        return this;
    }

    public PartitionedGraphConfigBuilder setMaxPrefetchedRows(int maxPrefetchedRows) {
        values.put(PartitionedGraphConfig.Field.MAX_PREFETCHED_ROWS.toKey(), maxPrefetchedRows);
        return this;
    }

    public PartitionedGraphConfigBuilder setNumConnections(int numConnections) {
        values.put(PartitionedGraphConfig.Field.NUM_CONNECTIONS.toKey(), numConnections);
        return this;
    }

    public PartitionedGraphConfigBuilder setDataSourceId(String dataSourceId) {
        values.put(PartitionedGraphConfig.Field.DATA_SOURCE_ID.toKey(), dataSourceId);
        return this;
    }

    public PartitionedGraphConfigBuilder setSchema(String schema) {
        values.put(PartitionedGraphConfig.Field.SCHEMA.toKey(), schema);
        return this;
    }

    public PartitionedGraphConfigBuilder addVertexProvider(AbstractEntityProviderConfigBuilder providerBuilder) {
        // Stores the builder's own values map, not a copy, so later changes to that builder still
        // show up in this config.
        vertexTables.add(providerBuilder.values);
        return this;
    }

    public PartitionedGraphConfigBuilder addVertexProvider(EntityProviderConfig provider) {
        // Turns the finished provider config back into a builder and adds that builder's values
        // map.
        return addVertexProvider(provider.toEntityProviderConfigBuilder());
    }

    /**
     * Replaces any previously set vertex providers.
     */
    public PartitionedGraphConfigBuilder setVertexProviders(Iterable<? extends ConvertibleToEntityProviderConfigBuilder> providers) {
        // Clearing first makes this a replace. An empty iterable leaves no vertex providers, and a
        // null iterable throws NullPointerException in the loop.
        vertexTables.clear();
        for (ConvertibleToEntityProviderConfigBuilder provider : providers) {
            addVertexProvider(provider.toEntityProviderConfigBuilder());
        }
        return this;
    }

    /**
     * Replaces any previously set vertex providers.
     */
    public PartitionedGraphConfigBuilder setVertexProviders(ConvertibleToEntityProviderConfigBuilder... providers) {
        // Calling this with no arguments simply clears all vertex providers.
        vertexTables.clear();
        for (ConvertibleToEntityProviderConfigBuilder provider : providers) {
            addVertexProvider(provider.toEntityProviderConfigBuilder());
        }
        return this;
    }

    /**
     * Removes the given entry in the vertex provider table.
     * Does nothing if the name does not exist.
     *
     * @param name the name of the provider to remove
     * @return this
     */
    public PartitionedGraphConfigBuilder removeVertexProvider(String name) {
        // Removes every entry whose name equals the argument, so duplicates go together. An entry
        // with no name key returns null from get, and calling equals on that throws
        // NullPointerException.
        vertexTables.removeIf(provider -> provider.get(FileEntityProviderConfig.Field.NAME.toKey()).equals(name));
        return getThis();
    }

    public PartitionedGraphConfigBuilder clearVertexProviders() {
        vertexTables.clear();
        return this;
    }

    public PartitionedGraphConfigBuilder addEdgeProvider(AbstractEntityProviderConfigBuilder providerBuilder) {
        // Shares the builder's values map by reference, as addVertexProvider does.
        edgeTables.add(providerBuilder.values);
        return this;
    }

    public PartitionedGraphConfigBuilder addEdgeProvider(EntityProviderConfig provider) {
        return addEdgeProvider(provider.toEntityProviderConfigBuilder());
    }

    /**
     * Replaces any previously set edge providers.
     */
    public PartitionedGraphConfigBuilder setEdgeProviders(Iterable<? extends ConvertibleToEntityProviderConfigBuilder> providers) {
        // Clearing first makes this a replace; an empty iterable leaves no edge providers.
        edgeTables.clear();
        for (ConvertibleToEntityProviderConfigBuilder provider : providers) {
            addEdgeProvider(provider.toEntityProviderConfigBuilder());
        }
        return this;
    }

    /**
     * Replaces any previously set edge providers.
     */
    public PartitionedGraphConfigBuilder setEdgeProviders(ConvertibleToEntityProviderConfigBuilder... providers) {
        // Calling this with no arguments clears all edge providers.
        edgeTables.clear();
        for (ConvertibleToEntityProviderConfigBuilder provider : providers) {
            addEdgeProvider(provider.toEntityProviderConfigBuilder());
        }
        return this;
    }

    /**
     * Removes the given entry in the edge provider table.
     * Does nothing if the name does not exist.
     *
     * @param name the name of the provider to remove
     * @return this
     */
    public PartitionedGraphConfigBuilder removeEdgeProvider(String name) {
        // Removes every edge entry with a matching name. An entry with no name key throws
        // NullPointerException, as in removeVertexProvider.
        edgeTables.removeIf(provider -> provider.get(FileEntityProviderConfig.Field.NAME.toKey()).equals(name));
        return getThis();
    }

    public PartitionedGraphConfigBuilder clearEdgeProviders() {
        edgeTables.clear();
        return this;
    }

    public PartitionedGraphConfigBuilder setName(String name) {
        values.put(PartitionedGraphConfig.Field.NAME.toKey(), name);
        return this;
    }

    public PartitionedGraphConfigBuilder setQueries(List<String> queries) {
        // Copies the list so that later changes to the caller's list do not reach the builder.
        // Passing null stores null under the key instead of removing it.
        values.put(PartitionedGraphConfig.Field.QUERIES.toKey(), queries != null ? new ArrayList<>(queries) : null);
        return this;
    }

    public PartitionedGraphConfigBuilder setPreparedQueries(List<PreparedQueryConfig> preparedQueries) {
        // Takes the same defensive copy and null handling as setQueries.
        values.put(PartitionedGraphConfig.Field.PREPARED_QUERIES.toKey(), preparedQueries != null ? new ArrayList<>(preparedQueries) : null);
        return this;
    }

    @Override
    public PartitionedGraphConfigBuilder setArrayCompactionThreshold(Double arrayCompactionThreshold) {
        // Stores the value under the partitioned config's own key. A null Double is stored as is.
        values.put(PartitionedGraphConfig.Field.ARRAY_COMPACTION_THRESHOLD.toKey(), arrayCompactionThreshold);
        return this;
    }

    public PartitionedGraphConfigBuilder setSourceType(SourceType sourceType) {
        values.put(PartitionedGraphConfig.Field.SOURCE_TYPE.toKey(), sourceType);
        return this;
    }

    public PartitionedGraphConfigBuilder setSourceName(String sourceName) {
        values.put(PartitionedGraphConfig.Field.SOURCE_NAME.toKey(), sourceName);
        return this;
    }

    public PartitionedGraphConfigBuilder setEscapeKeysWithPgxSpecialCharacters(boolean ignoreKeysWithPgxSpecialCharacters) {
        values.put(PartitionedGraphConfig.Field.ESCAPE_KEYS_WITH_PGX_SPECIAL_CHARACTERS.toKey(), ignoreKeysWithPgxSpecialCharacters);
        return this;
    }

}
