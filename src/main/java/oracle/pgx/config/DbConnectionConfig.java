package oracle.pgx.config;

/**
 * Connection settings from a specific DataSource
 */
public interface DbConnectionConfig {
    /**
     * Get JDBC url
     */
    String getJdbcUrl();

    /**
     * Get JDBC user name
     */
    String getUsername();

    /**
     * Number of prefetched rows for each JDBC statement
     */
    Integer getMaxPrefetchedRows();

    /**
     * Identifier for the JDBC data source referenced by this connection
     */
    String getDataSourceId();

    /**
     * JDBC schema
     */
    String getSchema();
}
