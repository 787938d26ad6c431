/*
 * Runs PgxDriver end to end against an embedded graph engine. Before each test a fresh session
 * gets the family graph, and a driver gets a mutable property map holding the session id and a
 * QueryEnhancer that points back at that driver; the session is closed after each test. Results
 * arrive as JSON and are read with Jackson, and edges reduces a network to sorted "source->target"
 * strings so assertions ignore order. The tests cover execution and batches, cursor paging,
 * catalog and schema metadata, distinct counts, expansion by relationship and by template, and
 * where the driver's session comes from, including a custom driver class and a separately started
 * engine.
 */
package oracle.pgx.graphviz.driver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import oracle.datastudio.graphviz.gvt.GvtFormatter;
import oracle.gvt.models.DynamicForms;
import oracle.gvt.models.ExpandCondition;
import oracle.gvt.models.ExpandConditions;
import oracle.gvt.models.ExpandTemplate;
import oracle.gvt.models.GraphCount;
import oracle.gvt.models.GraphSchema;
import oracle.gvt.models.PgxGraphInformation;
import oracle.gvt.models.QueryResultStatus;
import oracle.gvt.models.QueryResults;
import oracle.gvt.models.RelationshipType;
import oracle.gvt.models.ResultGraphAndTable;
import oracle.gvt.models.ResultNetwork;
import oracle.gvt.models.ResultText;
import oracle.pgx.api.GraphBuilder;
import oracle.pgx.api.Pgx;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.ServerInstance;
import oracle.pgx.api.ServerInstanceHelper;
import oracle.pgx.config.ClientConfigBuilder;
import oracle.pgx.config.IdGenerationStrategy;
import oracle.pgx.config.PgxConfig;
import oracle.pgx.graphviz.driver.exception.VisualizationException;
import oracle.pgx.graphviz.formatter.EnhancedResultSet;
import oracle.pgx.graphviz.formatter.Result;
import oracle.pgx.graphviz.formatter.ResultType;
import oracle.pgx.graphviz.library.QueryEnhancer;
import oracle.pgx.graphviz.library.QueryEnhancerUtils;
import oracle.pgx.graphviz.library.enhancer.Enhancer;
import oracle.pgx.graphviz.library.misc.MalformedQueryException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The driver over the graph engine as the visualization front end drives it (see
 * examples/GraphVizExample): a PgxDriver made from a mutable property map with a QueryEnhancer,
 * over a graph built in an engine session. The family graph: persons 1..6 named Alice..Frank,
 * knows edges 10: 1-&gt;2, 11: 1-&gt;3, 12: 2-&gt;4, 13: 3-&gt;5, 14: 4-&gt;6.
 */
class PgxDriverTest {

  private static final ObjectMapper MAPPER = new ObjectMapper();
  private static final String ALL = "SELECT a, e, b FROM MATCH (a)-[e]->(b) ON family";

  private PgxSession session;
  private Map<String, Object> props;
  private PgxDriver driver;

  /**
   * The flag decides whether the graph builder creates partitioned graphs; catalogAndMetadata
   * needs one for the schema checks.
   */
  private static PgxSession session(boolean partitioned) throws Exception {
    return ServerInstanceHelper.getInstance(ClientConfigBuilder.forBaseUrl(Pgx.EMBEDDED_URL)
        .setCreatePartitionedGraphsWithGraphBuilder(partitioned).build()).createSession("graphviz");
  }

  private static void buildFamily(PgxSession session) throws Exception {
    // USER_IDS keeps edge ids 10..14 as given, which the expansion conditions on edge id rely on;
    // vertices get ids 1..6 and only a name property.
    GraphBuilder<Integer> builder = session.createGraphBuilder().setEdgeIdGenerationStrategy(IdGenerationStrategy.USER_IDS);
    String[] names = {"Alice", "Bob", "Carol", "Dan", "Erin", "Frank"};
    for (int i = 0; i < names.length; i++) {
      builder.addVertex(i + 1).setProperty("name", names[i]).addLabel("Person");
    }
    int[][] edges = {{1, 2}, {1, 3}, {2, 4}, {3, 5}, {4, 6}};
    // Edge i gets id 10 + i and since 2000 + i, so 13 (3->5) has since 2003 and 14 (4->6) has
    // since 2004.
    for (int i = 0; i < edges.length; i++) {
      builder.addEdge(10 + i, edges[i][0], edges[i][1]).setProperty("since", 2000 + i).setLabel("knows");
    }
    builder.build("family");
  }

