/*
 * Checks session-held data objects and graph element accessors against people.json, read into a
 * new session before each test and closed after. One test fills a set, a sequence, maps and a
 * graph-bound scalar and checks their contents, how map names behave across sessions, and
 * destruction. Another reads and writes vertex and edge properties, labels, neighbours and edge
 * endpoints. The last compiles a program from degree.gm and probes id clashes and overwriting.
 */
package oracle.pgx.api;

import static oracle.pgx.api.EngineAdminTest.resource;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import oracle.pgx.common.types.Direction;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.config.ClientConfigBuilder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The engine client: collections, maps and scalars; vertices, edges and their
 * properties; compiled programs.
 */
class GraphObjectsTest {

  private PgxSession session;
  private PgxGraph people;

  @BeforeEach
  void readPeople() throws Exception {
    // readPeople runs before each test, so every test starts from a new session holding the file's
    // values even after another test changed a property.
    session = ServerInstanceHelper.getInstance(ClientConfigBuilder.forBaseUrl(Pgx.EMBEDDED_URL).build())
        .createSession("objects");
    people = session.readGraphWithProperties(resource("people.json"), "people");
  }

  @AfterEach
  void close() {
    session.close();
  }

  @Test
  void collectionsMapsAndScalarsHoldWhatIsPut() throws Exception {
    ScalarSet<Integer> set = session.createSet(PropertyType.INTEGER, "numbers");
    set.add(1);
    set.add(2);
    // Adding 2 twice keeps one copy, and removing 1 leaves only 2, so the size is 1.
    set.add(2);
    set.remove(1);
    assertEquals(1, set.size());
    assertTrue(set.contains(2));
    assertFalse(set.contains(1));

    ScalarSequence<String> sequence = session.createSequence(PropertyType.STRING);
    sequence.add("b");
    sequence.add("a");
    // A sequence keeps insertion order and duplicates: b, a, b.
    sequence.add("b");
    List<String> items = new ArrayList<>();
    sequence.forEach(items::add);
    assertEquals(List.of("b", "a", "b"), items);

    PgxMap<String, Integer> ages = session.createMap(PropertyType.STRING, PropertyType.INTEGER, "ages");
    ages.put("Alice", 31);
    ages.put("Bob", 27);
    assertEquals(31, ages.get("Alice"));
    PgxMap<String, PgxVertex<Integer>> owners = session.createMap(PropertyType.STRING, PropertyType.VERTEX);
    // A key that was never put reads as null, here for a map whose values are vertices.
    assertNull(owners.get("nobody"));
    assertTrue(ages.containsKey("Bob"));
    Map<String, Integer> entries = new HashMap<>();
    ages.entries().forEach(e -> entries.put(e.getKey(), e.getValue()));
    assertEquals(Map.of("Alice", 31, "Bob", 27), entries);
    // remove returns true for a present key; afterwards only the entry for Alice is left.
    assertTrue(ages.remove("Bob"));
    assertEquals(1, ages.size());
    try (PgxSession other = session.getServerInstance().createSession("other")) {
      // A map of the same name created in another session starts empty, so map names are scoped
      // per session.
      assertEquals(0, other.createMap(PropertyType.STRING, PropertyType.INTEGER, "ages").size());
    }
    ages.destroy();
    // Once destroyed, any further use of the map throws.
    assertThrows(RuntimeException.class, ages::size);

    // A new long scalar bound to the graph reads 0 until set.
    Scalar<Long> count = people.createScalar("count", PropertyType.LONG);
    assertEquals(0L, count.get());
    count.set(42L);
    assertEquals(42L, count.get());
  }

  @Test
  void verticesAndEdgesAnswerTheirPropertiesLabelsAndNeighbours() throws Exception {
    PgxVertex<Integer> alice = people.getVertexById(1);
    alice.setProperty("age", 33);
    assertEquals(33, (int) alice.getProperty("age"));
    assertEquals(Set.of("Person"), alice.getLabels());
    // Vertex 1 points to vertices 2 and 4 and has one incoming edge from vertex 3, so BOTH yields
    // three edges.
    assertEquals(Set.of(2, 4), alice.getNeighbors(Direction.OUTGOING).stream().map(PgxVertex::getId)
        .collect(Collectors.toSet()));
    assertEquals(3, alice.getEdges(Direction.BOTH).size());

    // The sole incoming edge of vertex 1 is the knows edge from vertex 3.
    PgxEdge fromCarol = alice.getEdges(Direction.INCOMING).iterator().next();
    assertEquals("knows", fromCarol.getLabel());
    assertEquals(2018, (int) fromCarol.getProperty("since"));
    assertEquals(3, (int) fromCarol.getSource().getId());
    assertEquals(1, (int) fromCarol.getDestination().getId());

    PgxSession other = session.getServerInstance().createSession("other");
    // Reading the file in another session gives the stored age 31, not the 33 set above, so
    // setProperty changed only this session's graph.
    assertEquals(31, (int) other.readGraphWithProperties(resource("people.json")).getVertexById(1).getProperty("age"));
    other.close();
  }

  @Test
  void programsAreCompiledAndFoundById() throws Exception {
    CompiledProgram degree = session.compileProgram(resource("degree.gm"));
    assertEquals("degree", degree.getId());
    assertEquals("degree", session.getCompiledProgram("degree").getId());
    assertTrue(session.getAvailableCompiledProgramIds().contains("degree"));
    // Compiling the same file again without overwrite fails because the id degree is taken;
    // passing true replaces the program under that id.
    assertThrows(ExecutionException.class, () -> session.compileProgram(resource("degree.gm")));
    assertEquals("degree", session.compileProgram(resource("degree.gm"), true).getId());
    try (PgxSession other = session.getServerInstance().createSession("other")) {
      PgxMap<String, Integer> map = other.createMap(PropertyType.STRING, PropertyType.INTEGER, "degree");
      map.put("a", 1);
      session.compileProgram(resource("degree.gm"), true);
      // Even with overwrite, the second session can't compile under the id degree that the first
      // session holds, and the failure leaves its own map named degree untouched with one entry.
      assertThrows(ExecutionException.class, () -> other.compileProgram(resource("degree.gm"), true));
      assertEquals(1, map.size());
    }
    // Source that doesn't parse fails as an ExecutionException.
    assertThrows(ExecutionException.class, () -> session.compileProgramCode("not a program"));
  }
}
