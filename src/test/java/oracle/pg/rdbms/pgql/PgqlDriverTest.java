/*
 * Tests PgqlDriver against a new H2DataSource prepared by createTables for each test, which
 * creates and fills the tables persons and knows, builds a properties map and builds a driver that
 * takes that map. Eight of the nine tests then create a property graph and check what the driver
 * returns: graph listings and schemas, network, table and text results, cursor pages, element
 * counts, modifications read back with plain SQL, and hop expansion. The persons rows form a chain
 * 1 -> 2 -> 3 -> 4 over knows rows 10, 11 and 12, and every expected id and count below is traced
 * along that chain.
 */
package oracle.pg.rdbms.pgql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jakarta.ws.rs.NotSupportedException;

import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import oracle.datastudio.graphviz.gvt.GvtFormatter;
import oracle.gvt.models.DatabaseGraphInformation;
import oracle.gvt.models.DynamicForms;
import oracle.gvt.models.GraphCount;
import oracle.gvt.models.GraphSchema;
import oracle.gvt.models.PropertySchema;
import oracle.gvt.models.QueryResults;
import oracle.gvt.models.RelationshipType;
import oracle.gvt.models.ResultNetwork;
import oracle.gvt.models.SchemaEdge;
import oracle.pg.rdbms.RdbmsDriver;
import oracle.pgql.lang.PgqlException;
import oracle.pgx.graphviz.driver.CursorWrapper;
import oracle.pgx.graphviz.driver.Driver;
import oracle.pgx.graphviz.driver.GraphInformation;
import oracle.pgx.graphviz.driver.GraphName;
import oracle.pgx.graphviz.formatter.Result;
import oracle.pgx.graphviz.formatter.ResultType;
import oracle.pgx.graphviz.library.QueryEnhancer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.db.H2DataSource;

class PgqlDriverTest {

  /**
   * Gives each setup a distinct database name: the first setup uses "pgql1", the next "pgql2", and
   * so on, even across test classes run in the same JVM.
   */
  private static final AtomicInteger DATABASES = new AtomicInteger();

  /**
   * Maps table persons to label person and table knows to label knows, with explicit keys, and
   * both ends of knows reference persons(id); a test edits this text by replacing "age)", which
   * occurs only once, at the end of the persons property list.
   */
  private static final String CREATE = "CREATE PROPERTY GRAPH social"
      + " VERTEX TABLES (persons KEY (id) LABEL person PROPERTIES (id, name, age))"
      + " EDGE TABLES (knows KEY (id) SOURCE KEY (src) REFERENCES persons (id)"
      + " DESTINATION KEY (dst) REFERENCES persons (id) LABEL knows PROPERTIES (id, since))";

  private H2DataSource dataSource;

  private PgqlDriver driver;

  /**
   * Passed to every driver call; it holds the data source under RdbmsDriver.DATASOURCE_ATTRIBUTE
   * and, once the driver exists, the query enhancer under Driver.QUERY_ENHANCER.
   */
  private Map<String, Object> properties;

  @BeforeEach
  void createTables() throws Exception {
    dataSource = new H2DataSource("pgql" + DATABASES.incrementAndGet());
    try (Connection conn = dataSource.getConnection(); Statement stmt = conn.createStatement()) {
      stmt.execute("CREATE TABLE persons (id NUMBER(10) PRIMARY KEY, name VARCHAR2(40) NOT NULL, age NUMBER(3))");
      // Both src and dst are foreign keys into persons, so each knows row links two persons; since
      // holds a four-digit year.
      stmt.execute("CREATE TABLE knows (id NUMBER(10) PRIMARY KEY, src NUMBER(10) REFERENCES persons (id),"
          + " dst NUMBER(10) REFERENCES persons (id), since NUMBER(4))");
      stmt.execute("INSERT INTO persons VALUES (1, 'Ann', 30), (2, 'Bob', 40), (3, 'Cid', 50), (4, 'Dan', 60)");
      // Edges 10, 11 and 12 link persons 1 -> 2, 2 -> 3 and 3 -> 4, giving one straight chain with
      // no branches.
      stmt.execute("INSERT INTO knows VALUES (10, 1, 2, 2000), (11, 2, 3, 2001), (12, 3, 4, 2002)");
    }
    properties = new HashMap<>();
    properties.put(RdbmsDriver.DATASOURCE_ATTRIBUTE, dataSource);
    // The enhancer needs the driver, so it can only go into the map after the driver is built; it
    // lands in the same map instance that every later call passes in.
    driver = new PgqlDriver(properties);
    properties.put(Driver.QUERY_ENHANCER, new QueryEnhancer<>(driver, new GvtFormatter()));
  }

