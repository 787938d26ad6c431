/*
 * Exercises graph construction on an embedded engine: each test opens a session, adds vertices and
 * edges with properties and labels, builds, then checks counts, metadata and element values. The
 * helper session() chooses whether the graph builder makes partitioned graphs. The partitioned
 * test also inserts through PGQL to see which edge providers result. The plain-route tests check
 * multi-label vertices and generated ids, and the change-set test derives new snapshots under the
 * add-existing and invalid-change policies.
 */
package oracle.pgx.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.concurrent.ExecutionException;

import oracle.pgx.common.types.Direction;
import oracle.pgx.common.types.IdType;
import oracle.pgx.config.ClientConfigBuilder;
import oracle.pgx.config.IdGenerationStrategy;
import oracle.pgx.config.OnAddExistingElement;
import oracle.pgx.config.OnInvalidChange;

import org.junit.jupiter.api.Test;

/**
 * The engine client: building graphs with a graph builder (the partitioned route of
 * the default client config and the plain route) and changing them with change sets.
 */
class GraphBuildingTest {

  /**
   * Builds a client config for the embedded URL with the partitioned-builder flag set as given,
   * then opens a session named "building" on the instance the helper returns; callers close it
   * through try-with-resources.
   */
  private static PgxSession session(boolean partitioned) throws Exception {
    return ServerInstanceHelper.getInstance(ClientConfigBuilder.forBaseUrl(Pgx.EMBEDDED_URL)
        .setCreatePartitionedGraphsWithGraphBuilder(partitioned).build()).createSession("building");
  }

  @Test
  void defaultRouteBuildsAPartitionedGraph() throws Exception {
    try (PgxSession session = session(true)) {
      GraphBuilder<Integer> builder = session.createGraphBuilder();
      builder.addVertex(1).setProperty("name", "Alice").addLabel("Person");
      builder.addVertex(2).setProperty("name", "Bob").addLabel("Person");
      // Vertex 10 is the only Company, so the builder sees two distinct vertex labels, which
      // become the two vertex providers checked below.
      builder.addVertex(10).setProperty("name", "Acme").addLabel("Company");
      builder.addEdge(1, 2).setProperty("since", 2010).setLabel("knows");
      builder.addEdge(1, 10).setLabel("worksAt");
      PgxGraph graph = builder.build("social");

      assertEquals("social", graph.getName());
      assertEquals(3, graph.getNumVertices());
      assertEquals(2, graph.getNumEdges());
      assertTrue(graph.getMetaData().isPartitioned());
      // On the partitioned route each distinct vertex label names one vertex provider, here Person
      // and Company.
      assertEquals(Set.of("Person", "Company"), graph.getMetaData().getVertexProvidersMetaData().keySet());
      PgxVertex<Integer> alice = graph.getVertexById(1);
      assertEquals("Alice", alice.getProperty("name"));
      assertEquals(Set.of("Person"), alice.getLabels());
      // Vertex 2 has exactly one incoming edge, the one from vertex 1, so the first item of its
      // incoming edges is the knows edge.
      PgxEdge knows = graph.getVertexById(2).getEdges(Direction.INCOMING).iterator().next();
      assertEquals(2010, (int) knows.getProperty("since"));
      assertEquals("knows", knows.getLabel());
      // inserted elements join the providers their labels name
      session.executePgql("INSERT INTO social VERTEX v LABELS (Company), EDGE e BETWEEN a AND v LABELS (worksAt) "
          + "FROM MATCH (a) WHERE a.name = 'Bob'");
      // Edge provider names follow label_sourceLabel_destinationLabel; the inserted worksAt edge
      // runs from a Person to a Company, so it joins the provider of the built worksAt edge and
      // the set stays at two.
      assertEquals(Set.of("knows_Person_Person", "worksAt_Person_Company"),
          session.getGraph("social").getMetaData().getEdgeProvidersMetaData().keySet());
    }
  }

  @Test
  void embeddedInstanceTakesThePlainRouteWithAnyNumberOfLabels() throws Exception {
    // The instance is obtained directly rather than through the helper; its flag reports false, so
    // this session's builder takes the plain route.
    ServerInstance instance = Pgx.getInstance(Pgx.EMBEDDED_URL, "scott", "tiger".toCharArray());
    assertFalse(instance.isCreatePartitionedGraphsWithGraphBuilder());
    try (PgxSession session = instance.createSession("embedded")) {
      GraphBuilder<Integer> builder = session.createGraphBuilder();
      builder.addVertex(1);
      // Vertex 1 has no label and vertex 2 has two; the plain route keeps both labels and yields a
      // graph that isn't partitioned.
      builder.addVertex(2).addLabel("Person").addLabel("Employee");
      PgxGraph graph = builder.build();
      assertFalse(graph.getMetaData().isPartitioned());
      assertEquals(Set.of("Person", "Employee"), graph.getVertexById(2).getLabels());
    }
  }

