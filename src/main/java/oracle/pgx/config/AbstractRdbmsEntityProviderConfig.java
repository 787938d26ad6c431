package oracle.pgx.config;

import java.util.List;
import java.util.Objects;

import oracle.pgx.api.beta.annotation.BetaApi;
import oracle.pgx.api.keys.ForeignKeyColumnDescriptor;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.common.util.NameValidator;
import oracle.pgx.config.internal.ConfigUtils;
import oracle.pgx.config.internal.LegacyConfigUtils;

/**
 * Abstract root class for JDBC related objects that extends {@link EntityProviderConfig}.
 *
 */
public abstract class AbstractRdbmsEntityProviderConfig extends EntityProviderConfig implements DbConnectionConfig {

    /**
     * Returns the {@link RdbmsEntityProviderConfigBuilder} version of this info which can then be modified before
     * building a new updated config.
     *
     * @return Corresponding entity provider config builder filled with the values from this object.
     */
    @Override
    public RdbmsEntityProviderConfigBuilder toEntityProviderConfigBuilder() {
        // The cast assumes every concrete subclass is an RdbmsEntityProviderConfig; any other
        // subclass fails here with a ClassCastException.
        return new RdbmsEntityProviderConfigBuilder().copyFrom((RdbmsEntityProviderConfig) this);
    }

    /**
     * Returns {@code true} if given {@link RdbmsEntityProviderConfig.Field} field has the default value, otherwise
     * returns {@code false}.
     *
     * @param feature field to be checked
     *
     * @return {@code true} if provided field has the default value, otherwise returns {@code false}
     */
    public abstract boolean hasDefaultValue(RdbmsEntityProviderConfig.Field feature);

    /**
     * Returns the name of the SQL key column.
     *
     * @return the name of the SQL key column.
     */
    public abstract String getKeyColumn();

    /**
     * Returns the name of the SQL source column.
     *
     * @return the name of the SQL source column.
     */
    public abstract String getSourceColumn();

    /**
     * Returns the name of the SQL destination column.
     *
     * @return the name of the SQL destination column.
     */
    public abstract String getDestinationColumn();

    /**
     * Returns the list of source key columns that will determine each edge's source key. In case of a composite keys,
     * all key columns should be specified here. NOTE: To define a composite source key, you must either define
     * {@code source_key_columns} for your edge provider configs.
     *
     * @return the list of source key columns for each edge defined by this edge provider.
     */
    @BetaApi
    public abstract List<? extends ForeignKeyColumnDescriptor> getSourceKeyColumns();

    /**
     * Returns the list of source key columns that will determine each edge's source key. In case of a composite keys,
     * all key columns should be specified here. NOTE: To define a composite source key, you must either define
     * {@code source_key_columns} for your edge provider configs.
     * <p>
     * NOTE: If {@link RdbmsEntityProviderConfig.Builder#setSourceColumn(String)} is set, the method validates all
     * source key fields and throws if the field value is invalid.
     * <p>
     * NOTE: If {@link RdbmsEntityProviderConfig}.SOURCE_KEY_COLUMNS is not set (null), but
     * {@link RdbmsEntityProviderConfig}.SOURCE_COLUMN is not null, then return list is created using
     * {@link RdbmsEntityProviderConfig}.SOURCE_COLUMN and
     * {@link RdbmsEntityProviderConfig}.VERTEX_KEY_COLUMNS.
     *
     * @return the list of source key columns for each edge defined by this edge provider.
     */
    @BetaApi
    public List<? extends ForeignKeyColumnDescriptor> getValidatedSourceKeyColumns() {
        // When SOURCE_KEY_COLUMNS is unset, the list is derived from SOURCE_COLUMN and the vertex
        // key columns. This is the form used by equals, hashCode and both validate methods, so a
        // config that only sets SOURCE_COLUMN compares by the derived list.
        return LegacyConfigUtils
                .extractForeignKeyColumnsFromFields(this,
                        RdbmsEntityProviderConfig.Field.SOURCE_COLUMN,
                        RdbmsEntityProviderConfig.Field.SOURCE_KEY_COLUMNS,
                        getSourceKeyColumns());
    }

    /**
     * Returns the list of destination key columns that will determine each edge's destination key. In case of a
     * composite keys, all key columns should be specified here. NOTE: To define a composite destination key, you must
     * either define {@code destination_key_columns} for your edge provider configs.
     *
     * @return the list of destination key columns for each edge defined by this edge provider.
     */
    @BetaApi
    public abstract List<? extends ForeignKeyColumnDescriptor> getDestinationKeyColumns();

