package oracle.pg.rdbms.pgql;

import com.fasterxml.jackson.core.JsonProcessingException;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import oracle.gvt.models.DatabaseGraphInformation;
import oracle.gvt.models.DynamicForms;
import oracle.gvt.models.GraphCount;
import oracle.gvt.models.GraphOwnerAndName;
import oracle.gvt.models.GraphSchema;
import oracle.gvt.models.GraphState;
import oracle.gvt.models.Graphs;
import oracle.gvt.models.RelationshipType;
import oracle.gvt.models.ResultNetwork;
import oracle.pg.rdbms.RdbmsDriver;
import oracle.pg.rdbms.pgql.pgview.PgViewInformation;
import oracle.pg.rdbms.pgql.pgview.PgViewMetadataInformation;
import oracle.pgql.lang.PgqlException;
import oracle.pgql.lang.ir.GraphQuery;
import oracle.pgx.graphviz.driver.CursorWrapper;
import oracle.pgx.graphviz.driver.GraphCountUtils;
import oracle.pgx.graphviz.driver.GraphInformation;
import oracle.pgx.graphviz.driver.GraphName;
import oracle.pgx.graphviz.driver.ResultSetCache;
import oracle.pgx.graphviz.driver.exception.CursorException;
import oracle.pgx.graphviz.driver.exception.GetGraphCountException;
import oracle.pgx.graphviz.driver.exception.GetGraphInformationException;
import oracle.pgx.graphviz.driver.exception.GetGraphListException;
import oracle.pgx.graphviz.driver.exception.GetGraphSchemaException;
import oracle.pgx.graphviz.driver.exception.VisualizationException;
import oracle.pgx.graphviz.formatter.EnhancedResultSet;
import oracle.pgx.graphviz.formatter.Pair;
import oracle.pgx.graphviz.formatter.Result;
import oracle.pgx.graphviz.formatter.ResultType;
import oracle.pgx.graphviz.library.QueryEnhancerUtils;
import oracle.pgx.graphviz.library.enhancer.Enhancement;
import oracle.pgx.graphviz.library.enhancer.Enhancer;

/**
 * An implementation of the {@link Driver} concept for PG Views and PGQL.
 * It provides all information and query execution capabilities from behalf of the database data source.
 * 
 *
 */
public class PgqlDriver extends RdbmsDriver {

  /**
   * Driver parameter to indicate maximum amount of time to allow one query to run.
   */
  public static final String TIME_OUT_ATTRIBUTE = "timeout";

  /**
   * Driver parameter to indicate the dynamic sampling level used during query execution.
   */
  public static final String DYNAMIC_SAMPLING_ATTRIBUTE = "dynamic-sampling";

  /**
   * These defaults are used when the matching property is absent. They are passed as is to
   * executeQuery.
   */
  static final int DEFAULT_TIMEOUT = 0;

  static final int DEFAULT_PARALLEL = 0;

  static final int DEFAULT_DS = 2;

  static final int DEFAULT_MAX_RESULTS = -1;

  /**
   * Creates a new {@link PgqlDriver}
   * 
   * @param properties
   *          Configuration parameters
   * @throws SQLException
   */
  public PgqlDriver(Map<String, Object> properties) throws SQLException {
    super(properties);
  }

