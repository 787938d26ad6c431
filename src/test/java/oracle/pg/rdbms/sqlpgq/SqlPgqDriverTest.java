/*
 * Exercises the SQL property graph driver against a recording connection, which keeps every
 * statement and its binds, can rewrite statement text before H2 runs it, and lets a scripted
 * handler answer PL/SQL calls. The constructor builds one connection and one driver per test
 * instance. Each test may swap the rewrite or call handler on that shared connection, so the swap
 * must come before the driver call it should affect. Assertions check both the results and the
 * exact text and bind positions the driver sent, while the dictionary test points the driver at a
 * separate H2 database holding SYS tables.
 */
package oracle.pg.rdbms.sqlpgq;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import oracle.gvt.models.GraphCount;
import oracle.gvt.models.GraphInformation;
import oracle.gvt.models.GraphOwnerAndName;
import oracle.gvt.models.GraphSchema;
import oracle.gvt.models.GraphState;
import oracle.gvt.models.RelationshipType;
import oracle.gvt.models.ResultNetwork;
import oracle.pg.rdbms.RdbmsDriver;
import oracle.pg.rdbms.RecordingConnection;
import oracle.pg.rdbms.sqlpgq.exception.SqlPgqVisualizationException;
import oracle.pgx.graphviz.driver.CursorWrapper;
import oracle.pgx.graphviz.formatter.Result;
import oracle.pgx.graphviz.formatter.ResultType;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;

/**
 * The SQL property graph driver: the listing and graph information on H2 with the dictionary
 * views they read; the query and call text it gives the database (recorded) and how it
 * turns the database functions' answers and error codes into results.
 */
class SqlPgqDriverTest {

  /**
   * Parses result JSON so single fields can be compared rather than whole strings.
   */
  private static final ObjectMapper MAPPER = new ObjectMapper();
  /**
   * H2 cannot run GRAPH_TABLE, so the constructor's rewrite swaps this exact text for ON_H2, while
   * the recorded statements keep the original.
   */
  private static final String QUERY =
      "SELECT * FROM GRAPH_TABLE (HR.SOCIAL MATCH (x) COLUMNS (vertex_id(x) AS ID_X, x.NAME AS NAME))";
  /**
   * Two rows with the same column names as QUERY, each holding a JSON text in ID_X; results build
   * their tab-separated table from these rows.
   */
  private static final String ON_H2 = "SELECT '{\"ELEM_TABLE\":\"PERSONS\"}' AS ID_X, 'Ann' AS NAME FROM DUAL"
      + " UNION ALL SELECT '{\"ELEM_TABLE\":\"PERSONS\"}', 'Bob' FROM DUAL";
  /**
   * Answer of the visualization function with one vertex and no edges; isLastResultSet is a %s
   * slot so each test can say whether more pages follow.
   */
  private static final String GRAPH = "{\"vertices\":[{\"id\":\"PERSONS{\\\"ID\\\":1}\",\"labels\":[\"PERSON\"],"
      + "\"properties\":{\"NAME\":\"Ann\"}}],\"edges\":[],\"numResults\":1,\"graphOwner\":\"HR\",\"graphName\":\"SOCIAL\","
      + "\"isLastResultSet\":%s,\"vertexIdColumnNames\":[\"ID_X\"],\"edgeIdColumnNames\":[]}";
  /**
   * Tail of the block that calls the visualization function: bind 1 is the returned JSON and binds
   * 2 to 4 are its inputs.
   */
  private static final String TO_JSON_CALL = " BEGIN ? := ORA_SQLGRAPH_TO_JSON(?, ?, ?); END;";

  private final RecordingConnection db;
  private final SqlPgqDriver driver;
  /**
   * Driver properties shared by the constructor and the tests; tests add paging keys such as size
   * and start, or replace the data source.
   */
  private final Map<String, Object> props = new HashMap<>();