    /**
     * Returns the list of destination key columns that will determine each edge's destination key. In case of a
     * composite keys, all key columns should be specified here. NOTE: To define a composite destination key, you must
     * either define {@code destination_key_columns} for your edge provider configs.
     * <p>
     * NOTE: If {@link RdbmsEntityProviderConfig.Builder#setDestinationColumn(String)} is set, the method validates all
     * destination key fields and throws if the field value is invalid.
     * <p>
     * NOTE: If {@link RdbmsEntityProviderConfig}.DESTINATION_KEY_COLUMNS is not set (null), but
     * {@link RdbmsEntityProviderConfig}.DESTINATION_COLUMN is not null, then return list is created using
     * {@link RdbmsEntityProviderConfig}.DESTINATION_COLUMN and
     * {@link RdbmsEntityProviderConfig}.VERTEX_KEY_COLUMNS.
     *
     * @return the list of destination key columns for each edge defined by this edge provider.
     */
    @BetaApi
    public List<? extends ForeignKeyColumnDescriptor> getValidatedDestinationKeyColumns() {
        // Mirrors the source side, using DESTINATION_COLUMN and DESTINATION_KEY_COLUMNS. Keep the
        // two methods in step, since equals, hashCode and validation all rely on both.
        return LegacyConfigUtils
                .extractForeignKeyColumnsFromFields(this,
                        RdbmsEntityProviderConfig.Field.DESTINATION_COLUMN,
                        RdbmsEntityProviderConfig.Field.DESTINATION_KEY_COLUMNS,
                        getDestinationKeyColumns());
    }

    /**
     * Returns whether this RdbmsEntityProviderConfig instance is capable of holding vector properties.
     *
     */
    @Override
    public boolean supportsVectorProperties() {
        return false;
    }

    /**
     * Compares this object to the specified object. The result is {@code true} if and only if the argument is not
     * {@code null} and is a {@code RdbmsEntityProviderConfig} object that has the same values for all fields as this
     * object.
     *
     * @param o The object to compare this {@code RdbmsEntityProviderConfig} against
     *
     * @return {@code true} if the given object is equal to this {@code RdbmsEntityProviderConfig} instance, or
     *         {@code false} otherwise
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class match: two different subclasses are never equal, even with identical field
        // values. This keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AbstractRdbmsEntityProviderConfig that = (AbstractRdbmsEntityProviderConfig) o;

        if (!super.equals(that)) {
            return false;
        }
        if (!Objects.equals(getJdbcUrl(), that
                .getJdbcUrl())) {
            return false;
        }
        if (!Objects.equals(getUsername(), that
                .getUsername())) {
            return false;
        }
        if (!Objects.equals(getKeystoreAlias(), that
                .getKeystoreAlias())) {
            return false;
        }
        if (!Objects.equals(getLoadedDatabaseTableName(), that.getLoadedDatabaseTableName())) {
            return false;
        }
        // Key presence is compared first. The key column values only count when both sides have
        // keys, so a keyless provider ignores whatever key columns it holds.
        if (!Objects.equals(hasKeys(), that
                .hasKeys())) {
            return false;
        }
        if (hasKeys() && !Objects.equals(getValidatedKeyColumns(), that.getValidatedKeyColumns())) {
            return false;
        }
        if (hasKeys() && !Objects.equals(getKeyColumn(), that
                .getKeyColumn())) {
            return false;
        }
        // Source and destination are compared in their validated, derived form rather than by raw
        // SOURCE_COLUMN or DESTINATION_COLUMN.
        if (!Objects.equals(getValidatedDestinationKeyColumns(), that.getValidatedDestinationKeyColumns())) {
            return false;
        }
        return Objects.equals(getValidatedSourceKeyColumns(), that.getValidatedSourceKeyColumns());
    }

    /**
     * Generates a hash code based on this instance's configurable fields.
     *
     * @return the hash code value for this instance
     */
    @Override
    public int hashCode() {
        // Field hashes are added, so their order does not matter and overflow simply wraps.
        int hash = super.hashCode();
        if (getJdbcUrl() != null) {
            hash += getJdbcUrl().hashCode();
        }
        if (getUsername() != null) {
            hash += getUsername().hashCode();
        }
        if (getKeystoreAlias() != null) {
            hash += getKeystoreAlias().hashCode();
        }
        if (getLoadedDatabaseTableName() != null) {
            hash += getLoadedDatabaseTableName().hashCode();
        }
        // Key fields feed the hash only when hasKeys() is true, matching the hasKeys() guard in
        // equals.
        if (hasKeys() && getKeyColumn() != null) {
            hash += getKeyColumn().hashCode();
        }
        if (hasKeys() && getValidatedKeyColumns() != null) {
            hash += getValidatedKeyColumns().hashCode();
        }
        if (getValidatedDestinationKeyColumns() != null) {
            hash += getValidatedDestinationKeyColumns().hashCode();
        }
        if (getValidatedSourceKeyColumns() != null) {
            hash += getValidatedSourceKeyColumns().hashCode();
        }
        return hash;
    }

