/*
 * Checks that Enhancer turns a PGQL match query into an Enhancement whose added id and label
 * columns let VisualResultSet rebuild vertices and edges from plain result rows. Each test parses
 * a query, enhances it against the graph information from GvtTestSupport, feeds rows built from El
 * fixtures under the enhanced projection, and inspects the resulting Graph and Table. The first
 * test follows a directed select through to both representations, the second an undirected match,
 * and the third covers queries that are refused or fail to parse.
 */
package oracle.pgx.graphviz.library;

import static oracle.pgx.graphviz.GvtTestSupport.edge;
import static oracle.pgx.graphviz.GvtTestSupport.graphInfo;
import static oracle.pgx.graphviz.GvtTestSupport.rows;
import static oracle.pgx.graphviz.GvtTestSupport.vertex;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.pgql.lang.Pgql;
import oracle.pgql.lang.ir.GraphQuery;
import oracle.pgx.graphviz.GvtTestSupport.El;
import oracle.pgx.graphviz.GvtTestSupport.Rows;
import oracle.pgx.graphviz.formatter.Edge;
import oracle.pgx.graphviz.formatter.Graph;
import oracle.pgx.graphviz.formatter.Property;
import oracle.pgx.graphviz.formatter.Table;
import oracle.pgx.graphviz.formatter.Vertex;
import oracle.pgx.graphviz.library.enhancer.Enhancement;
import oracle.pgx.graphviz.library.enhancer.Enhancer;
import oracle.pgx.graphviz.library.misc.MalformedQueryException;

import org.junit.jupiter.api.Test;

class EnhancerTest {

  /**
   * Shared fixtures: two Person vertices with ids 1 and 2, and one knows edge with id 10 stored as
   * running from vertex 1 to vertex 2.
   */
  private static final El ALICE = vertex(1, "Person", "name", "Alice", "age", 42);
  private static final El BOB = vertex(2, "Person", "name", "Bob", "age", 7);
  private static final El KNOWS = edge(10, "knows", ALICE, BOB, "since", 2020);

  /**
   * Parses PGQL text into the GraphQuery that Enhancer takes, with the two remaining arguments of
   * parseQuery left null in every test; invalid text throws MalformedQueryException, as the last
   * test shows.
   */
  private static GraphQuery parse(String query) throws Exception {
    return QueryEnhancerUtils.parseQuery(query, null, null);
  }

  @Test
  void selectIsEnhancedAndItsRowsBecomeGraphAndTable() throws Exception {
    Enhancer enhancer = new Enhancer(parse("SELECT a.name AS an, e FROM MATCH (a:Person)-[e:knows]->(b) ON g"),
        graphInfo(), true);
    // The first element of the pair from checkIfVisualizable says whether the query can be drawn,
    // and the original header keeps the select aliases as written, before enhancement adds
    // columns.
    assertTrue(enhancer.checkIfVisualizable().getFirst());
    assertEquals(List.of("an", "e"), enhancer.getOriginalHeader());

    // enhance takes source a and destination b for edge e from the pattern direction, and adds id
    // and label columns for all three variables, including b, which the select does not project.
    Enhancement enhancement = enhancer.enhance();
    assertEquals("a", enhancement.getSourceVertexForEdge("e"));
    assertEquals("b", enhancement.getDestVertexForEdge("e"));
    for (String variable : List.of("a", "e", "b")) {
      assertNotNull(enhancement.getIdColumn(variable), variable);
      assertNotNull(enhancement.getLabelColumn(variable), variable);
    }
    assertNotNull(enhancement.getEdgeDirection("e"));
    // the enhanced query is valid PGQL
    String enhanced = enhancement.getQuery().toString();
    // Printing and reparsing the enhanced query must give the same text, so it can be sent to an
    // engine as ordinary PGQL.
    assertEquals(enhanced, parse(enhanced).toString());

    // Rows are laid out under the enhanced projection rather than the original header, because
    // that is what an engine returns for the enhanced query.
    Rows rows = rows(enhancement.getProjection(), List.of(Map.of("a", ALICE, "e", KNOWS, "b", BOB)));
    VisualResultSet result = new VisualResultSet(rows, enhancement, null, null, enhancer.getOriginalHeader(), true, true);
    rows.close(); // the rows were taken when the result was built
    assertEquals("g", result.getGraphName());
    assertEquals(1, result.getNumResults());

    Graph graph = result.createGraphRepresentation();
    // One row yields two vertices, because a and b each produce a vertex even though only a
    // appears in the select.
    assertEquals(2, graph.getVertices().size());
    Vertex alice = graph.getVertices().stream().filter(v -> v.getId().equals(1)).findAny().get();
    assertEquals(Set.of("Person"), Set.copyOf(alice.getLabels()));
    assertEquals(Map.of("name", "Alice", "age", 42), values(alice.getProperties()));
    // Only name is marked selected on vertex 1, since the select projects a.name; age still
    // arrives as an unselected property, and vertex 2 has no selected property at all.
    assertEquals(Set.of("name"), selected(alice.getProperties()));
    Vertex bob = graph.getVertices().stream().filter(v -> v.getId().equals(2)).findAny().get();
    assertEquals(Map.of("name", "Bob", "age", 7), values(bob.getProperties()));
    assertEquals(Set.of(), selected(bob.getProperties()));

    Edge knows = graph.getEdges().iterator().next();
    // The edge keeps id 10 and runs from 1 to 2 as the directed pattern says, so it is not marked
    // undirected.
    assertEquals(List.of(10, 1, 2, false), List.of(knows.getId(), knows.getSourceId(), knows.getDestId(), knows.isUndirected()));
    assertEquals(Set.of("knows"), Set.copyOf(knows.getLabels()));
    assertEquals(Map.of("since", 2020), values(knows.getProperties()));

    Table table = result.createTableRepresentation();
    // The table uses only the original header: column an holds the name, e is shown by its id 10,
    // and the added id and label columns stay out.
    assertEquals(List.of("an", "e"), table.getHeader());
    List<List<Object>> tableRows = new ArrayList<>();
    table.getRows().forEach(tableRows::add);
    assertEquals(List.of(List.of("Alice", 10)), tableRows);
  }