  /**
   * Executes a PGQL Query.
   * 
   * @param pgqlQuery
   *          Query.
   * @param graphName
   *          Name of the graph against which the query will be executed.
   * @param schema
   *          Schema containing the graph.
   * @param properties
   *          Complementary parameters for the driver implementation. Values are
   *          driver-specific. For this implementation, it can contain driver parameter keys
   *          {@link RdbmsDriver#DATASOURCE_ATTRIBUTE}, {@link PgqlDriver#TIME_OUT_ATTRIBUTE},
   *          "parallelism" and {@link PgqlDriver#DYNAMIC_SAMPLING_ATTRIBUTE}
   * @return {@link EnhancedResultSet} the query result.
   * @throws PgqlException
   *           if an exception occurs for the PGQL query parsing or compilation
   * @throws SQLException
   *           if an exception occurs for the query execution
   */
  @Override
  @Nonnull
  public EnhancedResultSet query(
      @Nonnull String pgqlQuery,
      String graphName,
      @Nullable String schema,
      Map<String, Object> properties)
          throws PgqlException, SQLException {
    // The connection closes when this method returns. The enhanced result set must therefore be
    // built from rsCache inside this block.
    try (Connection conn = getConnection(properties)) {
      // With no schema given, the connection's current schema labels the result.
      if (schema == null) {
        schema = conn.getSchema();
        LOG.debug("Setting schema name from connection {}", schema);
      }
      conn.setAutoCommit(false);
      PgqlConnection pgqlConnection = PgqlConnection.getConnection(conn);
      String threadsPerTaskString = (String) properties.get("parallelism");
      // Property values must be Strings. A non-numeric value throws NumberFormatException and a
      // non-String value throws ClassCastException; neither is caught here.
      int threadsPerTask = threadsPerTaskString == null ? DEFAULT_PARALLEL : Integer.parseInt(threadsPerTaskString);
      String timeoutString = (String) properties.get(TIME_OUT_ATTRIBUTE);
      int timeout = timeoutString == null ? DEFAULT_TIMEOUT : Integer.parseInt(timeoutString);
      String dynamicSamplingString = (String) properties.get(DYNAMIC_SAMPLING_ATTRIBUTE);
      int dynamicSampling = dynamicSamplingString == null ? DEFAULT_DS : Integer.parseInt(dynamicSamplingString);

      try (PgqlStatement pgqlStatement = pgqlConnection.createStatement()) {

        // Callers must put an Enhancer under "enhancer". Without one, this fails with
        // NullPointerException.
        Enhancer enhancer = (Enhancer) properties.get("enhancer");

        Pair<Boolean, String> canViz = enhancer.checkIfVisualizable();
        List<String> header = enhancer.getOriginalHeader();
        // The caller's map is changed in place: "original_header" and "enhancement" are written
        // for later stages to read. The map must be mutable.
        properties.put("original_header",header);
        if (canViz.getFirst()) {
          Enhancement enhancement = enhancer.enhance();
          properties.put("enhancement",enhancement);
          // Only a visualizable query is replaced, by the hint comment plus the enhanced query
          // text. Otherwise the caller's text runs unchanged.
          pgqlQuery = "/*ALLOW_REFERENCING_ANY_PROPERTY*/ " + enhancement.getQuery().toString();
        }

        // An absent "options" becomes an empty string, never null.
        String options = (String) properties.getOrDefault("options","");
        PgqlResultSet resultSet = pgqlStatement.executeQuery(pgqlQuery, timeout, threadsPerTask, dynamicSampling, DEFAULT_MAX_RESULTS, options);

        ResultSetCache rsCache = new ResultSetCache(resultSet, conn);
        return super.getEnhancedResultSet(rsCache, schema, graphName, canViz.getFirst(), isDirectedSupported(), supportsMultipleIterations(), properties);
      }
    }
  }

  /**
   * Executes the PGQL UPDATE using {@link PgqlStatement#execute(String)}
   * statement to modify the graph.
   * 
   * @param pgqlQuery
   *          UPDATE query representation as {@link String}
   * @param graphName
   *          Name of the graph against which the query will be executed.
   * @param properties
   *          Complementary parameters for the driver implementation. Values are
   *          driver-specific. For this implementation, it can contain driver parameter key
   *          {@link RdbmsDriver#DATASOURCE_ATTRIBUTE}
   * @return A success message.
   * @throws PgqlException
   *           if the query is wrong or if cannot be executed.
   * @throws SQLException
   *           if an exception occurs for the query execution.
   */
  @Override
  public String modify(@Nonnull String pgqlQuery, String graphName, Map<String, Object> properties)
      throws PgqlException, SQLException {
    // A count of 3 gives "Success: 3 row(s) affected".
    long modifyCount = executePgqlQuery(pgqlQuery, properties);
    return String.format("Success: %s row(s) affected", modifyCount);
  }

