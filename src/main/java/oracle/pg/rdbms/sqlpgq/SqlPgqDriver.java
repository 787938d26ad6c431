/*
 * Runs SQL property graph queries against the database for the visualization front end, with a
 * fresh connection from the parent driver for each call, driven by a properties map. The
 * constructor loads SQL text from classpath resources into static strings that later calls extend
 * with anonymous blocks; these strings are shared by all instances and replaced each time a driver
 * is built. execute runs the query once to build a tab-separated table, opens it again as a
 * DBMS_SQL cursor number and passes that to ORA_SQLGRAPH_TO_JSON, then returns a NETWORK result,
 * or a TABLE or TEXT result instead. Other methods list graphs, read schema and counts as JSON
 * mapped with the inherited mapper, build cursor wrappers and expand selected vertices. Several
 * interface methods throw UnsupportedOperationException.
 */
package oracle.pg.rdbms.sqlpgq;

import com.fasterxml.jackson.core.JsonProcessingException;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import oracle.datastudio.graphviz.gvt.GvtFormatter;
import oracle.datastudio.graphviz.gvt.json.ResultGraph;
import oracle.gvt.models.DynamicForms;
import oracle.gvt.models.GraphCount;
import oracle.gvt.models.GraphOwnerAndName;
import oracle.gvt.models.GraphSchema;
import oracle.gvt.models.GraphState;
import oracle.gvt.models.Graphs;
import oracle.gvt.models.RelationshipType;
import oracle.gvt.models.ResultNetwork;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;
import oracle.pg.rdbms.RdbmsDriver;
import oracle.pg.rdbms.sqlpgq.exception.SqlPgqVisualizationException;
import oracle.pgql.lang.PgqlException;
import oracle.pgx.graphviz.driver.CursorWrapper;
import oracle.pgx.graphviz.driver.GraphInformation;
import oracle.pgx.graphviz.driver.GraphName;
import oracle.pgx.graphviz.driver.exception.CursorException;
import oracle.pgx.graphviz.driver.exception.GetGraphCountException;
import oracle.pgx.graphviz.driver.exception.GetGraphInformationException;
import oracle.pgx.graphviz.driver.exception.GetGraphListException;
import oracle.pgx.graphviz.driver.exception.GetGraphSchemaException;
import oracle.pgx.graphviz.driver.exception.VisualizationException;
import oracle.pgx.graphviz.formatter.EnhancedResultSet;
import oracle.pgx.graphviz.formatter.Result;
import oracle.pgx.graphviz.formatter.ResultType;
import oracle.pgx.graphviz.formatter.Table;
import oracle.sql.json.OracleJsonArray;
import oracle.sql.json.OracleJsonFactory;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SqlPgqDriver extends RdbmsDriver {
  private static final Logger LOG = LoggerFactory.getLogger(SqlPgqDriver.class);
  private static final String GVT_CLASS_NAME = GvtFormatter.class.getName();

  /**
   * Both are null until the first constructor call and hold resource text that later calls run as
   * SQL.
   */
  private static String getMetadataFunction;
  private static String getCountsFunction;

  /**
   * Compared with SQLException.getErrorCode() in execute to turn database failures into specific
   * exceptions or fallbacks.
   */
  public static int ORA_CODE_NON_VISUALIZABLE_RESULT = 20000;
  public static int ORA_CODE_FUNCTION_NOT_INSTALLED = 6553;
  public static int ORA_CODE_NO_DATA_FOUND = 1403;
  /**
   * Matched as substrings of the database error text; if any of the three appears with
   * ORA_CODE_NON_VISUALIZABLE_RESULT, execute returns the table alone instead of failing.
   */
  private static String SQL_FUNCTION_ERROR_MESSAGE =
      "Please add vertex_id/edge_id in CLOUMNS clause";
  private static String SQL_FUNCTION_ERROR_MESSAGE_2 =
      "Please add vertex_id/edge_id in both the COLUMNS and SELECT clause";
  private static String SQL_FUNCTION_ERROR_MESSAGE_3 =
      "Please add vertex_id/edge_id to the COLUMNS clause and project the corresponding column name in the SELECT clause";
  public static final String EXECUTION_SUCCESS_MESSAGE = "The statement was executed successfully. No rows returned.";
  public static final String ONE_ROW_PER_STEP_ERROR_MESSAGE =  "Visualizing queries that use ONE ROW PER clause cannot use graphs with aliases for vertex or edge tables. Please create a graph without aliases for vertex or edge tables and re-try your query.";

  private static String visualizeQuery;

  public SqlPgqDriver(Map<String, Object> properties) throws SQLException, IOException {
    super(properties);
    // The appended block has four placeholders, bound in execute as: CLOB out value, DBMS_SQL
    // cursor number, start row and page size.
    visualizeQuery = readFunction("/cust_sqlgraph_json.sql")
        + " BEGIN ? := ORA_SQLGRAPH_TO_JSON(?, ?, ?); END;";
    getMetadataFunction = readFunction("/get_graph_metadata.sql");
    // Placeholders for counts: CLOB out value, query text, vertex column JSON array and edge
    // column JSON array.
    getCountsFunction = readFunction("/ora_sqlgraph_get_counts.sql")
        + " BEGIN ? := ORA_SQLGRAPH_GET_COUNTS(?, ?, ?); END;";
  }

  /**
   * The leading slash in the names passed in makes the lookup start at the classpath root; the
   * stream is closed after reading.
   */
  private String readFunction(String functionName) throws IOException {
    try (InputStream in = this.getClass().getResourceAsStream(functionName)) {
      return IOUtils.toString(in, StandardCharsets.UTF_8);
    }
  }

  private static final String QUERY_GET_GRAPH_NAMES =
      "SELECT OWNER, GRAPH_NAME FROM SYS.ALL_PROPERTY_GRAPHS";

  /**
   * Rows whose owner or graph name is null are skipped, and repeated pairs collapse through the
   * set, per GraphName equality.
   */
  private static Set<GraphName> getGraphNames(@Nonnull Connection conn) throws SQLException {
    Set<GraphName> pgSqlNames = new HashSet<>();
    try (PreparedStatement preparedStatement = conn.prepareStatement(QUERY_GET_GRAPH_NAMES);
        ResultSet rs = preparedStatement.executeQuery();) {
      while (rs.next()) {
        String schema = rs.getString(1);
        String graphName = rs.getString(2);
        if (graphName != null && schema != null) {
          GraphName graphNameObject = new GraphName(schema, graphName);
          if (!pgSqlNames.contains(graphNameObject)) {
            LOG.debug("Graph added to the list: {}", graphNameObject.toString());
            pgSqlNames.add(graphNameObject);
          }
        }
      }
      return pgSqlNames;
    }
  }

  public EnhancedResultSet query(@Nonnull String query,
      String graphName,
      @Nullable String schema,
      Map<String, Object> properties) throws PgqlException, SQLException {
    throw new UnsupportedOperationException();
  }

  public String modify(@Nonnull String pgqlQuery,
      String graphName,
      Map<String, Object> properties) throws PgqlException, SQLException {
    throw new UnsupportedOperationException();
  }

  /**
   * The connection is closed when the call returns; the returned set is built before that and
   * holds no database state.
   */
  public Collection<GraphName> getGraphs(Map<String, Object> properties) throws SQLException {
    try (Connection conn = getConnection(properties);) {
      return getGraphNames(conn);
    }
  }

  /**
   * If the query returns no row, result stays empty, Jackson cannot map empty content, and the
   * caller gets IllegalArgumentException instead of a schema.
   */
  public GraphSchema getGraphSchema(String graphOwner, String graphName,
      Map<String, Object> properties) throws GetGraphSchemaException {
    LOG.debug("Started get graph schema process for graph: {} and owner: {}", graphName,
        graphOwner);
    String result = "";
    GraphSchema schema = new GraphSchema();
    try {
      try (Connection conn = getConnection(properties)) {
        // The metadata resource text is placed before the SELECT so the statement can call
        // get_graph_metadata with owner and name binds.
        String finalQuery =
            getMetadataFunction + " SELECT get_graph_metadata(?, ?) AS RESULT FROM SYS.DUAL";
        try (PreparedStatement preparedStatement = conn.prepareStatement(finalQuery);) {
          preparedStatement.setString(1, graphOwner);
          preparedStatement.setString(2, graphName);
          ResultSet rs = preparedStatement.executeQuery();
          if (rs.next()) {
            result = rs.getString("RESULT");
            LOG.debug("Executed get graph schema query, got following result: {}", result);
          }
        }
        schema = mapper.readValue(result, GraphSchema.class);
      }
      return schema;
    } catch (SQLException e) {
      throw new GetGraphSchemaException(e);
    } catch (JsonProcessingException e) {
      LOG.error("Error during graph schema mapping", e);
      throw new IllegalArgumentException("JSON Schema returned by the database was invalid.");
    }
  }

  /**
   * A null column list is sent as SQL NULL, not as an empty array; a null CLOB from the function
   * yields zero vertex and edge counts.
   */
  public GraphCount getCountsForUniqueElementId(String query, List<String> vertexColumns, List<String> edgeColumns, Map<String, Object> properties)
      throws GetGraphCountException {
    LOG.debug("Started get counts process for query: {}", query);
    try {
      try (Connection conn = getConnection(properties);
          OracleCallableStatement cs = (OracleCallableStatement)conn.prepareCall(getCountsFunction)) {
        String result = "";
        cs.registerOutParameter(1, Types.CLOB);
        cs.setString(2, query);
        
        OracleJsonFactory factory = new OracleJsonFactory();
        // Indices 3 and 4 must match the placeholders appended to getCountsFunction in the
        // constructor.
        setJsonArrayParameter(cs, 3, vertexColumns, factory);
        setJsonArrayParameter(cs, 4, edgeColumns, factory);
        cs.execute();
        result = cs.getString(1);
        if (result == null) {
          LOG.warn("Received null result from counts query for: {}", query);
          return new GraphCount().vertexCount(0).edgeCount(0);
        }
        LOG.debug("Executed get counts query, got following result: {}", result);
        return mapper.readValue(result, GraphCount.class);
      }
    } catch (SQLException e) {
      throw new GetGraphCountException(e);
    } catch (JsonProcessingException e) {
      LOG.error("Error during counts mapping", e);
      throw new IllegalArgumentException("JSON returned by the database was invalid.", e);
    }
  }    
  /**
   * For example, a list holding "ID" binds the JSON array ["ID"], an empty list binds [], and null
   * binds a JSON-typed NULL.
   */
  private void setJsonArrayParameter(OracleCallableStatement cs, int parameterIndex, List<String> columns,
      OracleJsonFactory factory) throws SQLException {
    if (columns == null) {
      cs.setNull(parameterIndex, OracleTypes.JSON);
    } else {
      OracleJsonArray jsonArray = factory.createArray();
      for (String col : columns) {
        jsonArray.add(col);
      }
      cs.setObject(parameterIndex, jsonArray, OracleTypes.JSON);
    }
  }    

  @Nonnull
  public GraphInformation getGraph(@Nullable String schemaName,
      @Nonnull String name,
      Map<String, Object> properties) throws SQLException {
    throw new UnsupportedOperationException();
  }

  public boolean isDirectedSupported() {
    throw new UnsupportedOperationException();
  }

  public boolean supportsMultipleIterations() {
    throw new UnsupportedOperationException();
  }

  /**
   * Nothing to release here because each method opens and closes its own connection.
   */
  public void close() {

  }

  /**
   * The header comes from result set column names and the rows are paged with
   * skip(start).limit(size), so start 10 and size 5 gives rows 11 to 15. Skipped rows are still
   * fetched. A result with columns but no rows gives the header line followed by a newline; only a
   * result with no columns gives the empty string, which execute reads as a statement that
   * returned nothing.
   */
  private String constructTable(Connection conn, String query, int start, int size) throws SQLException {
    List<String> header = new ArrayList<String>();
    try (PreparedStatement preparedStatement = conn.prepareStatement(query);) {
      ResultSet rs = preparedStatement.executeQuery();
      ResultSetMetaData resultSetMetaData = rs.getMetaData();
      int count = resultSetMetaData.getColumnCount();
      for (int i = 1; i <= count; i++) {
        String columnName = resultSetMetaData.getColumnName(i);
        header.add(columnName);
      }
      Table table = new SqlPgqResultSetTable(rs, header);
      // The result set is closed with its statement when this try block ends.
      if (table.getHeader().size() > 0) {
        return String.join("\t", table.getHeader()) + "\n" +
            StreamSupport
                .stream(table.getRows().spliterator(), false).skip(start).limit(size)
                .map(cells -> cells.stream()
                    .map(GvtFormatter::toStringValue)
                    .collect(Collectors.joining("\t")))
                .collect(Collectors.joining("\n"));
      }
    }

    return "";
  }

  /**
   * The graph text is parsed into ResultGraph so it is embedded in the output as a JSON object,
   * not as a quoted string.
   */
  private Optional<Result> constructFullJson(String graph, String table, String schema, String graphName, Map<String, Object> properties) throws JsonProcessingException {
    Map<String, Object> ret = new HashMap<>();
    // includeTable defaults to true; expandGraph sets it to false to send only the network.
    boolean includeTable = GvtFormatter.getBooleanPropertyOrDefault(properties, "includeTable", true);
    ResultGraph resultGraph = mapper.readValue(graph, ResultGraph.class);
    ret.put("graph", resultGraph);
    ret.put("name", graphName);
    ret.put("schema", schema);
    // A new random id is made on every call, so repeated runs of the same query get different ids.
    ret.put("resultSetId", UUID.randomUUID().toString());
    if(includeTable) {
      ret.put("table", table);
    }
    String json = mapper.writeValueAsString(ret);
    LOG.debug("Result as JSON: {}", json);
    return Optional.of(new Result(ResultType.NETWORK, json));
  }

  /**
   * The result JSON has only a table key.
   */
  private Optional<Result> constructTableJson(String table, String schema, String graphName) throws JsonProcessingException {
    Map<String, Object> ret = new HashMap<>();
    ret.put("table", table);
    String json = mapper.writeValueAsString(ret);
    return Optional.of(new Result(ResultType.TABLE, json));
  }

  /**
   * Steps run in order: resolve schema and paging, build the table, stop early when it is empty,
   * open a cursor on a second run of the query, then call the JSON function and choose the result
   * type from its output or its error code.
   */
  @Override
  public Optional<Result> execute(String query, @Nullable String schema, String graphName, Map<String, Object> properties) {
    try (Connection conn = getConnection(properties);) {
      if (schema == null) {
        // A missing schema falls back to the connection's current schema, and that value is what
        // appears in the result JSON.
        schema = conn.getSchema();
      }
  
      String formatterClass = (String) properties.getOrDefault("graphviz.formatter.class", GVT_CLASS_NAME);
      // Values are parsed via toString, so Integer or String properties both work; defaults are
      // size 100 and start 0, and text that is not a number raises NumberFormatException, which is
      // not wrapped.
      int size = Integer.parseInt(properties.getOrDefault("size", 100).toString());
      int start = Integer.parseInt(properties.getOrDefault("start", 0).toString());
  
      // Only GvtFormatter output is produced, so any other formatter class is refused before the
      // query runs.
      if (!formatterClass.equals(GVT_CLASS_NAME)) {
        throw new IllegalArgumentException("The formatter specified does not exist");
  
      } 
      String table = null;
      // This is the first of two runs of the query; openCursor runs it again for the graph
      // function.
      table = constructTable(conn, query, start, size);
      // An empty table means no columns, so a TEXT message is returned and no cursor is opened.
      if (table != null && table.isEmpty()) {
        return Optional.of(new Result(ResultType.TEXT, EXECUTION_SUCCESS_MESSAGE));
      }
  
      Integer cursorId = openCursor(query, conn);

      try (CallableStatement cs = conn.prepareCall(visualizeQuery);) {
        cs.registerOutParameter(1, Types.CLOB);
        cs.setLong(2, cursorId);
        cs.setInt(3, start);
        // Integer.MAX_VALUE stands for no page limit and is bound as NULL instead of a number.
        if (size == Integer.MAX_VALUE) {
          cs.setNull(4, Types.INTEGER);
        } else {
          cs.setInt(4, size);
        }
        cs.execute();
        String graphResult = cs.getString(1);

        if (graphResult != null) {
          LOG.debug("Result from function {}",  graphResult);
          return constructFullJson(graphResult, table, schema, graphName, properties);
        }
      } catch (SQLException e) {
        // Each case below throws or returns before the rethrow; unlisted codes, and code 20000
        // errors whose text matches none of the checks, reach the rethrow.
        int oraCode = e.getErrorCode();
        if (oraCode == ORA_CODE_NON_VISUALIZABLE_RESULT) {
          // Queries with a ONE ROW PER clause cannot visualize graphs that alias vertex or edge tables.
          if (StringUtils.containsIgnoreCase(query, "ONE ROW PER") & e.getMessage().contains("not found in graph")) {
            throw new IllegalStateException(ONE_ROW_PER_STEP_ERROR_MESSAGE);
          } else if (e.getMessage().contains(SQL_FUNCTION_ERROR_MESSAGE) || e.getMessage().contains(SQL_FUNCTION_ERROR_MESSAGE_2) || e.getMessage().contains(SQL_FUNCTION_ERROR_MESSAGE_3)) {
            // The database could not build a graph from the projected columns, so the already
            // built table is returned as a TABLE result.
            return constructTableJson(table, schema, graphName);
          }
        } else if (oraCode == ORA_CODE_FUNCTION_NOT_INSTALLED) {
          throw new IllegalArgumentException("This feature is only supported on Oracle Database version 23.4 or newer");
        }  else if (oraCode == ORA_CODE_NO_DATA_FOUND) {
          throw new IllegalStateException("The result is empty.");
        }
        // Rethrown errors reach the outer catch and are wrapped in SqlPgqVisualizationException.
        throw e;
      }
      throw new IllegalArgumentException("The formatter specified does not exist");
    } catch (SQLException | IOException ex) {
      // Jackson's JsonProcessingException extends IOException, so JSON build failures are wrapped
      // here as well.
      throw new SqlPgqVisualizationException(ex);
    }
  }

  /**
   * supplyAsync with no executor runs on the common ForkJoinPool, and exceptions thrown by execute
   * complete the future exceptionally.
   */
  public Future<Optional<Result>> executeAsync(String query, @Nullable String schema,
      String graphName, Map<String, Object> properties) {
    Future<Optional<Result>> queryExecution =  CompletableFuture
          .supplyAsync(() -> execute(query, schema, graphName, properties));
    return queryExecution;
  }

  /**
   * Unlike executeAsync, failures are logged at debug level and the future completes with null, so
   * callers must check for null rather than catch.
   */
  public Future<CursorWrapper> createCursorWrapperAsync(String connectionId, String query,
      Map<String, Object> properties) {
    return CompletableFuture
        .supplyAsync(()-> {
          try {
            return createCursorWrapper(connectionId, query, properties);
          } catch (CursorException e) {
            throw new RuntimeException(e);
          }
          })
          .exceptionally(ex -> {
            LOG.debug(ex.getMessage());
            return null;
          });
  }

  /**
   * On success the connection is owned by the returned wrapper and is not closed here. A cursor is
   * opened only when the result has at least one column, and queries containing ONE ROW PER are
   * flagged on the wrapper.
   */
  public CursorWrapper createCursorWrapper(String connectionId, String query,
      Map<String, Object> properties) throws CursorException {
    SqlCursorWrapper cursorWrapper = null;
    try {
      Connection connection = getConnection(properties);
      cursorWrapper = new SqlCursorWrapper(connectionId, connection);
      Table table = getResultTable(query, connection);
      cursorWrapper.setResultTable(table);
      if(table.getHeader().size() > 0) {
        Integer cursorId = openCursor(query, connection);
        cursorWrapper.setCursorId(cursorId);
        if (StringUtils.containsIgnoreCase(query, "ONE ROW PER")) {
          cursorWrapper.setHasOneRowPerStep(true);
        }
      }
      return cursorWrapper;
    } catch (SQLException | IOException ex) {
      LOG.error("Failed to create cursor and execute query", ex);
      // The wrapper already holds the connection, so closing it is the cleanup path when a later
      // step fails.
      if (cursorWrapper != null) {
        try {
          cursorWrapper.close();
        } catch (SQLException e) {
          throw new CursorException(e.getMessage());
        }
      }
      // SQL errors keep only their message; other errors are passed as the cause.
      if (ex instanceof SQLException) {
        throw new CursorException(ex.getMessage());
      }
      throw new CursorException(ex);
    }
  }

  /**
   * The query is opened as a SYS_REFCURSOR and turned into a DBMS_SQL cursor number, which is only
   * valid in the same database session, so the caller must use it on this connection.
   */
  private Integer openCursor(String query, Connection connection) throws SQLException {
    String dmbsOpenCursor =
        "DECLARE c SYS_REFCURSOR; BEGIN OPEN c FOR ?; ?:= DBMS_SQL.TO_CURSOR_NUMBER(c); END;";
    try (CallableStatement cs = connection.prepareCall(dmbsOpenCursor)) {
      cs.setString(1, query);
      cs.registerOutParameter(2, Types.NUMERIC);
      cs.execute();
      return cs.getInt(2);
    }
  }

  /**
   * The statement and result set stay open because the returned table reads rows lazily; the table
   * closes the result set once its rows run out.
   */
  private Table getResultTable(String query, Connection connection) throws SQLException {
    List<String> header = new ArrayList<String>();
    PreparedStatement preparedStatement = connection.prepareStatement(query);
    ResultSet rs = preparedStatement.executeQuery();
    ResultSetMetaData resultSetMetaData = rs.getMetaData();
    int count = resultSetMetaData.getColumnCount();
    for (int i = 1; i <= count; i++) {
      String columnName = resultSetMetaData.getColumnName(i);
      header.add(columnName);
    }
    return new SqlPgqResultSetTable(rs, header);
  }

  public oracle.gvt.models.GraphInformation getGraphInformation(String graphName,
      @Nullable String schemaName, Map<String, Object> properties) throws GetGraphInformationException {
    try (Connection conn = getConnection(properties);) {
      // Missing schemaName is passed through unchanged for SqlGraphInformation to handle.
      return SqlGraphInformation.getSqlGraphInformation(schemaName, graphName, conn);
    } catch (SQLException ex) {
      throw new GetGraphInformationException("An error happened while getting graph information of " + graphName, ex);
    }
  }

  public ResultNetwork expandGraph(@Nullable String schema, String graphName, String[] selectedVertices, int hops, DynamicForms dynamicFormsParams, Map<String, Object> properties)
      throws VisualizationException {
    // Defaults the relationship type to DESCENDANT.
    return expandGraph(schema, graphName, selectedVertices, hops, dynamicFormsParams, RelationshipType.DESCENDANT, properties);
  }

  public ResultNetwork expandGraph(@Nullable String schema, String graphName, String[] selectedVertices, int hops,
      DynamicForms dynamicFormsParams, @Nullable RelationshipType relationshipType, Map<String, Object> properties)
      throws VisualizationException {

    // Do not include tabular result in JSON when expanding, we only need the network response.
    Map<String, Object> expandProperties = new HashMap<>(properties);
    // The copy keeps the caller's map unchanged while turning off the table for this call.
    expandProperties.put("includeTable", false);

    String query = "";
    try(Connection conn = getConnection(properties)){
      LOG.debug("Executing expand action for graphName: {}", graphName);
      // The statement is used only to build the query text; the connection closes after that, and
      // execute opens a new one to run it.
      query = SqlExpandQueryBuilder.generateExpandQuery(conn.createStatement(), schema, graphName, selectedVertices, hops, relationshipType);
    } catch (SQLException e) {
      throw new IllegalStateException("Could not get connection from data source.", e);
    }    

    // graphName is passed as null, so the name field in the result JSON is null.
    Optional<Result> result = this.execute(query, schema, null, expandProperties);
    
    if(!result.isPresent()) {
      throw new VisualizationException("Result is not present after query execution.");
    }

    // TABLE or TEXT results, such as the ONE ROW PER column fallback or the no-rows message,
    // cannot be expanded and are rejected.
    if(result.get().getType() != ResultType.NETWORK) {
      throw new VisualizationException("ResultType is not NETWORK.");
    }

    String json =  result.get().getJson();

    LOG.debug("JSON obteined from execute API: {}", json);
    
    ResultNetwork resultNetwork; 
    try {
      resultNetwork = mapper.readValue(json, ResultNetwork.class);
    } catch (JsonProcessingException e) {
      throw new VisualizationException("Exception happened when trying to build ResultNetwork object.", e);
    }
    // The type is set after mapping, overriding whatever the mapped JSON held.
    resultNetwork.setResultType(oracle.gvt.models.ResultType.GRAPH_ONLY);
    return resultNetwork;
  }

  public Graphs getGraphsList(Map<String, Object> properties) throws GetGraphListException {
    Graphs graphs = new Graphs();
    try (Connection conn = getConnection(properties);) {
      // Every graph read from the catalog is reported with state DATABASE.
      List<GraphOwnerAndName> propertyGraphs = getGraphNames(conn).stream()
          .map(p -> new GraphOwnerAndName().schema(p.getSchema()).name(p.getGraphName())
              .state(GraphState.DATABASE)).collect(Collectors.toList());
      graphs.setGraphs(propertyGraphs);
      return graphs;
    } catch (SQLException e) {
      throw new GetGraphListException("An error occured while getting the list of graphs.", e);
    }
   }

}