  private static Map<String, Object> driverProperties(Object key, Object value) {
    Map<String, Object> props = new HashMap<>();
    // The map is a mutable HashMap because tests later add the enhancer, parallelism and other
    // entries to it.
    props.put((String) key, value);
    return props;
  }

  private static PgxDriver driver(Map<String, Object> props) {
    PgxDriver driver = new PgxDriver(props);
    // The enhancer is built after the driver because it takes the driver, and it is put into the
    // same map that every later call receives.
    props.put(Driver.QUERY_ENHANCER, new QueryEnhancer<>(driver, new GvtFormatter()));
    return driver;
  }

  @BeforeEach
  void buildGraph() throws Exception {
    session = session(false);
    buildFamily(session);
    props = driverProperties(Driver.SESSION_ID_PROPERTY, session.getId());
    driver = driver(props);
  }

  @AfterEach
  void close() {
    session.close();
  }

  /**
   * Passes the shared property map and blocks on the returned future.
   */
  private Result execute(String query) throws Exception {
    return driver.execute(query, null, null, props).get();
  }

  /** The edges of a network as "source->target", ordered. */
  private static Set<String> edges(JsonNode graph) {
    Set<String> edges = new TreeSet<>();
    // The TreeSet sorts the strings and drops duplicates, so two parallel edges between the same
    // vertices would count once.
    graph.get("edges").forEach(e -> edges.add(e.get("source").asText() + "->" + e.get("target").asText()));
    return edges;
  }

  private static Set<String> edges(ResultNetwork network) {
    // valueToTree turns the network's graph object into a JSON tree so the same helper applies to
    // both forms.
    return edges(MAPPER.valueToTree(network.getGraph()));
  }

  @Test
  void executeGivesNetworkTableAndText() throws Exception {
    String aliceKnows = "SELECT a, e, b FROM MATCH (a:Person)-[e:knows]->(b) ON family WHERE a.name = 'Alice'";
    // Only Alice's outgoing knows edges match: 10 (1->2) and 11 (1->3).
    Result network = execute(aliceKnows);
    assertEquals(ResultType.NETWORK, network.getType());
    JsonNode graph = MAPPER.readTree(network.getJson()).get("graph");
    assertEquals(Set.of("1->2", "1->3"), edges(graph));
    // These reads expect Alice first among the vertices and edge 10, with since 2000, first among
    // the edges.
    JsonNode alice = graph.get("vertices").get(0);
    assertEquals("1", alice.get("id").asText());
    assertEquals("Alice", alice.get("properties").get("name").asText());
    assertEquals("Person", alice.get("labels").get(0).asText());
    JsonNode knows = graph.get("edges").get(0);
    assertEquals("knows", knows.get("labels").get(0).asText());
    assertEquals(2000, knows.get("properties").get("since").asInt());
    // executeAsync's future holds a second future; the asynchronous path is expected to produce
    // the same graph.
    assertEquals(graph, MAPPER.readTree(driver.executeAsync(aliceKnows, null, null, props).get().get().getJson())
        .get("graph"));

    // A DISTINCT property projection holds no graph elements, so a table is expected: a header
    // line, then one line per row.
    Result table = execute("SELECT DISTINCT a.name AS name FROM MATCH (a)-[]->() ON family WHERE a.name = 'Bob'");
    assertEquals(ResultType.TABLE, table.getType());
    assertEquals("name\nBob", MAPPER.readTree(table.getJson()).get("table").asText());

    // The INSERT itself returns text; the following SELECT shows that the new vertex exists in the
    // graph.
    Result text = execute("INSERT INTO family VERTEX v LABELS (Person) PROPERTIES (v.name = 'Gina')");
    assertEquals(ResultType.TEXT, text.getType());
    JsonNode gina = MAPPER.readTree(execute("SELECT v FROM MATCH (v) ON family WHERE v.name = 'Gina'").getJson());
    assertEquals(1, gina.get("graph").get("vertices").size());

    // A parse failure is thrown as MalformedQueryException from the call chain itself, not wrapped
    // in an ExecutionException.
    MalformedQueryException invalid = assertThrows(MalformedQueryException.class, () -> execute("SELECT FROM WHERE"));
    assertFalse(invalid.getMessage().isEmpty());
  }