    @Override
    protected void validate() {
        super.validate();
        // Both calls run only for their checks; the results are discarded.
        getValidatedSourceKeyColumns();
        getValidatedDestinationKeyColumns();
        // This is null only when both the table name and the provider name are unset.
        String tableName = getLoadedDatabaseTableName();
        if (tableName == null) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("TABLE_NAMES_NOT_SET"));
        }
        NameValidator.validate(tableName);
        NameValidator.validate(getKeyColumn());
        for (GraphPropertyConfig prop : getProps()) {
            NameValidator.validate(prop.getName());
        }
    }

    @Override
    protected void validate(AbstractPartitionedGraphConfig graphConfig) {
        // Provider-local checks run first. Connection settings are then checked after resolving
        // them against the graph config.
        validate();

        String dataSourceId = getDataSourceId(graphConfig);
        String jdbcUrl = getJdbcUrl(graphConfig);
        String username = getUsername(graphConfig);
        String keystoreAlias = getKeystoreAlias(graphConfig);

        // Resolved values are checked, not raw ones. For example, a provider that sets only a data
        // source id, inside a graph that sets a JDBC URL, inherits that URL and is rejected.
        validateDatabaseConnectionSettings(dataSourceId, jdbcUrl, username, keystoreAlias);

        // Foreign keys are validated only when this provider is an edge provider of the graph. The
        // final flag is false for the source side and true for the destination side.
        if (ConfigUtils.isEdgeProviderInConfig(this, graphConfig)) {
            ConfigUtils.validateForeignKey(graphConfig, getName(), getSourceVertexProvider(),
                    getValidatedSourceKeyColumns(), false);
            ConfigUtils.validateForeignKey(graphConfig, getName(), getDestinationVertexProvider(),
                    getValidatedDestinationKeyColumns(), true);
        }
    }

    private void validateDatabaseConnectionSettings(String dataSourceId, String jdbcUrl, String username,
                                                    String keystoreAlias) {
        // A data source id excludes all three JDBC settings. Those settings may be combined freely
        // when no data source id is set.
        if (dataSourceId != null && (jdbcUrl != null || username != null || keystoreAlias != null)) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("DATA_SOURCE_ID_CANNOT_BE_COMBINED_WITH_JDBC",
                    RdbmsEntityProviderConfig.Field.DATA_SOURCE_ID.toKey(),
                    RdbmsEntityProviderConfig.Field.JDBC_URL.toKey(),
                    RdbmsEntityProviderConfig.Field.USERNAME.toKey(),
                    RdbmsEntityProviderConfig.Field.KEYSTORE_ALIAS.toKey()));
        }
    }

    /**
     * Returns the keystore alias to use to connect to the database.
     *
     * @return the name of the keystore alias
     */
    @Override
    public abstract String getKeystoreAlias();

    /**
     * Returns the name of the database table on which this entity is based.
     * <p>
     * When this property is not defined, the defined {@link GraphConfig#getName()} for the entity are used to create it.
     *
     * @return name of database entity which backs the results for this query.
     */
    public abstract String getDatabaseTableName();

    /**
     * Returns the number of connections to open to the database to use for loading data.
     * <p>
     * When the value specified is smaller than machine count in the cluster, it will be automatically adjusted to be
     * equal to machine count.
     * <p>
     * When explicitly setting the value in this fashion, total number of opened connections will always be (at least)
     * equal to this setting, regardless of graph partition size, unless this value is smaller than cluster's machine
     * count, as described previously.
     * <p>
     * If the config is provided via {@link GraphConfig} then entities inside that graph config for which this value is
     * not set will inherit the value of the graph config. If this value is set, it will override the default value set
     * at {@link PartitionedGraphConfig#getNumConnections()} graph config.
     *
     * @return number of connections
     */
    public abstract Integer getNumConnections();

    /**
     * Returns the name of the database table which will be used for loading the data. This is either the database
     * table defined on this provider or, if not set, the name of the provider.
     *
     * @return name of database table which will be loaded for this provider.
     */
    public String getLoadedDatabaseTableName() {
        String name = getDatabaseTableName();
        // Falls back to the provider name, so a provider without a table name loads the table
        // named after itself.
        return name != null ? name : getName();
    }

    public String getDataSourceId(AbstractPartitionedGraphConfig graphConfig) {
        if (graphConfig == null) {
            return getDataSourceId();
        }
        // Resolution rule shared by the getters below. Without a graph config, the provider's own
        // value is used. If the field is still at its default, the graph's value wins, even when
        // that value is null. Otherwise the provider's value is used.
        return (hasDefaultValue(RdbmsEntityProviderConfig.Field.DATA_SOURCE_ID) ? graphConfig.getDataSourceId()
                : getDataSourceId());
    }

    public String getJdbcUrl(AbstractPartitionedGraphConfig graphConfig) {
        if (graphConfig == null) {
            return getJdbcUrl();
        }
        return (hasDefaultValue(RdbmsEntityProviderConfig.Field.JDBC_URL) ? graphConfig.getJdbcUrl() : getJdbcUrl());
    }

    public String getUsername(AbstractPartitionedGraphConfig graphConfig) {
        if (graphConfig == null) {
            return getUsername();
        }
        return (hasDefaultValue(RdbmsEntityProviderConfig.Field.USERNAME) ? graphConfig.getUsername() : getUsername());
    }

    public String getKeystoreAlias(AbstractPartitionedGraphConfig graphConfig) {
        if (graphConfig == null) {
            return getKeystoreAlias();
        }
        return (hasDefaultValue(RdbmsEntityProviderConfig.Field.KEYSTORE_ALIAS) ? graphConfig.getKeystoreAlias()
                : getKeystoreAlias());
    }

    public String getSchema(AbstractPartitionedGraphConfig graphConfig) {
        if (graphConfig == null) {
            return getSchema();
        }
        return (hasDefaultValue(RdbmsEntityProviderConfig.Field.SCHEMA) ? graphConfig.getSchema() : getSchema());
    }

    public Integer getMaxPrefetchedRows(AbstractPartitionedGraphConfig graphConfig) {
        if (graphConfig == null) {
            return getMaxPrefetchedRows();
        }
        return (hasDefaultValue(RdbmsEntityProviderConfig.Field.MAX_PREFETCHED_ROWS)
                ? graphConfig.getMaxPrefetchedRows() : getMaxPrefetchedRows());
    }

    public Integer getNumConnections(AbstractPartitionedGraphConfig graphConfig) {
        // Same rule as the getters above, written as a single condition.
        if (graphConfig != null && hasDefaultValue(RdbmsEntityProviderConfig.Field.NUM_CONNECTIONS)) {
            return graphConfig.getNumConnections();
        }
        return getNumConnections();
    }

    /**
     * Computes and returns the number of connections this provider should use for a particular cluster.
     *
     * @param graphConfig
     *            the graphConfig wrapping this provider
     * @param machineCount
     *            number of machines in current cluster
     * @param defaultNumConnectionsTotal
     *            total number of connections available
     * @return number of connections this provider should use
     */
    public Integer getNumConnections(AbstractPartitionedGraphConfig graphConfig, int machineCount,
                                     int defaultNumConnectionsTotal) {

        // Composite keys with subgraph queries force exactly one connection. This takes priority
        // even over an explicit num_connections.
        if (graphConfig != null && graphConfig.isCompKeyPresent() && graphConfig.getQueries() != null && !graphConfig
                .getQueries().isEmpty()) {
            LOG.warn(
                    "Loading Subgraphs with Composite keys is not supported with multiple connections,defaulting to a single connection.");
            return 1;
        }
        // Worked example: num_connections 2 on a 4-machine cluster yields 4.
        if (!hasDefaultValue(RdbmsEntityProviderConfig.Field.NUM_CONNECTIONS)) {
            // if num_connections is set, it should always be at least machine count
            return Math.max(getNumConnections(), machineCount);
        }

        // With no graph config, the total default is returned as is, with no machine-count floor
        // applied here.
        if (graphConfig == null) {
            return defaultNumConnectionsTotal;
        }

        return graphConfig.getNumConnections(machineCount, defaultNumConnectionsTotal);
    }


}
