/*
 * Immutable holder for what is needed to build flashback versions queries on one table: the SCN
 * bounds, table and optional schema, key, source and destination columns, property expressions,
 * and parallel degree. FlashbackConfigBuilder fills it and FlashbackQueryFactory reads it, using
 * printTableName for the table reference and getParallelHint for the hint text.
 */
package oracle.pgx.api.internal.synchronizer;

import java.util.List;

import oracle.pgx.common.util.SqlSanitizationUtils;

public final class FlashbackConfig {

    /**
     * This is the lower bound of the window; lastScn holds the upper bound, which the builder
     * calls endScn.
     */
    private final Long startScn;
    private final Long lastScn;
    private final String graphName;
    private final String username;
    private final String databaseTableName;
    /**
     * This is the degree for the parallel hint; null means AUTO.
     */
    private final Integer dop;
    private final String keyColumn;
    private final String sourceColumn; // for edges only
    private final String destinationColumn; // for edges only
    /**
     * The list is stored as given, so later changes to it by the caller stay visible here.
     */
    private final List<FlashbackPropertyConfig> properties;
    private final String schema;

    public static final String DEFAULT_PARALLEL_HINT = "AUTO";

    public FlashbackConfig(Long startScn, Long lastScn, String graphName, String username, Integer dop,
            String databaseTableName, List<FlashbackPropertyConfig> properties, String keyColumn, String sourceColumn,
            String destinationColumn, String schema) {
        this.lastScn = lastScn;
        this.startScn = startScn;
        this.graphName = graphName;
        this.username = username;
        this.dop = dop;
        this.properties = properties;
        this.databaseTableName = databaseTableName;
        this.keyColumn = keyColumn;
        this.destinationColumn = destinationColumn;
        this.sourceColumn = sourceColumn;
        this.schema = schema;
    }

    /**
     * This unboxes dop, so it needs a non-null degree; getParallelHint tolerates null.
     */
    public int getDop() {
        return dop;
    }

    public String getGraphName() {
        return graphName;
    }

    public Long getLastScn() {
        return lastScn;
    }

    public Long getStartScn() {
        return startScn;
    }

    public String getUsername() {
        return username;
    }

    public String getDatabaseTableName() {
        return databaseTableName;
    }

    public String getKeyColumn() {
        return keyColumn;
    }

    public String getDestinationColumn() {
        return destinationColumn;
    }

    public String getSourceColumn() {
        return sourceColumn;
    }

    public List<FlashbackPropertyConfig> getProperties() {
        return properties;
    }

    public String getSchema() {
        return schema;
    }

    /**
     * Print the table name also with the schema if schema is non-null and non-empty
     *
     * @return quoted table name, prefixed by the quoted schema if present
     */
    public String printTableName() {
        // an empty schema is ignored
        if (schema != null && !schema.isEmpty()) {
            // The schema and the table are quoted by different helpers and then joined with a
            // single dot.
            return SqlSanitizationUtils.quoteOracleUserName(schema) + "." + SqlSanitizationUtils.quoteIdentifier(databaseTableName);
        } else {
            return SqlSanitizationUtils.quoteIdentifier(databaseTableName);
        }
    }

    /**
     * For example, a degree of 8 gives "8" and a null degree gives AUTO; the query builder places
     * the result inside the parallel hint.
     */
    public String getParallelHint() {
        return dop != null ? dop.toString() : DEFAULT_PARALLEL_HINT;
    }
}