  @Test
  void batchCountsEachStatement() throws Exception {
    // Three statements, the second unparseable. The UPDATE still counts as succeeded on the
    // second, asynchronous run, when no vertex is named Alice any more.
    List<String> statements = List.of(ALL, "SELECT nothing valid", "UPDATE v SET (v.name = 'Al') FROM MATCH (v) "
        + "ON family WHERE v.name = 'Alice'");
    for (QueryResults results : List.of(driver.executeBatch(statements, "family", null, props),
        driver.executeBatchAsync(statements, "family", null, props).get())) {
      assertEquals(3, results.getSummary().getTotal());
      assertEquals(1, results.getSummary().getFailed());
      assertEquals(2, results.getSummary().getSucceeded());
      assertTrue(results.getSummary().getIsPartialSuccess());
      // The first item is ALL's result, with all five family edges.
      assertEquals(5, ((ResultGraphAndTable) results.getItems().get(0).getData()).getGraph().edges.size());
      assertEquals(QueryResultStatus.FAILED, results.getItems().get(1).getStatus());
      assertEquals("ERR_DURING_QUERY_EXECUTION", results.getItems().get(1).getError().getCode());
      assertInstanceOf(ResultText.class, results.getItems().get(2).getData());
    }
  }

  @Test
  void queryWithCallersEnhancerAndCursorPages() throws Exception {
    // A caller-supplied Enhancer, built from the parsed ALL and the family graph's information, is
    // put into the map ahead of the query call.
    props.put(Driver.ENHANCER, new Enhancer(QueryEnhancerUtils.parseQuery(ALL, null, null),
        driver.getGraph(null, "family", props), driver.isDirectedSupported()));
    EnhancedResultSet result = driver.query(ALL, "family", null, props);
    assertTrue(result.hasGraph());
    assertEquals(5, result.getNumResults());
    // An unknown graph name is expected to surface as NoSuchElementException.
    assertThrows(NoSuchElementException.class, () -> driver.query(ALL, "nosuch", null, props));

    CursorWrapper cursor = driver.createCursorWrapper("c1", ALL, props);
    // The cursor's header is the projected column names joined by tabs.
    assertEquals("a\te\tb", MAPPER.readTree(cursor.getTableHeaderResult().get().getJson()).get("tableHeader").asText());
    // The page size is passed as a string, in a mutable map.
    Map<String, Object> page = new HashMap<>(Map.of("size", "2"));
    Result first = cursor.getResult(page).get();
    assertEquals(ResultType.NETWORK, first.getType());
    JsonNode firstJson = MAPPER.readTree(first.getJson());
    // Three lines: the header plus the two rows of a size-2 page.
    assertEquals(3, firstJson.get("table").asText().split("\n").length);
    assertFalse(firstJson.get("graph").get("isLastResultSet").asBoolean());
    int edgesSeen = firstJson.get("graph").get("edges").size();
    JsonNode graphPage;
    // The total reaches 5 only if the graph pages continue after the first result's rows, without
    // repeating or skipping edges.
    do {
      graphPage = MAPPER.readTree(cursor.getGraphResult(page).get().getJson());
      edgesSeen += graphPage.get("edges").size();
    } while (!graphPage.get("isLastResultSet").asBoolean());
    assertEquals(5, edgesSeen);
    // Reading past the last page returns the error message as the result's JSON instead of
    // throwing.
    assertEquals(CursorWrapper.CURSOR_ERROR_MESSAGE, cursor.getGraphResult(page).get().getJson());
    cursor.close();
    assertTrue(cursor.isResultSetDone());

    // the same map next carries a query that is not visualizable: a table-only cursor
    CursorWrapper names = driver.createCursorWrapperAsync("c2", "SELECT DISTINCT a.name FROM MATCH (a) ON family", props).get();
    assertEquals(ResultType.TABLE, names.getTableDataResult(page).get().getType());
    assertEquals(ResultType.TEXT, names.getGraphResult(page).get().getType());
    names.close();
    // an unknown graph fails the future instead of leaving it open
    assertThrows(ExecutionException.class,
        () -> driver.createCursorWrapperAsync("c3", "SELECT n FROM MATCH (n) ON nowhere", props).get(10, TimeUnit.SECONDS));
  }

