/*
 * Tests GvtFormatter on a VisualResultSet built from GvtTestSupport rows. The query is parsed and
 * enhanced against the fixed schema, and three matches form the cycle Alice->Bob->Carol->Alice.
 * format copies the properties into a mutable map, formats the result, and adds the result type to
 * the JSON so one tree carries both. The tests check network paging by start and size, the table
 * row limits, and the include flags.
 */
package oracle.pgx.graphviz.formatter;

import static oracle.pgx.graphviz.GvtTestSupport.edge;
import static oracle.pgx.graphviz.GvtTestSupport.graphInfo;
import static oracle.pgx.graphviz.GvtTestSupport.rows;
import static oracle.pgx.graphviz.GvtTestSupport.vertex;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.datastudio.graphviz.gvt.GvtFormatter;
import oracle.datastudio.graphviz.gvt.json.ResultGraph;
import oracle.pgx.graphviz.GvtTestSupport.El;
import oracle.pgx.graphviz.library.QueryEnhancerUtils;
import oracle.pgx.graphviz.library.VisualResultSet;
import oracle.pgx.graphviz.library.enhancer.Enhancement;
import oracle.pgx.graphviz.library.enhancer.Enhancer;

import org.junit.jupiter.api.Test;

class GvtFormatterTest {

  private static final ObjectMapper MAPPER = new ObjectMapper();

  /** Three rows: Alice knows Bob, Bob knows Carol, Carol knows Alice. */
  private static EnhancedResultSet result() throws Exception {
    El alice = vertex(1, "Person", "name", "Alice", "age", 42);
    El bob = vertex(2, "Person", "name", "Bob", "age", 7);
    // Carol's age is null so the output can be checked for a null property value.
    El carol = vertex(3, "Person", "name", "Carol", "age", null);
    Enhancer enhancer = new Enhancer(QueryEnhancerUtils.parseQuery("SELECT a, e, b FROM MATCH (a)-[e]->(b) ON g", null, null),
        graphInfo(), true);
    Enhancement enhancement = enhancer.enhance();
    return new VisualResultSet(rows(enhancement.getProjection(), List.of(
        Map.of("a", alice, "e", edge(10, "knows", alice, bob, "since", 2020), "b", bob),
        Map.of("a", bob, "e", edge(11, "knows", bob, carol, "since", 1.5f), "b", carol),
        Map.of("a", carol, "e", edge(12, "knows", carol, alice, "since", 2022), "b", alice))),
        enhancement, null, "s", enhancer.getOriginalHeader(), true, true);
  }

  private static JsonNode format(Map<String, Object> properties) throws Exception {
    // Map.of maps are immutable, so the formatter gets a HashMap copy.
    Result result = new GvtFormatter().format(result(), new HashMap<>(properties));
    return ((ObjectNode) MAPPER.readTree(result.getJson())).put("type", result.getType().name());
  }

  @Test
  void networkIsPagedByStartAndSizeAndTableByMaxRows() throws Exception {
    // The table row limit is passed as an Integer here and as a string in the other test.
    JsonNode json = format(Map.of("start", "1", "size", "1", GvtFormatter.TABLE_MAX_RETURNED_ROWS_PROPERTY, 1));
    assertEquals("NETWORK", json.get("type").asText());
    assertEquals("g", json.get("name").asText());
    assertEquals("s", json.get("schema").asText());
    assertNotNull(json.get("resultSetId").textValue());
    // the second row only: Bob knows Carol
    assertEquals("a\te\tb\n2\t11\t3", json.get("table").asText());
    JsonNode graph = json.get("graph");
    // numResults counts all three rows, though the page holds one.
    assertEquals(3, graph.get("numResults").asInt());
    assertEquals(MAPPER.readTree("{\"id\":\"11\",\"properties\":{\"since\":\"1.5\"},\"labels\":[\"knows\"],"
        + "\"source\":\"2\",\"target\":\"3\"}"), graph.get("edges").get(0));
    // Only the page edge's two endpoints appear; their order is not fixed, so each is matched by
    // id.
    assertEquals(2, graph.get("vertices").size());
    for (JsonNode vertex : graph.get("vertices")) {
      assertEquals(vertex.get("id").asText().equals("2")
          ? MAPPER.readTree("{\"id\":\"2\",\"properties\":{\"name\":\"Bob\",\"age\":7},\"labels\":[\"Person\"]}")
          : MAPPER.readTree("{\"id\":\"3\",\"properties\":{\"name\":\"Carol\",\"age\":null},\"labels\":[\"Person\"]}"),
          vertex);
    }
    // The JSON must also read back into a ResultGraph with the same two vertices.
    assertEquals(2, MAPPER.treeToValue(graph, ResultGraph.class).vertices.size());
  }

  @Test
  void includeFlagsChooseTheParts() throws Exception {
    // Without a size, all three edges are returned while the table is left out.
    JsonNode withoutTable = format(Map.of("includeTable", "false"));
    assertFalse(withoutTable.has("table"));
    assertEquals(3, withoutTable.get("graph").get("edges").size());

    // the deprecated row limit wins over the new one
    JsonNode tableOnly = format(Map.of("includeNetwork", false, "pgx.maxResults", "2",
        GvtFormatter.TABLE_MAX_RETURNED_ROWS_PROPERTY, "1"));
    assertEquals("TABLE", tableOnly.get("type").asText());
    assertEquals(3, tableOnly.get("totalNumResults").asInt());
    // With the limit of 2 applied the table holds the first two rows, while totalNumResults still
    // counts all 3.
    assertEquals("a\te\tb\n1\t10\t2\n2\t11\t3", tableOnly.get("table").asText());
  }
}