  SqlPgqDriverTest() throws Exception {
    db = new RecordingConnection("sqlpgq");
    // Only the exact QUERY text is rewritten, so every other statement reaches H2 unchanged.
    db.rewrite = sql -> sql.equals(QUERY) ? ON_H2 : sql;
    // The cursor-opening block answers output bind 2 with 7, the cursor number later passed to the
    // visualization call, and that call answers with a last-page graph; any other call returns no
    // outputs.
    db.call = (sql, in) -> sql.startsWith("DECLARE c SYS_REFCURSOR") ? Map.of(2, 7)
        : sql.endsWith(TO_JSON_CALL) ? Map.of(1, String.format(GRAPH, true)) : Map.of();
    props.put(RdbmsDriver.DATASOURCE_ATTRIBUTE, db.dataSource());
    // The driver takes its data source from props, here the recording connection's.
    driver = new SqlPgqDriver(props);
  }

  @Test
  void graphsAndTheirInformationComeFromTheDictionary() throws Exception {
    // A separate named in-memory database in Oracle mode, kept open while the JVM runs, holds the
    // SYS dictionary tables the driver reads.
    JdbcDataSource h2 = new JdbcDataSource();
    h2.setURL("jdbc:h2:mem:sqlpgq-dictionary;MODE=Oracle;DB_CLOSE_DELAY=-1");
    try (Statement sql = h2.getConnection().createStatement()) {
      sql.execute("CREATE SCHEMA SYS");
      sql.execute("CREATE TABLE SYS.ALL_PROPERTY_GRAPHS(OWNER VARCHAR, GRAPH_NAME VARCHAR)");
      // The duplicate HR.SOCIAL row and the row with a null owner check that the listing yields
      // each graph once and leaves out the ownerless one, so only two graphs are expected.
      sql.execute("INSERT INTO SYS.ALL_PROPERTY_GRAPHS VALUES ('HR', 'SOCIAL'), ('HR', 'SOCIAL'), (NULL, 'X'), ('SCOTT', 'BANK')");
      sql.execute("CREATE TABLE SYS.ALL_PG_ELEMENTS(OWNER VARCHAR, GRAPH_NAME VARCHAR, ELEMENT_NAME VARCHAR, ELEMENT_KIND VARCHAR)");
      // HR.OTHER rows belong to another graph, so CARS and its label CAR must not show up in
      // SOCIAL's information.
      sql.execute("INSERT INTO SYS.ALL_PG_ELEMENTS VALUES ('HR', 'SOCIAL', 'PERSONS', 'VERTEX'), ('HR', 'SOCIAL', 'KNOWS', 'EDGE'),"
          + " ('HR', 'OTHER', 'CARS', 'VERTEX')");
      sql.execute("CREATE TABLE SYS.ALL_PG_ELEMENT_LABELS(OWNER VARCHAR, GRAPH_NAME VARCHAR, ELEMENT_NAME VARCHAR, LABEL_NAME VARCHAR)");
      sql.execute("INSERT INTO SYS.ALL_PG_ELEMENT_LABELS VALUES ('HR', 'SOCIAL', 'PERSONS', 'PERSON'),"
          + " ('HR', 'SOCIAL', 'PERSONS', 'EMPLOYEE'), ('HR', 'SOCIAL', 'KNOWS', 'KNOWS'), ('HR', 'OTHER', 'CARS', 'CAR')");
      sql.execute("CREATE TABLE SYS.ALL_PG_PROP_DEFINITIONS(OWNER VARCHAR, GRAPH_NAME VARCHAR, ELEMENT_NAME VARCHAR,"
          + " PROPERTY_NAME VARCHAR, COLUMN_EXPR VARCHAR)");
      sql.execute("INSERT INTO SYS.ALL_PG_PROP_DEFINITIONS VALUES ('HR', 'SOCIAL', 'PERSONS', 'NAME', '\"NAME\"'),"
          + " ('HR', 'SOCIAL', 'KNOWS', 'SINCE', '\"SINCE\"')");
    }
    // From here on the driver reads the H2 dictionary instead of the recording connection.
    props.put(RdbmsDriver.DATASOURCE_ATTRIBUTE, h2);

    List<GraphOwnerAndName> graphs = driver.getGraphsList(props).getGraphs();
    // Sorting before comparing keeps the check independent of the order the driver returns graphs
    // in.
    assertEquals(List.of("HR.SOCIAL", "SCOTT.BANK"), graphs.stream().map(g -> g.getSchema() + "." + g.getName())
        .sorted().collect(Collectors.toList()));
    assertEquals(GraphState.DATABASE, graphs.get(0).getState());
    assertEquals(2, driver.getGraphs(props).size());

    // In this call the graph name comes before the owner.
    GraphInformation information = driver.getGraphInformation("SOCIAL", "HR", props);
    // Both labels of PERSONS appear, in alphabetical order.
    assertEquals(List.of("EMPLOYEE", "PERSON"), information.getVertexLabels());
    assertEquals(List.of("NAME"), information.getVertexProperties());
    assertEquals(List.of("KNOWS"), information.getEdgeLabels());
    assertEquals(List.of("SINCE"), information.getEdgeProperties());
  }