  @Test
  void createListDescribeAndDropGraph() throws Exception {
    assertEquals("Graph successfully created", driver.create(CREATE, properties));
    // The graph is listed under PUBLIC, H2's default schema; Set.copyOf makes the check ignore
    // list order.
    assertEquals(Set.of(new GraphName("PUBLIC", "social")), Set.copyOf(driver.getGraphs(properties)));
    assertEquals("social", driver.getGraphsList(properties).getGraphs().get(0).getName());

    GraphInformation graph = driver.getGraph(null, "social", properties);
    assertEquals(Set.of("person"), graph.getVertexLabels());
    assertEquals(Set.of("id", "name", "age"), graph.getVertexProperties(Set.of("person")));
    assertEquals(Set.of("id", "since"), graph.getEdgeProperties(Set.of("knows")));

    // Takes the graph name first and the schema second, the reverse of the argument order in
    // GraphName.
    DatabaseGraphInformation information = (DatabaseGraphInformation) driver.getGraphInformation("social", "PUBLIC",
        properties);
    assertEquals(List.of("knows"), information.getEdgeLabels());
    assertEquals(Set.of("id", "name", "age"), Set.copyOf(information.getVertexProperties()));

    assertEquals("Graph successfully dropped", driver.drop("DROP PROPERTY GRAPH social", properties));
    assertTrue(driver.getGraphs(properties).isEmpty());
    // After a successful drop, dropping the same graph again is expected to fail with a
    // PgqlException.
    assertThrows(PgqlException.class, () -> driver.drop("DROP PROPERTY GRAPH social", properties));
  }

  @Test
  void graphSchemaGivesTypesLimitsMandatoryAndEndLabels() throws Exception {
    try (Connection conn = dataSource.getConnection(); Statement stmt = conn.createStatement()) {
      // Adds a DATE column with no values so that the schema also covers a type whose first limit
      // is null.
      stmt.execute("ALTER TABLE persons ADD born DATE");
    }
    driver.create(CREATE.replace("age)", "age, born)"), properties);
    GraphSchema schema = driver.getGraphSchema(null, "social", properties);

    assertEquals(1, schema.getVertices().size());
    Map<String, PropertySchema> vertexProperties = schema.getVertices().get(0).getProperties().stream()
        .collect(Collectors.toMap(PropertySchema::getName, p -> p));
    // The NUMBER column age is reported as "number", and the VARCHAR2 column name as "string",
    // with the SQL type kept as its actual data type.
    assertEquals("number", vertexProperties.get("age").getDataType());
    assertEquals("VARCHAR2", vertexProperties.get("name").getActualDataType());
    assertEquals("string", vertexProperties.get("name").getDataType());
    // For name, the limits list holds the VARCHAR2 length 40; for the DATE column born, the first
    // entry is null.
    assertEquals(List.of(40), vertexProperties.get("name").getLimits());
    assertEquals(null, vertexProperties.get("born").getLimits().get(0));
    // name is declared NOT NULL, so it is mandatory; age is nullable, so it is not.
    assertTrue(vertexProperties.get("name").getMandatory());
    assertEquals(false, vertexProperties.get("age").getMandatory());

    SchemaEdge edge = schema.getEdges().get(0);
    assertEquals(List.of("knows"), edge.getLabels());
    // Both ends are labelled person because src and dst both reference persons (id) in CREATE.
    assertEquals(List.of("person"), edge.getSourceVertexLabels());
    assertEquals(List.of("person"), edge.getTargetVertexLabels());
    // The first edge property is id, declared NUMBER(10), whose actual type is reported without
    // precision.
    assertEquals("NUMBER", edge.getProperties().get(0).getActualDataType());
  }