  @Test
  void catalogAndMetadata() throws Exception {
    // The parallelism value is given as a string and travels with every later call that receives
    // this map.
    props.put(Driver.PARALLELISM_PROPERTY, "2");
    assertTrue(driver.getGraphs(props).contains(new GraphName("family")));
    assertEquals("family", driver.getGraphsList(props).getGraphs().get(0).getName());
    GraphInformation family = driver.getGraph(null, "family", props);
    assertEquals(Set.of("Person"), family.getVertexLabels());
    assertEquals(Set.of("knows"), family.getEdgeLabels());
    PgxGraphInformation information = (PgxGraphInformation) driver.getGraphInformation("family", null, props);
    assertEquals(6, information.getNumVertices());
    assertEquals(5, information.getNumEdges());
    // Only name is listed, since buildFamily sets no other vertex property.
    assertEquals(List.of("name"), information.getVertexProperties());
    assertThrows(NoSuchElementException.class, () -> driver.getGraph(null, "nosuch", props));
    assertFalse(driver.getVersion(props).isEmpty());

    // the schema of a partitioned graph
    PgxSession partitioned = session(true);
    buildFamily(partitioned);
    Map<String, Object> partitionedProps = driverProperties(Driver.SESSION_ID_PROPERTY, partitioned.getId());
    GraphSchema schema = driver(partitionedProps).getGraphSchema(null, "family", partitionedProps);
    assertEquals(List.of("Person"), schema.getVertices().get(0).getLabels());
    // since holds integers from 2000 upward, reported under the data type "number".
    assertEquals("number", schema.getEdges().get(0).getProperties().get(0).getDataType());
    assertEquals(List.of("Person"), schema.getEdges().get(0).getSourceVertexLabels());
    // a property that two labels have is listed once
    GraphBuilder<Integer> pets = partitioned.createGraphBuilder();
    pets.addVertex(1).setProperty("name", "Rex").addLabel("Dog");
    pets.addVertex(2).setProperty("name", "Tom").addLabel("Cat");
    pets.build("pets");
    assertEquals(List.of("name"), ((PgxGraphInformation) driver.getGraphInformation("pets", null, partitionedProps))
        .getVertexProperties());
    partitioned.close();
  }

  @Test
  void countsDistinctElements() throws Exception {
    // The filter drops only edge 14 (4->6), where a is Dan, leaving edges 10..13 and vertices
    // 1..5: 4 distinct edges and 5 distinct vertices.
    GraphCount count = driver.getCountsForUniqueElementId(ALL + " WHERE a.name <> 'Dan'", List.of("a", "b"), List.of("e"),
        props);
    assertEquals(5, count.getVertexCount());
    assertEquals(4, count.getEdgeCount());
  }

  private Set<String> expand(String vertex, int hops, RelationshipType type) throws Exception {
    // Expands from one vertex, given by its id as a string, over the given number of hops.
    return edges(driver.expandGraph(null, "family", new String[]{vertex}, hops, new DynamicForms(), type, props));
  }

  @Test
  void expandsDescendantsAncestorsAndSiblings() throws Exception {
    // From 2 one hop down gives 2->4; from 1 two hops down adds 1's children and then theirs. From
    // 4 upward gives 2->4 and then 1->2. Siblings of 2 come through parent 1, so 1->2 and 1->3.
    assertEquals(Set.of("2->4"), expand("2", 1, RelationshipType.DESCENDANT));
    assertEquals(Set.of("1->2", "1->3", "2->4", "3->5"), expand("1", 2, RelationshipType.DESCENDANT));
    assertEquals(Set.of("2->4"), expand("4", 1, RelationshipType.ANCESTOR));
    assertEquals(Set.of("1->2", "2->4"), expand("4", 2, RelationshipType.ANCESTOR));
    assertEquals(Set.of("1->2", "1->3"), expand("2", 1, RelationshipType.SIBLING));
    assertEquals(Set.of("1->2", "1->3", "2->4", "3->5", "4->6"), expand("4", 2, RelationshipType.SIBLING));
    // A six-hop descendant expansion is expected to be refused with VisualizationException.
    assertThrows(VisualizationException.class,
        () -> expand("1", 6, RelationshipType.DESCENDANT));
  }

  /**
   * hops is an Integer so a template can omit the count; the operator joins all conditions.
   */
  private static ExpandTemplate template(Integer hops, String operator, ExpandCondition... conditions) {
    ExpandConditions all = new ExpandConditions();
    all.setOperator(operator);
    all.setConditions(List.of(conditions));
    ExpandTemplate template = new ExpandTemplate();
    template.setNumberOfHops(hops);
    template.setConditions(all);
    return template;
  }

  private static ExpandCondition condition(String component, String property, String operator, String value) {
    ExpandCondition condition = new ExpandCondition();
    condition.setComponent(component);
    condition.setProperty(property);
    condition.setOperator(operator);
    condition.setValue(value);
    return condition;
  }

  private Set<String> smartExpand(ExpandTemplate template) throws Exception {
    return edges(driver.smartExpandGraph(null, "family", new String[]{"1"}, template, new DynamicForms(), props));
  }

