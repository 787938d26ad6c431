package oracle.pg.rdbms.pgql;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.pg.rdbms.pgql.pgsql.PgSqlDdlExecution;
import oracle.pg.rdbms.pgql.pgview.PgViewDdlExecution;
import oracle.pg.rdbms.pgql.pgview.metadata.MetadataConnector;
import oracle.pg.rdbms.pgql.pgview.translation.PgqlToSqlTranslator;
import oracle.pg.rdbms.pgql.pgview.translation.Translation;
import oracle.pgql.lang.PgqlException;
import oracle.pgql.lang.PgqlResult;
import oracle.pgql.lang.Pgql;
import oracle.pgql.lang.ddl.propertygraph.CreatePropertyGraph;
import oracle.pgql.lang.ir.GraphQuery;
import oracle.pgql.lang.ir.ModifyQuery;
import oracle.pgql.lang.ir.QueryType;
import oracle.pgql.lang.ir.SchemaQualifiedName;
import oracle.pgx.common.util.PgSqlPreconditions;

/**
 * Runs PGQL statements: a SELECT is translated to SQL over the graph's tables and gives a
 * {@link PgqlResultSet}; INSERT, UPDATE and DELETE change the tables; CREATE and DROP PROPERTY GRAPH
 * record or remove the graph's metadata or, on a database with SQL property graphs, create or drop a
 * SQL property graph.
 */
public class PgqlStatement implements AutoCloseable {

  private final PgqlConnection connection;

  private final List<PgqlResultSet> resultSets = new ArrayList<>();

  private long modifyCount = -1;

  PgqlStatement(PgqlConnection connection) {
    this.connection = connection;
  }

  /**
   * Runs a PGQL SELECT.
   *
   * @param timeout         seconds the query may run; 0 for no limit
   * @param parallel        degree of parallelism for the optimizer; not used by this translation
   * @param dynamicSampling dynamic sampling level for the optimizer; not used by this translation
   * @param maxResults      the most rows to return; -1 for all
   * @param options         translation options; none are known to this translation
   * @throws PgqlException if the text is no valid PGQL SELECT
   * @throws SQLException  if the SQL fails
   */
  public PgqlResultSet executeQuery(String pgql, int timeout, int parallel, int dynamicSampling, int maxResults,
      String options) throws PgqlException, SQLException {
    return executeQuery(parse(pgql), new Object[0], timeout, maxResults);
  }

  /**
   * Runs a PGQL INSERT, UPDATE or DELETE, or CREATE or DROP PROPERTY GRAPH. Returns false, as there
   * is no result set; {@link #getModifyCount()} tells how many vertices and edges changed.
   *
   * @throws PgqlException if the text is no valid PGQL, or a SELECT
   * @throws SQLException  if the SQL fails
   */
  public boolean execute(String pgql) throws PgqlException, SQLException {
    execute(parse(pgql), new Object[0]);
    return false;
  }

  /**
   * The number of vertices and edges the last modification changed; 0 after DDL, -1 before any.
   */
  public long getModifyCount() {
    return modifyCount;
  }

  static GraphQuery parse(String pgql) throws PgqlException {
    try (Pgql parser = new Pgql()) {
      PgqlResult result = parser.parse(pgql);
      if (!result.isQueryValid()) {
        throw new PgqlException(result.getErrorMessages());
      }
      return result.getGraphQuery();
    }
  }

  void execute(GraphQuery query, Object[] bindValues) throws PgqlException, SQLException {
    PgViewDdlExecution ddl = new PgViewDdlExecution(connection.getJdbcConnection());
    try {
      switch (query.getQueryType()) {
        case CREATE_PROPERTY_GRAPH:
          if (PgSqlPreconditions.hasSqlPropertyGraphs(connection.getJdbcConnection())) {
            sqlPropertyGraphDdl(query).createPg((CreatePropertyGraph) query);
          } else {
            ddl.createPg((CreatePropertyGraph) query);
          }
          modifyCount = 0;
          break;
        case DROP_PROPERTY_GRAPH:
          if (PgSqlPreconditions.hasSqlPropertyGraphs(connection.getJdbcConnection())) {
            sqlPropertyGraphDdl(query).dropPg();
          } else {
            ddl.dropPg(query.getGraphName());
          }
          modifyCount = 0;
          break;
        case GRAPH_MODIFY:
          modifyCount = new PgViewDmlExecution(this, connection.getJdbcConnection(), metadata(query), bindValues).execute((ModifyQuery) query);
          break;
        default:
          throw new PgqlException("a SELECT runs with executeQuery");
      }
    } catch (PgqlToSqlException e) {
      throw new PgqlException(e.getMessage());
    }
  }

  PgqlResultSet executeQuery(GraphQuery query, Object[] bindValues, int timeout, int maxResults)
      throws PgqlException, SQLException {
    if (query.getQueryType() != QueryType.SELECT) {
      throw new PgqlException("only a SELECT runs with executeQuery");
    }
    Translation translation;
    try {
      translation = PgqlToSqlTranslator.translate(query, metadata(query), new QueryContext());
    } catch (PgqlToSqlException | UnsupportedOperationException e) {
      throw new PgqlException(e.getMessage());
    }
    PreparedStatement stmt = connection.getJdbcConnection().prepareStatement(translation.getSql(),
        ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    try {
      stmt.setQueryTimeout(timeout);
      if (maxResults >= 0) {
        stmt.setMaxRows(maxResults);
      }
      List<Integer> parameterIndexes = translation.getParameterIndexes();
      for (int j = 0; j < parameterIndexes.size(); j++) {
        stmt.setObject(j + 1, bindValues[parameterIndexes.get(j)]);
      }
      PgqlResultSet resultSet = new PgqlResultSet(stmt, stmt.executeQuery(), translation);
      resultSets.add(resultSet);
      return resultSet;
    } catch (SQLException | RuntimeException e) {
      stmt.close();
      throw e;
    }
  }

  /**
   * The SQL property graph DDL for the graph the statement names, in the connection's schema unless
   * it names one.
   */
  private PgSqlDdlExecution sqlPropertyGraphDdl(GraphQuery query) throws SQLException {
    SchemaQualifiedName graph = query.getGraphName();
    String schema = graph.getSchemaName() != null ? graph.getSchemaName() : connection.getJdbcConnection().getSchema();
    return new PgSqlDdlExecution(connection, schema, graph.getName());
  }

  private MetadataConnector metadata(GraphQuery query) throws PgqlException {
    SchemaQualifiedName graph = query.getGraphName();
    if (graph == null) {
      throw new PgqlException("the query names no graph (ON clause)");
    }
    return new MetadataConnector(connection.getJdbcConnection(), graph.getSchemaName(), graph.getName(), 1000);
  }

  /**
   * Closes the result sets this statement gave; the connection stays open.
   */
  @Override
  public void close() throws PgqlException {
    for (PgqlResultSet resultSet : resultSets) {
      resultSet.close();
    }
  }
}
