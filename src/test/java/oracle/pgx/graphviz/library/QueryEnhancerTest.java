/*
 * Checks the path from AbstractDriver.execute and executeBatch through QueryEnhancer to the
 * engine-specific query, modify, create and drop methods, and how the answers come back as
 * network, table or text results. TestDriver answers as an engine would: it logs each call in
 * calls, and for a select it uses the Enhancer that the caller stored in the properties map to
 * choose between an enhanced graph result and a plain one-cell table. properties(driver) builds a
 * fresh map holding a QueryEnhancer with GvtFormatter; the driver reads that map and writes to it
 * during each call.
 */
package oracle.pgx.graphviz.library;

import static oracle.pgx.graphviz.GvtTestSupport.edge;
import static oracle.pgx.graphviz.GvtTestSupport.graphInfo;
import static oracle.pgx.graphviz.GvtTestSupport.rows;
import static oracle.pgx.graphviz.GvtTestSupport.vertex;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import oracle.datastudio.graphviz.gvt.GvtFormatter;
import oracle.graphviz.pgql.AbstractDriver;
import oracle.gvt.models.DynamicForms;
import oracle.gvt.models.ExpandTemplate;
import oracle.gvt.models.GraphCount;
import oracle.gvt.models.GraphSchema;
import oracle.gvt.models.Graphs;
import oracle.gvt.models.QueryResults;
import oracle.gvt.models.RelationshipType;
import oracle.gvt.models.ResultGraphAndTable;
import oracle.gvt.models.ResultNetwork;
import oracle.gvt.models.ResultText;
import oracle.pgql.lang.ResultSet;
import oracle.pgx.graphviz.GvtTestSupport.El;
import oracle.pgx.graphviz.GvtTestSupport.Rows;
import oracle.pgx.graphviz.driver.CursorWrapper;
import oracle.pgx.graphviz.driver.Driver;
import oracle.pgx.graphviz.driver.GraphInformation;
import oracle.pgx.graphviz.driver.GraphName;
import oracle.pgx.graphviz.formatter.EnhancedResultSet;
import oracle.pgx.graphviz.formatter.Result;
import oracle.pgx.graphviz.formatter.ResultType;
import oracle.pgx.graphviz.library.enhancer.Enhancement;
import oracle.pgx.graphviz.library.enhancer.Enhancer;

import org.junit.jupiter.api.Test;

class QueryEnhancerTest {

  /**
   * The ON clause names graph g in schema s, so execute must split the qualified name when no
   * graph name is passed.
   */
  private static final String SELECT = "SELECT a, e, b FROM MATCH (a)-[e]->(b) ON s.g";
  private static final String INSERT = "INSERT INTO g VERTEX v LABELS (Person) PROPERTIES (v.name = 'Eve')";

  /** A backend that answers every match query with one match, like the engine drivers do. */
  static class TestDriver extends AbstractDriver {
    /**
     * Calls in the order they arrive, each with the schema and graph name it received, read back
     * by the tests.
     */
    final List<String> calls = new ArrayList<>();

    TestDriver() {
      super(new HashMap<>());
    }

    @Override
    public EnhancedResultSet query(String query, String graphName, String schema, Map<String, Object> properties)
        throws oracle.pgql.lang.PgqlException {
      calls.add("query " + schema + "." + graphName);
      // The Enhancer is taken from the properties map, so execute must store it under
      // Driver.ENHANCER before it calls query; without that entry this line fails with a
      // NullPointerException.
      Enhancer enhancer = (Enhancer) properties.get(Driver.ENHANCER);
      boolean canViz = enhancer.checkIfVisualizable().getFirst();
      // The original header is stored in both branches, so the formatter can show the columns as
      // the user wrote them.
      properties.put(Driver.ORIGINAL_HEADER, enhancer.getOriginalHeader());
      ResultSet<?> rs;
      if (canViz) {
        // Only visualizable queries are enhanced, and the ENHANCEMENT entry is what tells the
        // result set where the ids and labels are.
        Enhancement enhancement = enhancer.enhance();
        properties.put(Driver.ENHANCEMENT, enhancement);
        El alice = vertex(1, "Person", "name", "Alice", "age", 42);
        El bob = vertex(2, "Person", "name", "Bob", "age", 7);
        // Values are keyed by a, e and b, the variables of SELECT, so only that query gets a full
        // graph from this driver.
        rs = rows(enhancement.getProjection(),
            List.of(Map.of("a", alice, "e", edge(10, "knows", alice, bob, "since", 2020), "b", bob)));
      } else {
        // A query that cannot be drawn gets one row holding 2 under its original header, which the
        // COUNT test reads back as the value of c.
        rs = new Rows(enhancer.getOriginalHeader(), List.of(List.of(2L)));
      }
      // canViz decides whether the formatter builds a network result or a table result.
      return getEnhancedResultSet(rs, schema, graphName, canViz, isDirectedSupported(), supportsMultipleIterations(),
          properties);
    }

    @Override
    public String modify(String query, String graphName, Map<String, Object> properties) {
      calls.add("modify " + graphName);
      // Fixed message, checked later in its text form.
      return "1 vertex inserted";
    }

    @Override
    public String create(String query, Map<String, Object> properties) {
      calls.add("create");
      return "created";
    }

    @Override
    public String drop(String query, Map<String, Object> properties) {
      calls.add("drop");
      return "dropped";
    }

    @Override
    public GraphInformation getGraph(String schema, String graphName, Map<String, Object> properties) {
      calls.add("getGraph " + schema + "." + graphName);
      return graphInfo();
    }

