/*
 * Adapts a PGQL result set into a cursor by wrapping it in a ResultSetCache and a CursorContext.
 * Which context it builds depends on whether the properties map holds an "enhancement" entry. The
 * public constructor builds both objects in a static helper before calling the private one,
 * because the superclass needs the context at construction while this class also keeps the cache.
 * Closing releases that cache and then marks the cursor finished.
 */
package oracle.pg.rdbms.pgql;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import oracle.pgql.lang.PgqlException;
import oracle.pgql.lang.ResultSet;
import oracle.pgql.lang.ir.GraphQuery;
import oracle.pgx.graphviz.driver.AbstractPgqlCursorWrapper;
import oracle.pgx.graphviz.driver.ResultSetCache;
import oracle.pgx.graphviz.library.QueryEnhancerUtils;
import oracle.pgx.graphviz.library.TableOnlyResultSet;
import oracle.pgx.graphviz.library.VisualResultSet;
import oracle.pgx.graphviz.library.enhancer.Enhancement;

public class PgqlCursorWrapper extends AbstractPgqlCursorWrapper {
    private final Connection connection;
    private final ResultSetCache resultSetCache;

    public PgqlCursorWrapper(String connectionId, Connection connection, ResultSet resultSet, String query, Map<String, Object> properties, PgqlDriver driver) throws PgqlException {
        // The static call runs before super, so the context exists by the time the superclass
        // constructor receives it.
        this(connectionId, connection, buildContext(resultSet, properties, query, driver, connection));
    }

    private PgqlCursorWrapper(String connectionId, Connection connection, ContextWithCache ctxWithCache) {
        super(connectionId, ctxWithCache.context);
        this.connection = connection;
        this.resultSetCache = ctxWithCache.cache;
    }

    private static ContextWithCache buildContext(
            ResultSet resultSet, Map<String, Object> properties, String query, PgqlDriver driver, Connection connection
    )
            throws PgqlException {
        // One cache instance reads from the given connection and result set; the context reads
        // through it, and close later releases it.
        ResultSetCache cache = new ResultSetCache(resultSet, connection);
        return new ContextWithCache(cache, createContext(cache, properties, query, driver));
    }

    private static CursorContext createContext(
            ResultSetCache resultSetCache, Map<String, Object> properties, String query, PgqlDriver driver
    )
            throws PgqlException {

        // With no enhancement, the query is parsed only to get the graph and schema names, which
        // stay null when the query names no graph. The rows are then shown as a table only, so the
        // visual flag is false.
        final Enhancement enhancement = (Enhancement) properties.get("enhancement");
        if (enhancement == null) {
            GraphQuery graphQuery = QueryEnhancerUtils.parseQuery(query, null, null);
            String graphName = graphQuery.getGraphName() == null ? null : graphQuery.getGraphName().getName();
            String schemaName = graphQuery.getGraphName() == null ? null : graphQuery.getGraphName().getSchemaName();
            return new CursorContext(
                    new TableOnlyResultSet(resultSetCache, graphName, schemaName, (List) properties.get("original_header"), driver.supportsMultipleIterations()),
                    false, graphName, schemaName
            );
        } else {
            // With an enhancement, graph and schema names come from the enhanced query, and the
            // visual result set also takes the driver's directed-edge setting; the visual flag is
            // true.
            return new CursorContext(
                    new VisualResultSet(resultSetCache, enhancement, enhancement.getQuery().getGraphName().getName(), enhancement.getQuery().getGraphName().getSchemaName(), (List) properties.get("original_header"), driver.isDirectedSupported(),
                            driver.supportsMultipleIterations()),
                    true, enhancement.getQuery().getGraphName().getName(), enhancement.getQuery().getGraphName().getSchemaName());
        }

    }

    /**
     * Carries the cache and its context together, so one static call can hand both to the private
     * constructor.
     */
    private static final class ContextWithCache {
        private final ResultSetCache cache;
        private final CursorContext context;

        private ContextWithCache(ResultSetCache cache, CursorContext context) {
            this.cache = cache;
            this.context = context;
        }
    }

    @Override
    public boolean isConnectionClosed() throws SQLException {
        // A missing connection counts as closed.
        return connection == null || connection.isClosed();
    }

    @Override
    public void close() throws SQLException {
        try {
            this.resultSetCache.close();
        } catch ( PgqlException e) {
            // Cache failures are rethrown as SQLException to fit the close signature.
            throw new SQLException(e);
        }
        finally {
            // Runs even when closing the cache fails, so the cursor always ends marked done with
            // its position reset to -1.
            setIsResultSetDone(true);
            setIsCursorDone(true);
            setCursorPosition(-1);
        }
    }

    @Override
    protected String normalizeTableString(String tableString) {
        return tableString;
    }

}