  @Test
  void queryIsRunAndItsRowsVisualizedThroughTheDatabaseFunction() throws Exception {
    // size 5 becomes the last input bind of the visualization call, as checked below.
    props.put("size", 5);
    // executeAsync yields a future of an Optional result, and both layers are unwrapped.
    Result result = driver.executeAsync(QUERY, "HR", "SOCIAL", props).get().get();

    assertEquals(ResultType.NETWORK, result.getType());
    JsonNode json = MAPPER.readTree(result.getJson());
    // The table is the header line plus both H2 rows, tab-separated and joined by newlines, with
    // no trailing newline.
    assertEquals("ID_X\tNAME\n{\"ELEM_TABLE\":\"PERSONS\"}\tAnn\n{\"ELEM_TABLE\":\"PERSONS\"}\tBob", json.get("table").asText());
    assertEquals("PERSONS{\"ID\":1}", json.get("graph").get("vertices").get(0).get("id").asText());
    assertEquals("SOCIAL", json.get("name").asText());
    // The cursor is opened for the original QUERY text, not its H2 rewrite.
    assertEquals(Map.of(1, QUERY), db.bindsOf("DECLARE c SYS_REFCURSOR; BEGIN OPEN c FOR ?;"));
    String toJson = db.statements.stream().filter(s -> s.endsWith(TO_JSON_CALL)).findFirst().get();
    assertTrue(toJson.startsWith("DECLARE"));
    // Bind 2 is cursor 7 from the opening block, now as a long; bind 3 is the start offset 0 and
    // bind 4 the page size 5 from props.
    assertEquals(Map.of(2, 7L, 3, 0, 4, 5), db.bindsOf(toJson));
  }

  @Test
  void databaseErrorsOfTheVisualizationFunctionAreMapped() throws Exception {
    // This error text about missing id columns makes the driver fall back to a table-only result
    // instead of failing.
    db.call = failing(new SQLException("ORA-20000: Please add vertex_id/edge_id in CLOUMNS clause", "72000", 20000));
    Result tableOnly = driver.execute(QUERY, "HR", "SOCIAL", props).get();
    assertEquals(ResultType.TABLE, tableOnly.getType());
    assertTrue(MAPPER.readTree(tableOnly.getJson()).get("table").asText().startsWith("ID_X\tNAME\n"));
    // A cursor over the same failing query reports the success message as its graph result and
    // counts as done.
    CursorWrapper cursor = driver.createCursorWrapper("c2", QUERY, props);
    assertEquals(SqlPgqDriver.EXECUTION_SUCCESS_MESSAGE, cursor.getGraphResult(props).get().getJson());
    assertTrue(cursor.isCursorDone());

    // Any other ORA-20000 message reaches the caller as a visualization exception.
    db.call = failing(new SQLException("ORA-20000: Element table P not found in graph HR.SOCIAL", "72000", 20000));
    assertThrows(SqlPgqVisualizationException.class, () -> driver.execute(QUERY, "HR", "SOCIAL", props));
    // The inserted ONE ROW PER STEP clause makes the text differ from QUERY, so the rewrite below
    // maps every statement to ON_H2.
    String oneRowPerStep = QUERY.replace("COLUMNS", "ONE ROW PER STEP (v1, e, v2) COLUMNS");
    db.rewrite = sql -> ON_H2;
    // For a one-row-per-step query, ORA-20000 becomes an IllegalStateException with the driver's
    // fixed message.
    assertEquals(SqlPgqDriver.ONE_ROW_PER_STEP_ERROR_MESSAGE, assertThrows(IllegalStateException.class,
        () -> driver.execute(oneRowPerStep, "HR", "SOCIAL", props)).getMessage());

    // Error 1403 becomes an IllegalStateException saying the result is empty.
    db.call = failing(new SQLException("ORA-01403: no data found", "02000", 1403));
    assertEquals("The result is empty.", assertThrows(IllegalStateException.class,
        () -> driver.execute(QUERY, "HR", "SOCIAL", props)).getMessage());
    // Error 6553 is mapped to IllegalArgumentException.
    db.call = failing(new SQLException("ORA-06553: PLS-201", "65000", 6553));
    assertThrows(IllegalArgumentException.class, () -> driver.execute(QUERY, "HR", "SOCIAL", props));
  }