  @Test
  void versionComesFromTheDataSourceAndSmartExpandIsRefused() throws Exception {
    // Expects a version string of the form digits, dot, digits, for example "2.1".
    assertTrue(driver.getVersion(properties).matches("\\d+\\.\\d+"));
    // No graph named social exists in this test, and smartExpandGraph is still expected to throw
    // NotSupportedException.
    assertThrows(NotSupportedException.class,
        () -> driver.smartExpandGraph(null, "social", new String[] { "persons(1)" }, null, null, properties));
  }

  @Test
  void executeGivesNetworkTableAndTextResults() throws Exception {
    driver.create(CREATE, properties);
    Result network = driver.execute("SELECT a, e, b FROM MATCH (a:person)-[e:knows]->(b:person) ON social"
        + " WHERE a.name = 'Ann'", null, null, properties).get();
    // Person 1 knows only person 2, through edge 10, so the network holds vertices persons(1) and
    // persons(2) and a single edge.
    assertEquals(ResultType.NETWORK, network.getType());
    JsonNode graph = new ObjectMapper().readTree(network.getJson()).get("graph");
    Map<String, JsonNode> vertices = new HashMap<>();
    graph.get("vertices").forEach(v -> vertices.put(v.get("id").asText(), v));
    // Each vertex id is its table name followed by its key in parentheses.
    assertEquals(Set.of("persons(1)", "persons(2)"), vertices.keySet());
    assertEquals(List.of("person", "Bob", "40"), List.of(vertices.get("persons(2)").get("labels").get(0).asText(),
        vertices.get("persons(2)").get("properties").get("name").asText(),
        vertices.get("persons(2)").get("properties").get("age").asText()));
    JsonNode edge = graph.get("edges").get(0);
    assertEquals(List.of("knows(10)", "knows", "2000", "persons(1)", "persons(2)"), List.of(edge.get("id").asText(),
        edge.get("labels").get(0).asText(), edge.get("properties").get("since").asText(), edge.get("source").asText(),
        edge.get("target").asText()));

    // an edge matched in any direction is drawn from its source to its destination
    graph = new ObjectMapper().readTree(driver.execute("SELECT a, e, b FROM MATCH (a)-[e]-(b) ON social"
        + " WHERE a.name = 'Bob'", null, null, properties).get().getJson()).get("graph");
    Set<String> edges = new HashSet<>();
    // An undirected match from person 2 hits edge 10 (1 -> 2) and edge 11 (2 -> 3); both are
    // expected in their stored direction.
    graph.get("edges").forEach(e -> edges.add(e.get("source").asText() + "->" + e.get("target").asText()));
    assertEquals(Set.of("persons(1)->persons(2)", "persons(2)->persons(3)"), edges);

    Result table = driver.execute("SELECT COUNT(*) AS c FROM MATCH (a:person) ON social WHERE a.age > 45", null,
        null, properties).get();
    // Ages above 45 are 50 and 60, so the count is 2; the table comes back as text, with a header
    // line followed by one line per row.
    assertEquals(ResultType.TABLE, table.getType());
    assertEquals("c\n2", new ObjectMapper().readTree(table.getJson()).get("table").asText());

    Result text = driver.execute("INSERT INTO social VERTEX v LABELS (person) PROPERTIES (v.id = 5, v.name = 'Eve')",
        null, null, properties).get();
    assertEquals(ResultType.TEXT, text.getType());
    assertEquals("Success: 1 row(s) affected", text.getJson());

    // The first query succeeds, the second deletes the vertex inserted just above, and "SELECT x
    // FROM" does not parse, so the totals are 3 run, 2 succeeded and 1 failed.
    QueryResults batch = driver.executeBatch(List.of("SELECT a.name FROM MATCH (a:person) ON social",
        "DELETE v FROM MATCH (v:person) ON social WHERE v.id = 5", "SELECT x FROM"), "social", null, properties);
    assertEquals(List.of(3, 2, 1), List.of(batch.getSummary().getTotal(), batch.getSummary().getSucceeded(),
        batch.getSummary().getFailed()));
  }