  @Test
  void undirectedMatchKeepsTheStoredDirectionOfTheEdge() throws Exception {
    // With an undirected pattern the pattern alone does not fix which end is the stored
    // destination, so the enhancement records that separately.
    Enhancement enhancement = new Enhancer(parse("SELECT e FROM MATCH ()-[e]-(y) ON g"), graphInfo(), true).enhance();
    assertNotNull(enhancement.getIsDestinationOf("e"));
    // the anonymous vertex is projected under its generated name, which the printed query keeps
    String x = enhancement.getSourceVertexForEdge("e");
    String enhanced = enhancement.getQuery().toString();
    assertTrue(enhanced.contains("MATCH (" + x + ")-[e]-(y)"), enhanced);
    assertEquals(enhanced, parse(enhanced).toString());
    // the edge runs from Alice to Bob, but the match binds x to Bob
    Rows rows = rows(enhancement.getProjection(), List.of(Map.of(x, BOB, "e", KNOWS, "y", ALICE)));
    Graph graph = new VisualResultSet(rows, enhancement, null, null, List.of("e"), true, true).createGraphRepresentation();

    Edge knows = graph.getEdges().iterator().next();
    // The drawn edge still runs from 1 to 2, so its direction comes from the edge data and not
    // from the order of the match variables.
    assertEquals(List.of(1, 2), List.of(knows.getSourceId(), knows.getDestId()));
  }

  @Test
  void queriesThatAreNotMatchesCannotBeVisualized() throws Exception {
    // An aggregate, DISTINCT, GROUP BY and an INSERT each fail to give one match per row, so
    // checkIfVisualizable reports false for each of them.
    for (String query : List.of(
        "SELECT COUNT(*) AS c FROM MATCH (n) ON g",
        "SELECT DISTINCT n.name FROM MATCH (n) ON g",
        "SELECT n.name AS name FROM MATCH (n) ON g GROUP BY n.name",
        "INSERT INTO g VERTEX v LABELS (Person) PROPERTIES (v.name = 'Eve')")) {
      assertFalse(new Enhancer(parse(query), graphInfo(), true).checkIfVisualizable().getFirst(), query);
    }

    // The closing parenthesis of the vertex pattern is missing.
    String invalid = "SELECT n FROM MATCH (n ON g";
    MalformedQueryException e = assertThrows(MalformedQueryException.class, () -> parse(invalid));
    // The exception message equals the error messages the PGQL parser gives for the same text.
    assertEquals(new Pgql().parse(invalid).getErrorMessages(), e.getMessage());
  }

  /**
   * Maps property names to values and drops the selected flag; if a name repeats, the last value
   * wins.
   */
  private static Map<String, Object> values(Collection<Property> properties) {
    Map<String, Object> values = new HashMap<>();
    properties.forEach(p -> values.put(p.getName(), p.getValue()));
    return values;
  }

  /**
   * Collects the names of the properties marked selected, that is, those the query projected.
   */
  private static Set<String> selected(Collection<Property> properties) {
    Set<String> names = new HashSet<>();
    properties.stream().filter(Property::isSelected).forEach(p -> names.add(p.getName()));
    return names;
  }
}