  /**
   * Executes the PGQL DDL CREATE PROPERTY GRAPH query using
   * {@link PgqlStatement#execute(String)} statement to create the graph and
   * returns a success message.
   * 
   * @param pgqlQuery
   *          DDL CREATE PROPERTY GRAPH query representation as {@link String}
   * @param properties
   *          Complementary parameters for the driver implementation. Values are
   *          driver-specific. For this implementation, it can contain driver parameter key
   *          {@link RdbmsDriver#DATASOURCE_ATTRIBUTE}
   * @return A success message
   * @throws PgqlException
   *           if the query is wrong or if cannot be executed.
   * @throws SQLException
   *           if an exception occurs for the query execution.
   */
  @Override
  public String create(@Nonnull String pgqlQuery, Map<String, Object> properties)
      throws PgqlException, SQLException {
    // The modify count is ignored for DDL; only success or an exception matters.
    executePgqlQuery(pgqlQuery, properties);
    return "Graph successfully created";
  }

  /**
   * Executes the PGQL DDL DROP PROPERTY GRAPH query using
   * {@link PgqlStatement#execute(String)} statement to drop the graph and
   * returns a success message.
   * 
   * @param pgqlQuery
   *          DDL DROP PROPERTY GRAPH query representation as {@link String}
   * @param properties
   *          Complementary parameters for the driver implementation. Values are
   *          driver-specific. For this implementation, it can contain driver parameter key
   *          {@link RdbmsDriver#DATASOURCE_ATTRIBUTE}
   * @return A success message
   * @throws PgqlException
   *           if the query is wrong or if cannot be executed.
   * @throws SQLException
   *           if an exception occurs for the query execution.
   */
  @Override
  public String drop(@Nonnull String pgqlQuery, Map<String, Object> properties)
      throws PgqlException, SQLException {
    executePgqlQuery(pgqlQuery, properties);
    return "Graph successfully dropped";
  }

  /**
   * Executes the PGQL query against the database and returns the number of rows affected
   * by the query.
   * 
   * @param pgqlQuery
   *          Query representation as {@link String}
   * @param properties
   *          Complementary parameters for the driver implementation. Values are
   *          driver-specific. For this implementation, it can contain driver parameter key
   *          {@link RdbmsDriver#DATASOURCE_ATTRIBUTE}
   * @return Number of rows modified by the query.
   * @throws SQLException
   *           if an exception occurs for the query parsing or execution.
   */
  private long executePgqlQuery(String pgqlQuery, Map<String, Object> properties) throws SQLException, PgqlException {
    // Each call opens its own connection and closes it on return, along with the statement.
    try (Connection conn = getConnection(properties)) {
      conn.setAutoCommit(false);
      PgqlConnection pgqlConnection = PgqlConnection.getConnection(conn);
      try (PgqlStatement pgqlStatement = pgqlConnection.createStatement()) {
        pgqlStatement.execute(pgqlQuery);
        return pgqlStatement.getModifyCount();
      }
    }
  }

  /**
   * Get a collection of existing graphs in the database.
   * 
   * @param properties
   *          Complementary parameters for the driver implementation. Values are
   *          driver-specific. For this implementation, it can contain driver parameter key
   *          {@link RdbmsDriver#DATASOURCE_ATTRIBUTE}
   * @return A {@link Collection} of {@link GraphName}.
   * @throws SQLException
   *           if an exception occurs for the database access.
   */
  @Override
  public Collection<GraphName> getGraphs(Map<String, Object> properties)
      throws SQLException, PgqlException {
    try (Connection conn = getConnection(properties)) {
      conn.setAutoCommit(false);
      // The names are read while the connection is open, so the returned collection does not
      // depend on it.
      return PgViewMetadataInformation.getPgViewNames(conn);
    }
  }

  /**
   * Get metadata information about the graph that exists in the database.
   * 
   * @param properties
   *          Complementary parameters for the driver implementation. Values are
   *          driver-specific. For this implementation, it can contain driver parameter key
   *          {@link RdbmsDriver#DATASOURCE_ATTRIBUTE}
   * @return {@link GraphInformation} structure for the retrieved graph.
   * @throws SQLException
   *           if an exception occurs for the database access.
   */
  @Override
  @Nonnull
  public GraphInformation getGraph(@Nullable String schemaName, @Nonnull String graphName, Map<String, Object> properties)
      throws SQLException, PgqlException {
    try (Connection conn = getConnection(properties)) {
      conn.setAutoCommit(false);
      // The connection closes on return, so PgViewInformation must hold everything it needs once
      // constructed.
      return new PgViewInformation(schemaName, graphName, conn);
    }
  }

  @Override
  public boolean supportsMultipleIterations() {
    // False is passed to every result set built here, so results are treated as single-pass.
    return false;
  }

