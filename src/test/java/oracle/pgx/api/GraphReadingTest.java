/*
 * Reads the people files in several ways through new embedded sessions and checks what comes back.
 * The first test describes and loads CSV files, loads the JSON config, then lists and looks up
 * graphs by name. The second builds a snapshot with a change set and moves the graph between
 * snapshots by creation timestamp, including a separate read as of the first one.
 */
package oracle.pgx.api;

import static oracle.pgx.api.EngineAdminTest.resource;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Deque;
import java.util.Map;
import java.util.Set;

import oracle.pgx.common.types.PropertyType;
import oracle.pgx.config.ClientConfigBuilder;
import oracle.pgx.config.GraphConfig;
import oracle.pgx.config.GraphConfigFactory;
import oracle.pgx.config.IdGenerationStrategy;

import org.junit.jupiter.api.Test;

/**
 * The engine client: reading graphs from CSV files, finding them by name and moving between
 * their snapshots.
 */
class GraphReadingTest {

  private static PgxSession session() throws Exception {
    return ServerInstanceHelper.getInstance(ClientConfigBuilder.forBaseUrl(Pgx.EMBEDDED_URL).build())
        .createSession("reading");
  }

  @Test
  void csvGraphIsDescribedReadAndFoundByName() throws Exception {
    try (PgxSession session = session()) {
      GraphConfig described = session.describeGraphFiles(resource("people_v.csv"), resource("people_e.csv"));
      // Describing the files infers the vertex property types without loading a graph.
      assertEquals(Map.of("name", PropertyType.STRING, "age", PropertyType.INTEGER),
          described.getVertexPropertyTypes());
      PgxGraph byFiles = session.readGraphFiles(resource("people_v.csv"), resource("people_e.csv"), "byFiles");
      assertEquals(5, byFiles.getNumEdges());

      PgxGraph byConfig = session.readGraphWithProperties(resource("people.json"), "people");
      assertEquals(4, byConfig.getNumVertices());
      assertEquals(Set.of("Person", "Manager"), byConfig.getVertexById(3).getLabels());
      assertEquals(31, (int) byConfig.getVertexById(1).getProperty("age"));
      assertEquals(0, (int) byConfig.getVertexById(4).getProperty("age"));

      // Only the two graphs this session read are in its private namespace; Set.copyOf makes the
      // comparison ignore order.
      assertEquals(Set.of("byFiles", "people"), Set.copyOf(session.getGraphs(Namespace.PRIVATE)));
      assertEquals(byConfig.getId(), session.getGraph("people").getId());
      // An unknown name yields null rather than an exception.
      assertNull(session.getGraph("missing"));
    }
  }

  @Test
  void snapshotsAreListedCheckedOutAndReadAsOf() throws Exception {
    try (PgxSession session = session()) {
      GraphConfig config = GraphConfigFactory.forAnyFormat().fromPath(resource("people.json"));
      PgxGraph graph = session.readGraphWithProperties(config, "snapshots");
      long first = graph.getMetaData().getCreationTimestamp();
      // The count before the change is kept so the check below needs only the difference of one
      // snapshot.
      int before = session.getAvailableSnapshots(graph).size();
      GraphChangeSet<Integer> changes = graph.createChangeSet(IdGenerationStrategy.USER_IDS,
          IdGenerationStrategy.AUTO_GENERATED);
      changes.addVertex(5).setProperty("name", "Eve");
      PgxGraph changed = changes.buildNewSnapshot();

      Deque<GraphMetaData> snapshots = session.getAvailableSnapshots(changed);
      assertEquals(before + 1, snapshots.size());
      // The newest snapshot comes first in the deque, and the original one is still listed.
      assertEquals(changed.getMetaData().getCreationTimestamp(), snapshots.getFirst().getCreationTimestamp());
      assertTrue(snapshots.stream().anyMatch(snapshot -> snapshot.getCreationTimestamp() == first));

      // setSnapshot switches the same graph object in place: at the first timestamp it shows 4
      // vertices, at LATEST_SNAPSHOT the 5 after vertex 5 was added.
      session.setSnapshot(changed, first);
      assertEquals(4, changed.getNumVertices());
      session.setSnapshot(changed, PgxSession.LATEST_SNAPSHOT);
      assertEquals(5, changed.getNumVertices());

      // readGraphAsOf loads the config at the given timestamp, so it returns the 4-vertex
      // snapshot.
      PgxGraph asOf = session.readGraphAsOf(config, first);
      assertEquals(first, asOf.getMetaData().getCreationTimestamp());
      assertEquals(4, asOf.getNumVertices());
    }
  }
}
