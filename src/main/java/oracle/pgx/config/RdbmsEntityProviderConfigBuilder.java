package oracle.pgx.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import oracle.pgx.api.beta.annotation.BetaApi;
import oracle.pgx.api.keys.ForeignKeyColumnDescriptor;
import oracle.pgx.common.types.IdType;
import oracle.pgx.config.RdbmsEntityProviderConfig.Field;
import oracle.pgx.config.internal.ConfigUtils;

/**
 * This builder is used to configure a graph or a collection resource that is backed by a database.
 * <p>
 * Use the {@link #RdbmsEntityProviderConfigBuilder()} constructor if you want to use the default builder.
 */
public final class RdbmsEntityProviderConfigBuilder extends
                                                    AbstractEntityProviderConfigBuilder<RdbmsEntityProviderConfigBuilder, RdbmsEntityProviderConfig> {

    /**
     * Use this constructor if you want to use the default builder.
     */
    public RdbmsEntityProviderConfigBuilder() {
        // Every builder starts tagged with the RDBMS provider format, so the built config is
        // parsed as a database-backed provider without the caller setting it.
        values.put(RdbmsEntityProviderConfig.Field.FORMAT.toKey(), ProviderFormat.RDBMS.toString());
    }

    @Override
    public RdbmsEntityProviderConfigBuilder toEntityProviderConfigBuilder() {
        // This builder is already the entity provider builder, so no conversion is needed.
        return this;
    }

    @Deprecated
    @Override
    protected void addDefaultIdTypeIfMissing(Map<String, Object> raw) {
        Function<String, Object> valGetter = k -> raw.get(k);
        // An explicit key type is never overwritten.
        if (!hasValue(Field.KEY_TYPE, valGetter)) {
            // A table counts as an edge table only when both the source and the destination vertex
            // provider are set; one of them alone still yields a vertex default.
            boolean isEdgeTable = hasValue(Field.SOURCE_VERTEX_PROVIDER, valGetter) &&
                                  hasValue(Field.DESTINATION_VERTEX_PROVIDER, valGetter);
            // Edge tables default to LONG keys and vertex tables to INTEGER.
            IdType defaultKeyType = isEdgeTable ? IdType.LONG : IdType.INTEGER;
            raw.put(Field.KEY_TYPE.toKey(), defaultKeyType);
        }
    }

    @Override
    protected void addDefaultCreateIndexMappingIfMissing(Map<String, Object> raw) {
        Function<String, Object> valGetter = k -> raw.get(k);
        // Same edge-table test as for the key type: both source and destination vertex providers
        // must be present.
        boolean isEdgeTable = hasValue(Field.SOURCE_VERTEX_PROVIDER, valGetter) &&
                              hasValue(Field.DESTINATION_VERTEX_PROVIDER, valGetter);
        // Key mapping defaults to on for vertex tables and off for edge tables.
        boolean createIndexMapping = !isEdgeTable;
        // The loading section is created when absent so the default below always has a map to go
        // into.
        if (!hasValue(Field.LOADING, valGetter)) {
            raw.put(Field.LOADING.toKey(), new LinkedHashMap<>());
        }
        Object loadingSectionObject = valGetter.apply(Field.LOADING.toKey());
        @SuppressWarnings("unchecked")
        Map<Object, Object> loadingSection = (Map<Object, Object>) loadingSectionObject;
        // putIfAbsent keeps a create-key-mapping value the user already set.
        loadingSection.putIfAbsent(ProviderLoadingConfig.Field.CREATE_KEY_MAPPING.toKey(), createIndexMapping);
    }

    @Override
    protected RdbmsEntityProviderConfig parseTableConfig(InputStream is) throws IOException {
        return RdbmsEntityProviderConfig.parse(is, true, null, true);
    }

    @Override
    public RdbmsEntityProviderConfigBuilder copyFrom(RdbmsEntityProviderConfig graphConfig) {
        // The base fields are copied first; the puts below overwrite any keys they share.
        super.copyFrom(graphConfig);
        setDataSourceId(graphConfig.getDataSourceId());
        setJdbcUrl(graphConfig.getJdbcUrl());
        setUsername(graphConfig.getUsername());
        setPassword((String) graphConfig.getValues().get(Field.PASSWORD));
        setDatabaseTableName(graphConfig.getLoadedDatabaseTableName());

        // Guarded fields are copied only when set explicitly, so a field left at its default stays
        // implicit in the copy instead of becoming a fixed value.
        if (!graphConfig.hasDefaultValue(Field.NUM_CONNECTIONS)) {
            setNumConnections(graphConfig.getNumConnections());
        }

        setMaxPreFetchedRows(graphConfig.getMaxPrefetchedRows());
        setSchema(graphConfig.getSchema());
        setAsOf(graphConfig.getAsOf());
        if (!graphConfig.hasDefaultValue(Field.HAS_KEYS)) {
            setHasKeys(graphConfig.hasKeys());
        }
        if (!graphConfig.hasDefaultValue(Field.KEY_COLUMN)) {
            setKeyColumn(graphConfig.getKeyColumn());
        }
        if (!graphConfig.hasDefaultValue(Field.SOURCE_COLUMN)) {
            setSourceColumn(graphConfig.getSourceColumn());
        }
        if (!graphConfig.hasDefaultValue(Field.DESTINATION_COLUMN)) {
            setDestinationColumn(graphConfig.getDestinationColumn());
        }
        // Key column lists are also skipped when null or empty, leaving the key absent rather than
        // storing an empty list.
        if (!graphConfig.hasDefaultValue(Field.SOURCE_KEY_COLUMNS) && graphConfig.getSourceKeyColumns() != null &&
            !graphConfig.getSourceKeyColumns().isEmpty()) {
            setSourceKeyColumns(graphConfig.getSourceKeyColumns());
        }
        if (!graphConfig.hasDefaultValue(Field.DESTINATION_KEY_COLUMNS) && graphConfig.getDestinationKeyColumns() != null &&
            !graphConfig.getDestinationKeyColumns().isEmpty()) {
            setDestinationKeyColumns(graphConfig.getDestinationKeyColumns());
        }
        // Returns this builder so calls can be chained after the copy.
        return getThis();
    }

    /**
     * Sets the data source ID in the configuration.
     *
     * @param dsId the data source ID
     * @return this
     */
    public RdbmsEntityProviderConfigBuilder setDataSourceId(String dsId) {
        values.put(Field.DATA_SOURCE_ID.toKey(), dsId);
        return this;
    }

    /**
     * Sets the JDBC URL in the configuration.
     *
     * @param url the JDBC connection URL
     * @return this
     */
    public RdbmsEntityProviderConfigBuilder setJdbcUrl(String url) {
        values.put(Field.JDBC_URL.toKey(), url);
        return this;
    }

    /**
     * Sets the username to connect to the database in the configuration
     *
     * @param un the database username
     * @return this
     */
    public RdbmsEntityProviderConfigBuilder setUsername(String un) {
        values.put(Field.USERNAME.toKey(), un);
        return this;
    }

    /**
     * Sets the table name in the configuration.
     *
     * @param dataTableName the name of the table
     * @return this
     */
    public RdbmsEntityProviderConfigBuilder setDataTableName(String dataTableName) {
        // Alias of setDatabaseTableName; both write the same key, so the later call wins.
        return setDatabaseTableName(dataTableName);
    }

    /**
     * Sets the table name in the configuration.
     *
     * @param databaseTableName the name of the table
     * @return this
     */
    public RdbmsEntityProviderConfigBuilder setDatabaseTableName(String databaseTableName) {
        values.put(Field.DATABASE_TABLE_NAME.toKey(), databaseTableName);
        return this;
    }

    /**
     * Sets the number of connections used to load the graph or collection.
     *
     * @param c the number of connections
     * @return this
     */
    public RdbmsEntityProviderConfigBuilder setNumConnections(int c) {
        values.put(Field.NUM_CONNECTIONS.toKey(), c);
        return this;
    }

    /**
     * Sets the key column, only relevant for a vertex label.
     *
     * @param nKey the name of the key column
     * @return this
     */
    public RdbmsEntityProviderConfigBuilder setKeyColumn(String nKey) {
        values.put(Field.KEY_COLUMN.toKey(), nKey);
        return this;
    }

    /**
     * Sets the source vertex key column, only relevant for an edge label.
     *
     * @param fromVkey the name of the source vertex key column
     * @return this
     */
    public RdbmsEntityProviderConfigBuilder setSourceColumn(String fromVkey) {
        values.put(Field.SOURCE_COLUMN.toKey(), fromVkey);
        return this;
    }

    /**
     * Sets list of source key columns, only relevant for an edge label.
     *
     * @param sourceKeyColumns list of source key columns
     * @return this
     */
    @BetaApi
    public RdbmsEntityProviderConfigBuilder setSourceKeyColumns(List<? extends ForeignKeyColumnDescriptor> sourceKeyColumns) {
        // Descriptors are converted to config entries before storing, so the map holds config
        // objects and not the caller's list.
        values.put(Field.SOURCE_KEY_COLUMNS.toKey(), ConfigUtils.asForeignKeyColumnConfigs(sourceKeyColumns));
        return this;
    }

    /**
     * Sets the destination vertex key column, only relevant for an edge label.
     *
     * @param toVkey the name of the destination vertex key column
     * @return this
     */
    public RdbmsEntityProviderConfigBuilder setDestinationColumn(String toVkey) {
        values.put(Field.DESTINATION_COLUMN.toKey(), toVkey);
        return this;
    }

    /**
     * Sets list of destination key columns, only relevant for an edge label.
     *
     * @param destinationKeyColumns list of destination key columns
     * @return this
     */
    @BetaApi
    public RdbmsEntityProviderConfigBuilder setDestinationKeyColumns(List<? extends ForeignKeyColumnDescriptor> destinationKeyColumns) {
        // Converted like the source key columns.
        values.put(Field.DESTINATION_KEY_COLUMNS.toKey(), ConfigUtils.asForeignKeyColumnConfigs(destinationKeyColumns));
        return this;
    }

    /**
     * Sets the maximum number of rows to prefetch during reading, only relevant for an RDBMS-backed graph.
     *
     * @param maxPreFetchedRows the maximum number of rows to prefetch
     * @return this
     */
    public RdbmsEntityProviderConfigBuilder setMaxPreFetchedRows(int maxPreFetchedRows) {
        values.put(Field.MAX_PREFETCHED_ROWS.toKey(), maxPreFetchedRows);
        return this;
    }

    /**
     * Sets the schema that should be used.
     *
     * @param schema the schema to use
     * @return this
     */
    public RdbmsEntityProviderConfigBuilder setSchema(String schema) {
        values.put(Field.SCHEMA.toKey(), schema);
        return this;
    }

    /**
     * Sets the time stamp or SCN to be used in as-of-style queries.
     *
     * @param asOf the time stamp or SCN
     * @return this
     */
    public RdbmsEntityProviderConfigBuilder setAsOf(String asOf) {
        values.put(Field.AS_OF.toKey(), asOf);
        return this;
    }

    /**
     * Sets the parallel degree used in queries.
     *
     * @param parallelHintDegree the parallel degree
     * @return this
     */
    public RdbmsEntityProviderConfigBuilder setParallelHintDegree(int parallelHintDegree) {
        values.put(Field.PARALLEL_HINT_DEGREE.toKey(), parallelHintDegree);
        return this;
    }
}
