/*
 * Wraps a PGQL result set from a PGX session as a cursor. The public constructor puts the result
 * set in a ResultSetCache and builds a CursorContext around that cache. The context uses a visual
 * result set when the properties carry an "enhancement" and a table-only one otherwise. The same
 * cache and the session wrapper are kept so that close() can release both and mark the cursor
 * finished.
 */
package oracle.pgx.graphviz.driver;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import oracle.pgql.lang.PgqlException;
import oracle.pgql.lang.ResultSet;
import oracle.pgql.lang.ir.GraphQuery;
import oracle.pgx.graphviz.library.QueryEnhancerUtils;
import oracle.pgx.graphviz.library.TableOnlyResultSet;
import oracle.pgx.graphviz.library.VisualResultSet;
import oracle.pgx.graphviz.library.enhancer.Enhancement;

public class PgxCursorWrapper extends AbstractPgqlCursorWrapper {

  private final PgxSessionWrapper sessionWrapper;
  private final ResultSetCache resultSetCache;

  public PgxCursorWrapper(
      String connectionId,
      PgxSessionWrapper sessionWrapper,
      ResultSet resultSet,
      String query,
      Map<String, Object> properties,
      PgxDriver driver
  ) throws PgqlException {
    // Java requires the super(...) call to come first, so a static helper builds the cache and the
    // context together. That way the instance the context reads is the same one stored in the
    // field that close() uses.
    this(connectionId, sessionWrapper, buildContext(resultSet, properties, query, driver));
  }

  private PgxCursorWrapper(
      String connectionId,
      PgxSessionWrapper sessionWrapper,
      ContextWithCache contextData
  ) {
    super(connectionId, contextData.context);
    this.sessionWrapper = sessionWrapper;
    this.resultSetCache = contextData.cache;
  }

  private static ContextWithCache buildContext(
      ResultSet resultSet,
      Map<String, Object> properties,
      String query,
      PgxDriver driver
  ) throws PgqlException {
    ResultSetCache resultSetCache = new ResultSetCache(resultSet, null);
    return new ContextWithCache(resultSetCache, createContext(resultSetCache, properties, query, driver));
  }

  /**
   * Holder that lets one helper call return both values, since the delegating constructor call can
   * take only expressions evaluated before the object exists.
   */
  private static final class ContextWithCache {

    private final ResultSetCache cache;
    private final CursorContext context;

    private ContextWithCache(ResultSetCache cache, CursorContext context) {
      this.cache = cache;
      this.context = context;
    }
  }

  private static CursorContext createContext(
      ResultSetCache resultSetCache,
      Map<String, Object> properties,
      String query,
      PgxDriver driver
  ) throws PgqlException {
    // PgxDriver.createCursorWrapper puts "enhancement" and "original_header" into this map before
    // constructing the wrapper. A present enhancement means the query was rewritten for
    // visualization, so graph name and schema are read from the rewritten query.
    Enhancement enhancement = (Enhancement) properties.get("enhancement");
    if (enhancement != null) {
      return new CursorContext(
          new VisualResultSet(
              resultSetCache,
              enhancement,
              enhancement.getQuery().getGraphName().getName(),
              enhancement.getQuery().getGraphName().getSchemaName(),
              (List<String>)properties.get("original_header"),
              driver.isDirectedSupported(),
              driver.supportsMultipleIterations()
          ),
          true,
          enhancement.getQuery().getGraphName().getName(),
          enhancement.getQuery().getGraphName().getSchemaName()
      );
    } else {
      // Without an enhancement, the query text is parsed only to read its graph reference; a query
      // naming no graph leaves both name and schema null.
      GraphQuery pgqlQuery = QueryEnhancerUtils.parseQuery(query, null, null);
      String graphName = pgqlQuery.getGraphName() == null ? null : pgqlQuery.getGraphName().getName();
      String graphSchema = pgqlQuery.getGraphName() == null ? null : pgqlQuery.getGraphName().getSchemaName();
      return new CursorContext(
          new TableOnlyResultSet(
              resultSetCache,
              graphName,
              graphSchema,
              (List<String>)properties.get("original_header"),
              driver.supportsMultipleIterations()
          ),
          false,
          graphName,
          graphSchema
      );
    }
  }

  @Override
  public boolean isConnectionClosed() {
    // Always false, whatever the state of the underlying session.
    return false;
  }

  @Override
  public void close() throws SQLException {
    // The finally block releases the session and resets cursor state even when closing the cache
    // fails. A failed close therefore still leaves position -1 and both done flags set before the
    // SQLException propagates.
    try {
      resultSetCache.close();
    } catch (PgqlException e) {
      throw new SQLException(e);
    } finally {
      sessionWrapper.close();
      setIsResultSetDone(true);
      setIsCursorDone(true);
      setCursorPosition(-1L);
    }
  }
}