  @Override
  public boolean isDirectedSupported() {
    // False is passed to Enhancer and VisualResultSet, so the query rewrite and result building
    // treat edges as undirected.
    return false;
  }

  /**
   * The driver itself holds no resources; each operation opens and closes its own connection.
   */
  @Override
  public void close() {
    /*
     * Do nothing.
     */
  }

  @Override
  public CursorWrapper createCursorWrapper(String connectionId, String query, Map<String, Object> properties)
      throws CursorException {
    // The connection is deliberately not in try-with-resources. On success its ownership passes to
    // the returned wrapper for later fetching. It is closed here only on failure.
    PgqlCursorWrapper cursorWrapper = null;
    Connection connection = null;

    try {
      GraphQuery graphQuery = QueryEnhancerUtils.parseQuery(query, null, null);
      // getGraph opens and closes a separate connection just for metadata, before the query
      // connection is opened.
      Enhancer enhancer = new Enhancer(graphQuery, getGraph(graphQuery.getGraphName().getSchemaName(), graphQuery.getGraphName().getName(), properties), isDirectedSupported());
      Pair<Boolean, String> canViz = enhancer.checkIfVisualizable();
      List<String> header = enhancer.getOriginalHeader();

      // A null header is not stored, so any value already in the map stays.
      if (header != null) {
        properties.put("original_header", header);
      }

      if (canViz != null && canViz.getFirst()) {
        Enhancement enhancement = enhancer.enhance();
        if (enhancement != null) {
          properties.put("enhancement", enhancement);
          query = "/*ALLOW_REFERENCING_ANY_PROPERTY*/ " + enhancement.getQuery().toString();
        }
      }

      // A non-visualizable query runs as the parsed query's text, not the caller's raw string. If
      // the query is visualizable but enhance() returns null, the raw string is kept.
      if (canViz == null || !canViz.getFirst()) {
        query = graphQuery.toString();
        properties.remove("enhancement");
      }

      connection = getConnection(properties);
      // Autocommit is changed only when it is on, leaving an already-off connection untouched.
      if (connection.getAutoCommit()) {
        connection.setAutoCommit(false);
      }

      PgqlConnection pgqlConnection = PgqlConnection.getConnection(connection);
      String threadsPerTaskString = (String) properties.get("parallelism");
      int threadsPerTask = threadsPerTaskString == null ? DEFAULT_PARALLEL : Integer.parseInt(threadsPerTaskString);
      String timeoutString = (String) properties.get(TIME_OUT_ATTRIBUTE);
      int timeout = timeoutString == null ? DEFAULT_TIMEOUT : Integer.parseInt(timeoutString);
      String dynamicSamplingString = (String) properties.get(DYNAMIC_SAMPLING_ATTRIBUTE);
      int dynamicSampling = dynamicSamplingString == null ? DEFAULT_DS : Integer.parseInt(dynamicSamplingString);
      String options = (String) properties.getOrDefault("options", "");

      try (PgqlStatement pgqlStatement = pgqlConnection.createStatement()) {
        PgqlResultSet resultSet = pgqlStatement.executeQuery(query, timeout, threadsPerTask, dynamicSampling, DEFAULT_MAX_RESULTS, options);
        cursorWrapper = new PgqlCursorWrapper(connectionId, connection, resultSet, query, properties,this);
      }

      return cursorWrapper;
    } catch (SQLException | PgqlException ex) {
      LOG.error("Failed to create cursor and execute query", ex);

      // The statement can fail to close after the wrapper exists. In that case the wrapper is
      // closed instead of the connection. A failure there replaces the original error with "Failed
      // to close cursor".
      if (cursorWrapper != null) {
        try {
          cursorWrapper.close();
        } catch (SQLException e) {
          throw new CursorException("Failed to close cursor", e);
        }
      }
      // The connection is closed only when no wrapper took ownership. A failure to close is just
      // logged, so the original error is still reported.
      if (cursorWrapper == null && connection != null) {
        try {
          connection.close();
        } catch (SQLException e) {
          LOG.warn("Failed to close connection after cursor creation failure", e);
        }
      }

      // SQL errors get a message; PGQL errors are wrapped directly.
      if (ex instanceof SQLException) {
        throw new CursorException("Failed to create cursor", ex);
      } else {
        throw new CursorException(ex);
      }
    } catch (RuntimeException ex) {
      try {
        if (cursorWrapper != null) {
          cursorWrapper.close();
        } else if (connection != null) {
          connection.close();
        }
      } catch (SQLException e) {
        LOG.warn("Failed to close connection after cursor creation failure", e);
      }
      throw ex;
    }
  }