  /**
   * Opens cursor 7, and the visualization function fails with the error.
   */
  private static RecordingConnection.Call failing(SQLException error) {
    return (sql, in) -> {
      if (sql.startsWith("DECLARE c SYS_REFCURSOR")) {
        return Map.of(2, 7);
      }
      // Every other call, the visualization one included, throws this same exception instance.
      throw error;
    };
  }

  @Test
  void cursorPagesTheTableAndTheGraphSeparately() throws Exception {
    // isLastResultSet is true only when input bind 3, the start offset, is above zero, so a graph
    // page starting at 0 reports more to come.
    db.call = (sql, in) -> sql.startsWith("DECLARE c SYS_REFCURSOR") ? Map.of(2, 7)
        : sql.endsWith(TO_JSON_CALL) ? Map.of(1, String.format(GRAPH, (Integer) in.get(3) > 0)) : Map.of();
    CursorWrapper cursor = driver.createCursorWrapper("c1", QUERY, props);
    // Mutable because start is added later; size 1 pages one row at a time.
    Map<String, Object> page = new HashMap<>(Map.of("size", 1));

    JsonNode first = MAPPER.readTree(cursor.getResult(page).get().getJson());
    assertEquals("ID_X\tNAME\n{\"ELEM_TABLE\":\"PERSONS\"}\tAnn", first.get("table").asText());
    assertEquals("SOCIAL", first.get("name").asText());
    // After one page, both the result set row and the cursor position stand at 1.
    assertEquals(1, cursor.getResultSetRow());
    assertEquals(1, cursor.getCursorPosition());
    assertFalse(cursor.isCursorDone());

    // Table paging continues from row 1 without the graph, and this page has no header line.
    Optional<Result> second = cursor.getTableDataResult(page);
    assertEquals("{\"ELEM_TABLE\":\"PERSONS\"}\tBob", MAPPER.readTree(second.get().getJson()).get("tableResult").asText());
    assertTrue(cursor.isResultSetDone());
    // Once the rows are exhausted, further table requests give the cursor error message.
    assertEquals(CursorWrapper.CURSOR_ERROR_MESSAGE, cursor.getTableDataResult(page).get().getJson());

    // start 1 sets bind 3 to 1, so the scripted function reports the last result set and the
    // cursor becomes done.
    page.put("start", 1);
    assertEquals(ResultType.NETWORK, cursor.getGraphResult(page).get().getType());
    assertTrue(cursor.isCursorDone());
    assertEquals(CursorWrapper.CURSOR_ERROR_MESSAGE, cursor.getGraphResult(page).get().getJson());

    // Closing sends a block that closes DBMS_SQL cursor 7 if it is still open, with the number
    // bound as a long.
    cursor.close();
    assertTrue(cursor.isConnectionClosed());
    assertEquals(Map.of(1, 7L), db.bindsOf("DECLARE c INTEGER := ?; BEGIN IF DBMS_SQL.IS_OPEN(c)"));
  }