  @Test
  void smartExpandFollowsTheTemplate() throws Exception {
    // From 1 within two hops, only the edge into Dan (2->4) is expected. With OR, since >= 2003
    // picks 13 and 14, and vertex id 3 picks 11.
    assertEquals(Set.of("2->4"), smartExpand(template(2, "AND", condition("vertex", "name", "=", "Dan"))));
    assertEquals(Set.of("1->3", "3->5", "4->6"), smartExpand(template(null, "OR",
        condition("edge", "since", ">=", "2003"), condition("vertex", "id", "=", "3"))));
    // The AND with edge id <> 11 over one hop leaves only 1->2.
    assertEquals(Set.of("1->2"), smartExpand(template(1, "AND", condition("edge", "id", "<>", "11"),
        condition("vertex", "label", "=", "Person"))));
    assertEquals(Set.of(), smartExpand(template(3, "AND", condition("vertex", "name", "=", "Nobody"))));
    // An operator string that is more than a single comparison is expected to be rejected with
    // IllegalArgumentException.
    assertThrows(IllegalArgumentException.class,
        () -> smartExpand(template(2, "AND", condition("vertex", "name", "= 'x' OR 1 =", "1"))));
  }

  /** Connects through the server instance of its base class, counting the connections. */
  public static class CountingDriver extends PgxDriver {
    /**
     * Static, so every instance adds to one count; the test resets it before use.
     */
    static int connections;

    public CountingDriver(Map<String, Object> properties) {
      super(properties);
    }

    @Override
    public ServerInstance connect(Map<String, Object> properties) {
      connections++;
      return super.connect(properties);
    }
  }

  @Test
  void sessionsByIdObjectOrFreshAndCustomDriver() throws Exception {
    Map<String, Object> customProps = driverProperties(Driver.SESSION_ID_PROPERTY, session.getId());
    // The custom driver is named by its class name; a count above zero after the query shows that
    // class made the connection.
    customProps.put(PgxDriver.CUSTOM_DRIVER, CountingDriver.class.getName());
    PgxVisualQuery visualQuery = new PgxVisualQuery(customProps);
    CountingDriver.connections = 0;
    Result result = visualQuery.visualizeQuery(ALL);
    assertEquals(ResultType.NETWORK, result.getType());
    assertTrue(CountingDriver.connections > 0);
    // a query prepared on a given graph names none, and its result is still that graph's
    Result prepared = PgxVisualizationUtils.queryPgql(visualQuery, session.getGraph("family"),
        "SELECT a, e, b FROM MATCH (a)-[e]->(b)", List.of());
    assertEquals("family", MAPPER.readTree(prepared.getJson()).get("name").asText());
    // The session can also be passed as the object itself under PGX_SESSION instead of by id.
    Map<String, Object> objectProps = driverProperties(PgxDriver.PGX_SESSION, session);
    assertEquals(ResultType.NETWORK, driver(objectProps).execute(ALL, null, null, objectProps).get().getType());
    // a session given by id or as an object stays open
    assertEquals(6, session.getGraph("family").getNumVertices());

    // without a session each call has a fresh one; the graph server preloads a public graph
    String baseUrl = "http://graphviz-fresh-sessions:7007";
    ServerInstance server = ServerInstanceHelper.getInstance(ClientConfigBuilder.forBaseUrl(baseUrl).build());
    // Any engine left running at this address is stopped first so the preload below takes effect
    // on a fresh start.
    server.shutdownEngineNowIfRunning();
    // The people graph is loaded from a test resource and published, so sessions the driver opens
    // itself can see it.
    server.startEngine(Map.of(PgxConfig.Field.PRELOAD_GRAPHS, List.of(Map.of("path",
        Paths.get(getClass().getResource("/oracle/pgx/api/people.json").toURI()).toString(), "name", "people",
        "publish", true))));
    try {
      // The map holds only a base URL, with no session, so the driver must open its own.
      Map<String, Object> freshProps = driverProperties("base_url", baseUrl);
      PgxDriver freshDriver = driver(freshProps);
      assertEquals(Set.of("1->2"), edges(freshDriver.smartExpandGraph(null, "people", new String[]{"1"},
          template(1, "AND", condition("edge", "label", "=", "knows")), new DynamicForms(), freshProps)));
      Result people = freshDriver.execute("SELECT a, e, b FROM MATCH (a)-[e:knows]->(b) ON people", null, null,
          freshProps).get();
      assertEquals(3, MAPPER.readTree(people.getJson()).get("graph").get("edges").size());
      // the result was read after its session closed, and no session is left open
      assertEquals("{\"root\":[]}", server.getUsersSessionsInfo().toString());
    } finally {
      // Runs even when an assertion fails, so the started engine is always stopped.
      server.shutdownEngineNow();
    }
  }
}
