package oracle.pgx.api.internal.synchronizer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.pgql.lang.ir.PgqlUtils;
import oracle.pgx.common.types.EntityType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds SQL text for flashback versions queries. Each query has two bind positions, :1 and :2,
 * for the start and end SCN.
 */
public final class FlashbackQueryFactory {

    private static final Logger LOG = LoggerFactory.getLogger(FlashbackQueryFactory.class);

    private FlashbackQueryFactory() {
    }

    public static String selectAddedVertices(FlashbackConfig config) {
        return getChangedElementsPreparedQuery(config, FlashbackVersionsOperation.INSERT, EntityType.VERTEX);
    }

    public static String selectAddedEdges(FlashbackConfig config) {
        return getChangedElementsPreparedQuery(config, FlashbackVersionsOperation.INSERT, EntityType.EDGE);
    }

    public static String selectVertexChanges(FlashbackConfig config) {
        return getChangedElementsPreparedQuery(config, FlashbackVersionsOperation.UPDATE, EntityType.VERTEX);
    }

    public static String selectEdgeChanges(FlashbackConfig config) {
        return getChangedElementsPreparedQuery(config, FlashbackVersionsOperation.UPDATE, EntityType.EDGE);
    }

    public static String selectRemovedVertices(FlashbackConfig config) {
        return getRemovedElementsPreparedQuery(config, EntityType.VERTEX);
    }

    public static String selectRemovedEdges(FlashbackConfig config) {
        return getRemovedElementsPreparedQuery(config, EntityType.EDGE);
    }

    /**
     * Binds startScn to position 1 and lastScn to position 2, matching ":1" and ":2". Both are
     * unboxed, so a null throws NullPointerException. The caller owns the returned statement and
     * must close it.
     */
    public static PreparedStatement createPreparedStatementWithScnArguments(Connection connection, String query,
            Long startScn, Long lastScn) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(query);
        statement.setLong(1, startScn);
        statement.setLong(2, lastScn);
        return statement;
    }

    /**
     * Returns a query that fetches the elements of a given type (vertex or edge) that were changed by the given
     * operation in the configured database table, between two SCNs bound as parameters. For edges, the source and
     * destination columns are fetched as well.
     *
     * @return prepared query string with the start and end SCN as parameters
     */
    private static String getChangedElementsPreparedQuery(FlashbackConfig config, FlashbackVersionsOperation operation,
            EntityType entityType) {
        StringBuilder sb = new StringBuilder();
        // Result columns come in this order: key, vo, one column per property, the three versions
        // pseudocolumns, then source and destination for edges. Anything reading by position must
        // follow this order.
        sb.append("SELECT /*+ parallel(").append(config.getParallelHint()).append(") */ ")
            .append(PgqlUtils.printIdentifier(config.getKeyColumn())).append(", versions_operation vo ");
        for (FlashbackPropertyConfig property : config.getProperties()) {
            String propertyName = property.getName();
            String columnExpression = property.getColumnExpression();
            if (columnExpression == null) {
                // if no explicit column expression is provided, assume the property name is also the column name
                columnExpression = PgqlUtils.printIdentifier(propertyName);
            }
            // Each property is aliased to its quoted property name, so even a computed expression
            // yields a column named after the property.
            sb.append(", " + columnExpression + " AS " + PgqlUtils.printIdentifier(propertyName) + " ");
        }
        sb.append(", versions_startscn, versions_endscn, versions_xid");
        if (entityType == EntityType.EDGE) {
            sb.append(", ")
                .append(PgqlUtils.printIdentifier(config.getSourceColumn()))
                .append(", ")
                .append(PgqlUtils.printIdentifier(config.getDestinationColumn()));
        }
        // Keeps only rows whose VERSIONS_OPERATION equals the operation alias. Ordering by start
        // SCN returns the changes in the order they were made.
        sb.append(" from ")
            .append(config.printTableName())
            .append(" versions between scn :1 and :2")
            .append(" where versions_operation = '")
            .append(operation.getAlias())
            .append("'")
            .append(" order by")
            .append(" versions_startscn");
        String query = sb.toString();
        // The full query text is logged at debug level.
        LOG.debug("running {} query {}", operation.getAlias(), query);
        return query;
    }

    /**
     * Returns a query that fetches the keys of the elements of a given type (vertex or edge) that were deleted from
     * the configured database table, between two SCNs bound as parameters. For edges, the source and destination
     * columns are fetched as well.
     *
     * @return prepared query string with the start and end SCN as parameters
     */
    private static String getRemovedElementsPreparedQuery(FlashbackConfig config, EntityType entityType) {
        StringBuilder sb = new StringBuilder();
        // Edges add the source and destination columns, aliased as v_src and v_dst.
        sb.append("SELECT /*+ parallel(").append(config.getParallelHint()).append(") */ ")
            .append(PgqlUtils.printIdentifier(config.getKeyColumn()));
        if (entityType == EntityType.EDGE) {
            sb.append(", ")
                .append(PgqlUtils.printIdentifier(config.getSourceColumn()))
                .append(" AS v_src")
                .append(", ")
                .append(PgqlUtils.printIdentifier(config.getDestinationColumn()))
                .append(" AS v_dst");
        }
        // 'D' is the DELETE alias. Deleted rows are ordered by the key column, not by SCN.
        sb.append(", versions_operation vo")
            .append(" from ")
            .append(config.printTableName())
            .append(" versions between scn :1 and :2")
            .append(" where versions_operation = 'D'")
            .append(" order by ")
            .append(PgqlUtils.printIdentifier(config.getKeyColumn()));

        String query = sb.toString();
        LOG.debug("running delete query {}", query);
        return query;
    }
}