  @Test
  void cursorPagesThroughTheRows() throws Exception {
    driver.create(CREATE, properties);
    CursorWrapper cursor = driver.createCursorWrapper("c1", "SELECT a.name AS name FROM MATCH (a:person) ON social",
        properties);
    // A page size of 3 over four persons gives three names on the first call, the one remaining
    // name on the second, and the cursor error message on the third.
    Map<String, Object> page = new HashMap<>(Map.of("size", 3));
    assertEquals("Ann\nBob\nCid",
        new ObjectMapper().readTree(cursor.getTableDataResult(page).get().getJson()).get("tableResult").asText());
    assertEquals("Dan",
        new ObjectMapper().readTree(cursor.getTableDataResult(page).get().getJson()).get("tableResult").asText());
    assertEquals(CursorWrapper.CURSOR_ERROR_MESSAGE, cursor.getTableDataResult(page).get().getJson());
    cursor.close();
    // a table-only query after a visual one on the same map
    driver.createCursorWrapper("c3", "SELECT a FROM MATCH (a:person) ON social", properties).close();
    // DISTINCT over a single property returns no graph elements, so the cursor's result is
    // expected to be of type TABLE rather than NETWORK.
    cursor = driver.createCursorWrapper("c4", "SELECT DISTINCT a.age FROM MATCH (a:person) ON social", properties);
    assertEquals(ResultType.TABLE, cursor.getResult(page).get().getType());
    cursor.close();
    // an unknown graph fails the future instead of leaving it open
    assertThrows(ExecutionException.class,
        () -> driver.createCursorWrapperAsync("c2", "SELECT n FROM MATCH (n) ON nowhere", properties).get(10, TimeUnit.SECONDS));
  }

  @Test
  void countsDistinctVerticesAndEdges() throws Exception {
    driver.create(CREATE, properties);
    // The pattern matches edges 10, 11 and 12, which together touch all four persons; persons 2
    // and 3 each appear in two matches but are counted once, giving 4 vertices and 3 edges.
    GraphCount count = driver.getCountsForUniqueElementId("SELECT a, e, b FROM MATCH (a:person)-[e:knows]->(b:person)"
        + " ON social", List.of("_ora_id_1", "_ora_id_5"), List.of("_ora_id_3"), properties);
    assertEquals(4, count.getVertexCount());
    assertEquals(3, count.getEdgeCount());
  }

  @Test
  void modifyInsertsUpdatesAndDeletes() throws Exception {
    driver.create(CREATE, properties);
    assertEquals("Success: 1 row(s) affected", driver.modify("INSERT INTO social VERTEX v LABELS (person)"
        + " PROPERTIES (v.id = 5, v.name = 'Eve', v.age = 20)", "social", properties));
    // Adds edge 13 from person 4 to the new person 5, which is why Dan's count in the final row
    // check is 1.
    assertEquals("Success: 1 row(s) affected", driver.modify("INSERT EDGE e BETWEEN a AND v LABELS (knows)"
        + " PROPERTIES (e.id = 13, e.since = 2020) FROM MATCH (a:person) ON social, MATCH (v:person) ON social"
        + " WHERE a.name = 'Dan' AND v.name = 'Eve'", "social", properties));
    // Only the sources of edges whose target is aged 50 or more are updated: person 2 (target age
    // 50) and person 3 (target age 60), so 2 rows change; person 1's target is 40.
    assertEquals("Success: 2 row(s) affected", driver.modify("UPDATE a SET (a.age = a.age + 1)"
        + " FROM MATCH (a:person)-[:knows]->(b:person) ON social WHERE b.age >= 50", "social", properties));
    // Only one row is reported even though both knows rows that touch person 3 disappear as well.
    assertEquals("Success: 1 row(s) affected", driver.modify("DELETE b FROM MATCH (b:person) ON social"
        + " WHERE b.name = 'Cid'", "social", properties));
    try (Connection conn = dataSource.getConnection(); Statement stmt = conn.createStatement()) {
      // The LEFT JOIN keeps persons with no outgoing edge, for whom COUNT(k.id) is 0; ORDER BY
      // name fixes the order of the expected string.
      java.sql.ResultSet rs = stmt.executeQuery("SELECT p.name, p.age, COUNT(k.id) FROM persons p"
          + " LEFT JOIN knows k ON k.src = p.id GROUP BY p.name, p.age ORDER BY p.name");
      StringBuilder rows = new StringBuilder();
      while (rs.next()) {
        rows.append(rs.getString(1)).append(rs.getInt(2)).append(rs.getInt(3)).append(' ');
      }
      // Bob and Cid got a year older; Cid's deletion took Bob's edge with it; Dan knows Eve
      assertEquals("Ann301 Bob410 Dan601 Eve200 ", rows.toString());
    }
  }