  @Override
  public Future<CursorWrapper> createCursorWrapperAsync(String connectionId, String query, Map<String, Object> properties)
      throws CursorException {
    // A CursorException reaches the caller through the returned future, never thrown by this
    // method. The work runs on the driver's executor.
    final CompletableFuture<CursorWrapper> future = new CompletableFuture<>();
    CompletableFuture.runAsync(() -> {
      try {
        future.complete(createCursorWrapper(connectionId, query, properties));
      } catch (CursorException | RuntimeException e) {
        future.completeExceptionally(e);
      }
    }, getExecutorService());
    return future;
  }

  public oracle.gvt.models.GraphInformation getGraphInformation(String graphName, @Nullable String schemaName, Map<String, Object> properties)
      throws GetGraphInformationException {
    try (Connection conn = getConnection(properties)) {
      conn.setAutoCommit(false);
      // Labels and property names are copied into new lists. The schema is stored as given and may
      // be null.
      PgViewInformation pgViewInformation = new PgViewInformation(schemaName, graphName, conn);
      final DatabaseGraphInformation information = new DatabaseGraphInformation();
      information.setState(GraphState.DATABASE);
      information.setSchema(schemaName);
      information.setEdgeLabels(pgViewInformation.getEdgeLabels().stream().collect(Collectors.toList()));
      information.setEdgeProperties(pgViewInformation.getEdgeProperties().stream().map(p -> p.getName()).collect(Collectors.toList()));
      information.setVertexLabels(pgViewInformation.getVertexLabels().stream().collect(Collectors.toList()));
      information.setVertexProperties(pgViewInformation.getVertexProperties().stream().map(p -> p.getName()).collect(Collectors.toList()));
      return information;
    } catch (PgqlException | SQLException e) {
      throw new GetGraphInformationException(e);
    }
  }

  public ResultNetwork expandGraph(@Nullable String schema, String graphName, String[] selectedVertices, int hops, DynamicForms dynamicFormsParams, Map<String, Object> properties)
      throws VisualizationException {
    // With no relationship type given, expansion follows descendants.
    return this.expandGraph(schema, graphName, selectedVertices, hops, dynamicFormsParams, RelationshipType.DESCENDANT, properties);
  }

  public ResultNetwork expandGraph(
      @Nullable final String schema,
      final String graphName,
      final String[] selectedVertices,
      final int hops,
      final DynamicForms dynamicFormsParams,
      @Nullable final RelationshipType relationshipType,
      final Map<String, Object> properties)
      throws VisualizationException {
    // The flag is set on a copy so the caller's map is not changed. The original map is still used
    // for the connection.
    final Map<String, Object> expandProperties = new HashMap<>(properties);
    expandProperties.put("includeTable", false);

    // generate query
    String query = "";
    try (Connection conn = getConnection(properties);) {
      LOG.debug("Executing expand action for graphName: {}", graphName);
      // This connection and statement are used only to build the query text, with identifiers
      // quoted by JDBC. The query itself runs later through execute.
      query = PgqlExpandQueryBuilder.generateExpandQuery(conn.createStatement(), schema, graphName, selectedVertices, hops, relationshipType);
    } catch (SQLException e) {
      throw new IllegalStateException("Could not get connection from data source.", e);
    }

    // get results for performing expansion
    final Optional<Result> result;
    try {
      // Graph and schema are passed as null because the generated query text names the graph.
      result = this.execute(query, null, null, expandProperties);
    } catch (PgqlException | SQLException | IOException e) {
      throw new VisualizationException("Exception while executing expand query.", e);
    }

    if (!result.isPresent()) {
      throw new VisualizationException("Result is not present after query execution.");
    }

    // Only a NETWORK result can be mapped to ResultNetwork. Anything else is rejected before
    // parsing the JSON.
    if (result.get().getType() != ResultType.NETWORK) {
      throw new VisualizationException("ResultType is not NETWORK.");
    }

    final String json = result.get().getJson();
    LOG.debug("JSON obteined from execute API: {}", json);

    final ResultNetwork resultNetwork;
    try {
      resultNetwork = mapper.readValue(json, ResultNetwork.class);
    } catch (JsonProcessingException e) {
      throw new VisualizationException("Exception happened when trying to build ResultBoth object.", e);
    }
    // The type is forced to GRAPH_ONLY, consistent with includeTable being false above.
    resultNetwork.setResultType(oracle.gvt.models.ResultType.GRAPH_ONLY);

    return resultNetwork;

  }