    /**
     * Members these tests never reach throw, so any unexpected call fails the test at once.
     */
    public Collection<GraphName> getGraphs(Map<String, Object> p) { throw new UnsupportedOperationException(); }
    public CursorWrapper createCursorWrapper(String id, String q, Map<String, Object> p) { throw new UnsupportedOperationException(); }
    public Future<CursorWrapper> createCursorWrapperAsync(String id, String q, Map<String, Object> p) { throw new UnsupportedOperationException(); }
    public String getVersion(Map<String, Object> p) { throw new UnsupportedOperationException(); }
    public GraphSchema getGraphSchema(String s, String g, Map<String, Object> p) { throw new UnsupportedOperationException(); }
    public GraphCount getCountsForUniqueElementId(String q, List<String> v, List<String> e, Map<String, Object> p) { throw new UnsupportedOperationException(); }
    public ResultNetwork expandGraph(String s, String g, String[] l, int h, DynamicForms f, RelationshipType r, Map<String, Object> p) { throw new UnsupportedOperationException(); }
    public ResultNetwork smartExpandGraph(String s, String g, String[] l, ExpandTemplate t, DynamicForms f, Map<String, Object> p) { throw new UnsupportedOperationException(); }
    public oracle.gvt.models.GraphInformation getGraphInformation(String g, String s, Map<String, Object> p) { throw new UnsupportedOperationException(); }
    public Graphs getGraphsList(Map<String, Object> p) { throw new UnsupportedOperationException(); }
    public void close() { }
  }

  private static Map<String, Object> properties(Driver driver) {
    Map<String, Object> properties = new HashMap<>();
    // A new map and QueryEnhancer on each call, so entries left by one execute, such as the
    // Enhancer, never carry over to the next.
    properties.put(Driver.QUERY_ENHANCER, new QueryEnhancer<>(driver, new GvtFormatter()));
    return properties;
  }

  @Test
  void executeRoutesQueriesAndStatementsThroughTheDriver() throws Exception {
    TestDriver driver = new TestDriver();
    Map<String, Object> properties = properties(driver);
    // No graph name or schema is passed, so both come from the ON clause of SELECT.
    Result network = driver.execute(SELECT, null, null, properties).get();
    assertEquals(ResultType.NETWORK, network.getType());
    // execute leaves the Enhancer it created in the caller's map.
    assertInstanceOf(Enhancer.class, properties.get(Driver.ENHANCER));
    JsonNode json = new ObjectMapper().readTree(network.getJson());
    assertEquals("g", json.get("name").asText());
    assertEquals(2, json.get("graph").get("vertices").size());
    // The table is tab-separated with one line per row; vertex columns a and b show ids 1 and 2,
    // and edge e shows id 10.
    assertEquals("a\te\tb\n1\t10\t2", json.get("table").asText());
    // without a graph name, the graph of the ON clause is used
    assertEquals(List.of("getGraph s.g", "query s.g"), driver.calls);

    // COUNT cannot be drawn, so the result is a TABLE with header c, the single value 2 and a
    // total of one result.
    Result table = driver.execute("SELECT COUNT(*) AS c FROM MATCH (n) ON g", null, null, properties(driver)).get();
    assertEquals(ResultType.TABLE, table.getType());
    assertEquals(new ObjectMapper().readTree("{\"totalNumResults\":1,\"table\":\"c\\n2\"}"),
        new ObjectMapper().readTree(table.getJson()));

    // The log is cleared so it shows only the statement calls that follow.
    driver.calls.clear();
    // The explicit graph name h, and not g from INSERT INTO, is what modify receives.
    Result text = driver.execute(INSERT, null, "h", properties(driver)).get();
    // Text results print with a %text prefix before the driver's message.
    assertEquals("%text 1 vertex inserted", text.toString());
    assertEquals("created", driver.execute("CREATE PROPERTY GRAPH g2 VERTEX TABLES (persons)", null, null,
        properties(driver)).get().getJson());
    assertEquals("dropped", driver.execute("DROP PROPERTY GRAPH g2", null, null, properties(driver)).get().getJson());
    // The log holds these three calls and nothing else, so statements are routed without any
    // getGraph call.
    assertEquals(List.of("modify h", "create", "drop"), driver.calls);
  }

  @Test
  void batchResultsAreReadIntoTheModels() {
    TestDriver driver = new TestDriver();
    // A batch with graph name g, whose third entry is not valid PGQL.
    QueryResults results = driver.executeBatch(List.of(SELECT, INSERT, "SELECT FROM"), "g", null, properties(driver));

    // Items come back in input order, each read into its model class.
    assertInstanceOf(ResultGraphAndTable.class, results.getItems().get(0).getData());
    assertEquals(2, ((ResultGraphAndTable) results.getItems().get(0).getData()).getGraph().vertices.size());
    assertEquals("1 vertex inserted", ((ResultText) results.getItems().get(1).getData()).getText());
    // A failing entry is recorded as an error in its own item instead of stopping the batch.
    assertEquals("ERR_DURING_QUERY_EXECUTION", results.getItems().get(2).getError().getCode());
    // Three entries, two succeeded and one failed, which makes the batch a partial success.
    assertEquals(List.of(3, 2, 1), List.of(results.getSummary().getTotal(), results.getSummary().getSucceeded(),
        results.getSummary().getFailed()));
    assertTrue(results.getSummary().getIsPartialSuccess());
  }
}