  @Test
  void expandFollowsOneAndSeveralHopsInEachDirection() throws Exception {
    driver.create(CREATE, properties);
    // With one hop from persons(2), DESCENDANT follows the outgoing edge 11 (2 -> 3), and ANCESTOR
    // below follows the incoming edge 10 (1 -> 2).
    ResultNetwork descendants = driver.expandGraph(null, "social", new String[] { "persons(2)" }, 1,
        new DynamicForms(), RelationshipType.DESCENDANT, properties);
    assertEquals("knows(11)", descendants.getGraph().edges.get(0).id.toString());
    ResultNetwork ancestors = driver.expandGraph(null, "social", new String[] { "persons(2)" }, 1,
        new DynamicForms(), RelationshipType.ANCESTOR, properties);
    assertEquals("knows(10)", ancestors.getGraph().edges.get(0).id.toString());

    // Going up three hops from persons(4) walks edges 12, 11 and 10, which reaches the start of
    // the chain.
    ResultNetwork threeHops = driver.expandGraph(null, "social", new String[] { "persons(4)" }, 3,
        new DynamicForms(), RelationshipType.ANCESTOR, properties);
    assertEquals(Set.of("knows(10)", "knows(11)", "knows(12)"),
        threeHops.getGraph().edges.stream().map(e -> e.id.toString()).collect(Collectors.toSet()));
    // Going down from persons(2) stops after two edges, 11 and 12, because the chain ends at
    // persons(4).
    threeHops = driver.expandGraph(null, "social", new String[] { "persons(2)" }, 3, new DynamicForms(),
        RelationshipType.DESCENDANT, properties);
    assertEquals(Set.of("knows(11)", "knows(12)"),
        threeHops.getGraph().edges.stream().map(e -> e.id.toString()).collect(Collectors.toSet()));

    // siblings: the edges from the parent of persons(3); over two hops, from the vertices below a
    // common ancestor of persons(4) at most two hops up, at most one hop down from it
    ResultNetwork siblings = driver.expandGraph(null, "social", new String[] { "persons(3)" }, 1,
        new DynamicForms(), RelationshipType.SIBLING, properties);
    assertEquals(Set.of("knows(11)"),
        siblings.getGraph().edges.stream().map(e -> e.id.toString()).collect(Collectors.toSet()));
    // Trace for persons(4): its ancestors within two hops are persons(3) and persons(2), and one
    // hop down from them gives edges 12 and 11.
    siblings = driver.expandGraph(null, "social", new String[] { "persons(4)" }, 2, new DynamicForms(),
        RelationshipType.SIBLING, properties);
    assertEquals(Set.of("knows(11)", "knows(12)"),
        siblings.getGraph().edges.stream().map(e -> e.id.toString()).collect(Collectors.toSet()));
  }