  @Test
  void schemaAndCountsComeFromTheDatabaseFunctions() throws Exception {
    String schemaJson = "{\"vertices\":[{\"labels\":[\"PERSON\"],\"properties\":[{\"name\":\"NAME\",\"dataType\":\"string\","
        + "\"actualDataType\":\"VARCHAR2\",\"limits\":[40],\"mandatory\":true}]}],\"edges\":[{\"labels\":[\"KNOWS\"],"
        + "\"sourceVertexLabels\":[\"PERSON\"],\"targetVertexLabels\":[\"PERSON\"]}]}";
    // H2 cannot run WITH FUNCTION, so the metadata query becomes a select of the fixed JSON that
    // keeps two placeholders, leaving the driver's two binds valid.
    db.rewrite = sql -> sql.startsWith("WITH FUNCTION get_graph_metadata")
        ? "SELECT '" + schemaJson + "' AS RESULT FROM DUAL WHERE ? IS NOT NULL AND ? IS NOT NULL" : sql;
    GraphSchema schema = driver.getGraphSchema("HR", "SOCIAL", props);
    assertEquals(40, schema.getVertices().get(0).getProperties().get(0).getLimits().get(0));
    assertEquals(List.of("PERSON"), schema.getEdges().get(0).getSourceVertexLabels());
    // The last recorded statement is the metadata query, which calls the function with owner and
    // graph name bound in that order.
    String metadataQuery = db.statements.get(db.statements.size() - 1);
    assertTrue(metadataQuery.startsWith("WITH FUNCTION")
        && metadataQuery.endsWith(" SELECT get_graph_metadata(?, ?) AS RESULT FROM SYS.DUAL"));
    assertEquals(Map.of(1, "HR", 2, "SOCIAL"), db.bindsOf(metadataQuery));

    // Every call now returns the counts JSON in output bind 1.
    db.call = (sql, in) -> Map.of(1, "{\"vertexCount\":2,\"edgeCount\":1}");
    // The null third argument reaches the call as a null bind 4.
    GraphCount count = driver.getCountsForUniqueElementId(QUERY, List.of("ID_X", "ID_Y"), null, props);
    assertEquals(2, count.getVertexCount());
    assertEquals(1, count.getEdgeCount());
    String countsCall = db.statements.get(db.statements.size() - 1);
    assertTrue(countsCall.startsWith("DECLARE") && countsCall.endsWith(" BEGIN ? := ORA_SQLGRAPH_GET_COUNTS(?, ?, ?); END;"));
    Map<Integer, Object> in = db.bindsOf(countsCall);
    assertEquals(QUERY, in.get(2));
    // The id column list is bound as a value whose string form is a JSON array.
    assertEquals("[\"ID_X\",\"ID_Y\"]", in.get(3).toString());
    assertTrue(in.containsKey(4) && in.get(4) == null);
  }

  @Test
  void expandRunsAGraphTableQueryFromTheSelectedVertices() throws Exception {
    // Expected text for expanding one selected vertex by 2 hops as DESCENDANT: 2 hops give the
    // {,1} quantifier from x to y and then one edge e to z. The selected id is matched against the
    // element table of x's vertex id joined with its key value.
    String expand = "SELECT * FROM GRAPH_TABLE ( \"HR\".\"SOCIAL\" MATCH (x)->{,1} (y) -[e]-> (z)"
        + " WHERE JSON_VALUE(vertex_id(x), '$.ELEM_TABLE') || JSON_QUERY(vertex_id(x), '$.KEY_VALUE' RETURNING VARCHAR2)"
        + " IN ('PERSONS{\"ID\":1}') COLUMNS (vertex_id(y) AS id_y, edge_id(e) AS id_e, vertex_id(z) AS id_z))";
    // Only the exact expected text is rewritten, so any other generated query would fail on H2.
    db.rewrite = sql -> sql.equals(expand) ? ON_H2 : sql;
    ResultNetwork network = driver.expandGraph("HR", "SOCIAL", new String[] {"PERSONS{\"ID\":1}"}, 2, null,
        RelationshipType.DESCENDANT, props);

    assertTrue(db.statements.contains(expand));
    assertEquals(oracle.gvt.models.ResultType.GRAPH_ONLY, network.getResultType());
    // The single vertex comes from the scripted graph JSON.
    assertEquals(1, network.getGraph().vertices.size());
  }
}