  @Test
  void plainRouteGeneratesIds() throws Exception {
    try (PgxSession session = session(false)) {
      GraphBuilder<Long> builder = session.createGraphBuilder(IdType.LONG);
      builder.setVertexIdGenerationStrategy(IdGenerationStrategy.AUTO_GENERATED);
      VertexBuilder<Long> a = builder.addVertex().setProperty("weight", 1.5).addLabel("A");
      VertexBuilder<Long> b = builder.addVertex().addLabel("B");
      // The edge is joined through the two vertex builders because the ids aren't known until the
      // builder assigns them.
      builder.addEdge(a, b).setLabel("to");
      assertThrows(UnsupportedOperationException.class, () -> builder.addVertex(7L));
      PgxGraph graph = builder.build();

      assertFalse(graph.getMetaData().isPartitioned());
      assertEquals(2, graph.getNumVertices());
      assertEquals(1.5, (double) graph.getVertexById(a.getId()).getProperty("weight"));
      // Vertex b never set weight yet reads 0.0: once any vertex sets the property it exists for
      // every vertex, and an unset value reads as the type's default.
      assertEquals(0.0, (double) graph.getVertexById(b.getId()).getProperty("weight"));
      PgxEdge edge = graph.getVertexById(a.getId()).getEdges(Direction.OUTGOING).iterator().next();
      assertEquals("to", edge.getLabel());
      assertEquals(b.getId(), edge.getDestination().getId());
    }
  }

  @Test
  void changeSetMakesANewSnapshotUnderItsPolicies() throws Exception {
    try (PgxSession session = session(false)) {
      GraphBuilder<Integer> builder = session.createGraphBuilder();
      builder.addVertex(1).setProperty("name", "Alice");
      builder.addVertex(2).setProperty("name", "Bob");
      builder.addVertex(3).setProperty("name", "Carol");
      builder.addEdge(1, 2);
      builder.addEdge(2, 3);
      PgxGraph graph = builder.build("people");

      GraphChangeSet<Integer> changes = graph.createChangeSet(IdGenerationStrategy.USER_IDS,
          IdGenerationStrategy.AUTO_GENERATED);
      changes.addVertex(4).setProperty("name", "Dan");
      changes.updateVertex(1).setProperty("name", "Alicia");
      changes.removeVertex(3);
      // The edge id is looked up in the original graph, which still holds vertex 3; the one edge
      // into vertex 3 (from vertex 2) is removed alongside the vertex.
      changes.removeEdge(graph.getVertexById(3).getEdges(Direction.INCOMING).iterator().next().getId());
      changes.addEdge(4, 1);
      PgxGraph snapshot = changes.buildNewSnapshot();

      assertEquals("people", snapshot.getName());
      // Vertices: 3 built, plus 4, minus 3, gives 3. Edges: 1→2 kept, 2→3 removed, 4→1 added,
      // gives 2.
      assertEquals(3, snapshot.getNumVertices());
      assertEquals(2, snapshot.getNumEdges());
      assertEquals("Alicia", snapshot.getVertexById(1).getProperty("name"));
      // The source graph keeps the old value: the change set produces a new snapshot rather than
      // altering the graph it came from.
      assertEquals("Alice", graph.getVertexById(1).getProperty("name"));
      // The snapshot list for the graph holds the built graph and the new snapshot, two in all.
      assertEquals(2, session.getAvailableSnapshots(snapshot).size());

      GraphChangeSet<Integer> strict = snapshot.createChangeSet(IdGenerationStrategy.USER_IDS,
          IdGenerationStrategy.AUTO_GENERATED);
      // Re-adding existing vertex 1 under the ERROR policy fails only when the snapshot is built,
      // surfacing as ExecutionException.
      strict.setAddExistingVertexPolicy(OnAddExistingElement.ERROR);
      strict.addVertex(1);
      assertThrows(ExecutionException.class, strict::buildNewSnapshot);

      GraphChangeSet<Integer> lenient = snapshot.createChangeSet(IdGenerationStrategy.USER_IDS,
          IdGenerationStrategy.AUTO_GENERATED);
      lenient.setInvalidChangePolicy(OnInvalidChange.IGNORE);
      // Vertex 99 doesn't exist; with IGNORE the update is dropped and the snapshot still has the
      // same 3 vertices.
      lenient.updateVertex(99).setProperty("name", "Nobody");
      assertEquals(3, lenient.buildNewSnapshot().getNumVertices());
    }
  }
}