  @Test
  void createTakesKeysFromTheTablesAndRefusesWhatItCannotRecord() throws Exception {
    try (Connection conn = dataSource.getConnection(); Statement stmt = conn.createStatement()) {
      // notes has a CLOB column; wrote has exactly one foreign key into persons and one into
      // notes; loose below has no primary key.
      stmt.execute("CREATE TABLE notes (id NUMBER(10) PRIMARY KEY, text CLOB)");
      stmt.execute("CREATE TABLE wrote (id NUMBER(10) PRIMARY KEY, pid NUMBER(10) REFERENCES persons (id),"
          + " nid NUMBER(10) REFERENCES notes (id))");
      stmt.execute("CREATE TABLE loose (text VARCHAR2(10))");
      stmt.execute("INSERT INTO notes VALUES (7, 'hi')");
    }
    // Gives no KEY, LABEL or PROPERTIES clauses, so keys are taken from the primary keys and
    // labels from the table names, and wrote's ends come from its foreign keys.
    driver.create("CREATE PROPERTY GRAPH g2 VERTEX TABLES (persons, notes) EDGE TABLES (wrote SOURCE persons"
        + " DESTINATION notes)", properties);
    SchemaEdge edge = driver.getGraphSchema(null, "g2", properties).getEdges().get(0);
    assertEquals(List.of("persons"), edge.getSourceVertexLabels());
    assertEquals(List.of("notes"), edge.getTargetVertexLabels());
    // The edge from person 4 to note 7 is checked below with plain SQL, which shows that the
    // driver filled pid and nid from the matched vertices.
    assertEquals("Success: 1 row(s) affected", driver.modify("INSERT EDGE e BETWEEN a AND b LABELS (wrote)"
        + " PROPERTIES (e.id = 1) FROM MATCH (a:persons) ON g2, MATCH (b:notes) ON g2 WHERE a.name = 'Dan'",
        "g2", properties));
    try (Connection conn = dataSource.getConnection(); Statement stmt = conn.createStatement()) {
      java.sql.ResultSet rs = stmt.executeQuery("SELECT pid, nid FROM wrote");
      rs.next();
      assertEquals(List.of(4, 7), List.of(rs.getInt(1), rs.getInt(2)));
    }
    // a label disjunction; a character LOB property comes as its text
    JsonNode vertices = new ObjectMapper().readTree(driver.execute("SELECT x FROM MATCH (x:persons|notes) ON g2",
        null, null, properties).get().getJson()).get("graph").get("vertices");
    // Four persons plus one note make 5 vertices; the CLOB property has the key TEXT because H2
    // upper-cases unquoted column names, and its value is the note's text.
    assertEquals(List.of(5, "hi"), List.of(vertices.size(), vertices.findValue("TEXT").asText()));

    // Each refusal has its own cause: g2 already exists, there is no table named nothing, loose
    // has no primary key, and knows has two foreign keys into persons, so neither end can be
    // chosen.
    assertTrue(assertThrows(PgqlException.class, () -> driver.create("CREATE PROPERTY GRAPH g2 VERTEX TABLES"
        + " (persons)", properties)).getMessage().contains("already exists"));
    assertTrue(assertThrows(PgqlException.class, () -> driver.create("CREATE PROPERTY GRAPH g3 VERTEX TABLES"
        + " (nothing)", properties)).getMessage().contains("does not exist"));
    assertTrue(assertThrows(PgqlException.class, () -> driver.create("CREATE PROPERTY GRAPH g3 VERTEX TABLES"
        + " (loose)", properties)).getMessage().contains("no primary key"));
    assertTrue(assertThrows(PgqlException.class, () -> driver.create("CREATE PROPERTY GRAPH g3 VERTEX TABLES"
        + " (persons) EDGE TABLES (knows SOURCE persons DESTINATION persons)", properties)).getMessage()
        .contains("not exactly one foreign key"));
    // None of the failed creates left a graph g3 behind, so g2 is the only graph listed.
    assertEquals(Set.of(new GraphName("PUBLIC", "g2")), Set.copyOf(driver.getGraphs(properties)));
  }
}