  public GraphSchema getGraphSchema(String graphOwner, String graphName, Map<String, Object> properties)
      throws GetGraphSchemaException {
    try (Connection conn = getConnection(properties)) {
      return PgqlGraphSchema.getGraphSchema(conn, graphOwner, graphName);
    } catch (SQLException e) {
      // A failure to connect surfaces as an unchecked RuntimeException, not the declared
      // GetGraphSchemaException.
      throw new RuntimeException("Was not able to open connection", e);
    }
  }

  @Override
  public GraphCount getCountsForUniqueElementId(
      String query,
      List<String> vertexColumns,
      List<String> edgeColumns,
      Map<String, Object> properties)
          throws GetGraphCountException {
    try (Connection connection = getConnection(properties)) {
      connection.setAutoCommit(false);
      PgqlConnection pgqlConnection = PgqlConnection.getConnection(connection);
      GraphQuery graphQuery = QueryEnhancerUtils.parseQuery(query, null, null);
      // The query is rewritten as in createCursorWrapper, so vertexColumns and edgeColumns must
      // name columns of the rewritten query.
      Enhancer enhancer = new Enhancer(graphQuery, getGraph(graphQuery.getGraphName().getSchemaName(), graphQuery.getGraphName().getName(), properties), isDirectedSupported());

      Pair<Boolean, String> canViz = enhancer.checkIfVisualizable();
      if (canViz.getFirst()) {
        Enhancement enhancement = enhancer.enhance();
        query = "/*ALLOW_REFERENCING_ANY_PROPERTY*/ " + enhancement.getQuery().toString();
      } else {
        query = graphQuery.toString();
      }

      String threadsPerTaskString = (String) properties.get("parallelism");
      int threadsPerTask = threadsPerTaskString == null ? DEFAULT_PARALLEL : Integer.parseInt(threadsPerTaskString);
      String timeoutString = (String) properties.get(TIME_OUT_ATTRIBUTE);
      int timeout = timeoutString == null ? DEFAULT_TIMEOUT : Integer.parseInt(timeoutString);
      String dynamicSamplingString = (String) properties.get(DYNAMIC_SAMPLING_ATTRIBUTE);
      int dynamicSampling = dynamicSamplingString == null ? DEFAULT_DS : Integer.parseInt(dynamicSamplingString);
      String options = (String) properties.getOrDefault("options", "");

      try (PgqlStatement pgqlStatement = pgqlConnection.createStatement()) {
        PgqlResultSet resultSet = pgqlStatement.executeQuery(query, timeout, threadsPerTask, dynamicSampling, DEFAULT_MAX_RESULTS, options);

        // The counting reads the result set before the statement and connection close.
        GraphCount graphCount = GraphCountUtils.countDistinctElements(resultSet, vertexColumns, edgeColumns);

        return graphCount;
      }

    } catch (SQLException | PgqlException ex) {
      throw new GetGraphCountException(ex);
    }
  }

  @Override
  public Graphs getGraphsList(Map<String, Object> properties) throws GetGraphListException {
    final Graphs graphs = new Graphs();
    try (Connection conn = getConnection(properties)) {
      conn.setAutoCommit(false);
      // Every graph found is reported with state DATABASE.
      List<GraphOwnerAndName> propertyGraphs = PgViewMetadataInformation.getPgViewNames(conn).stream()
          .map(p -> new GraphOwnerAndName().schema(p.getSchema()).name(p.getGraphName()).state(GraphState.DATABASE))
          .collect(Collectors.toList());
      graphs.setGraphs(propertyGraphs);
      return graphs;
    } catch (SQLException e) {
      throw new GetGraphListException("An error occured while getting the list of graphs.", e);
    }
  }

}
