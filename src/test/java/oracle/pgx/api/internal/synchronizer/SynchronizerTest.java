/*
 * Covers two synchronizer steps that need no flashback database. One reads the per-provider SCNs
 * back from a stored PartitionedDataSourceVersion in JSON. The other turns rows of an in-memory H2
 * table into edge additions in a graph change set.
 */
package oracle.pgx.api.internal.synchronizer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;
import java.util.Set;

import oracle.pgx.api.GraphBuilder;
import oracle.pgx.api.GraphChangeSet;
import oracle.pgx.api.Pgx;
import oracle.pgx.api.PgxEdge;
import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.ServerInstanceHelper;
import oracle.pgx.common.types.ChangeType;
import oracle.pgx.common.types.Direction;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.JsonUtil;
import oracle.pgx.config.ClientConfigBuilder;
import oracle.pgx.config.IdGenerationStrategy;
import oracle.pgx.config.RdbmsEntityProviderConfig;
import oracle.pgx.config.RdbmsEntityProviderConfigBuilder;

import org.junit.jupiter.api.Test;

/**
 * The parts of the flashback synchronizer that run without a flashback-capable database: the
 * data source version it stores with each snapshot, and database rows turned into graph changes.
 */
class SynchronizerTest {

  @Test
  void storedDataSourceVersionGivesTheProvidersScns() throws Exception {
    // The version holds one map for vertex providers and one for edge providers, keyed by provider
    // name; after the JSON round trip, each SCN is looked up by that same name.
    String stored = JsonUtil.toJson(new PartitionedDataSourceVersion(Map.of("Person", 10L), Map.of("Knows", 12L)));
    FlashbackScnData scnData = FlashbackScnData.getSynchronizerScnData(stored);
    assertEquals(10L, scnData.getLastFetchedScnForVertexProvider("Person"));
    assertEquals(12L, scnData.getLastFetchedScnForEdgeProvider("Knows"));
  }

  @Test
  void edgeRowsWithIntegerKeysBecomeEdgeChanges() throws Exception {
    // The session is set not to create partitioned graphs from the graph builder. The H2 in-memory
    // database exists only while this connection is open.
    try (PgxSession session = ServerInstanceHelper.getInstance(ClientConfigBuilder.forBaseUrl(Pgx.EMBEDDED_URL)
        .setCreatePartitionedGraphsWithGraphBuilder(false).build()).createSession("sync");
        Connection db = DriverManager.getConnection("jdbc:h2:mem:synchronizer-test");
        Statement sql = db.createStatement()) {
      GraphBuilder<Integer> builder = session.createGraphBuilder();
      builder.addVertex(1);
      builder.addVertex(2);
      PgxGraph graph = builder.build();
      // User ids are used for both vertices and edges, so the ID key column of a row becomes the
      // edge's id.
      GraphChangeSet<Integer> changeSet = graph.createChangeSet(IdGenerationStrategy.USER_IDS,
          IdGenerationStrategy.USER_IDS);
      ResultSetToChangeSetHandler handler = new ResultSetToChangeSetHandler(changeSet, graph, false);
      // The provider config mirrors the KNOWS table: ID is the edge key, SRC and DST are the
      // endpoint keys, and SINCE is an integer property. Both endpoint key types are INTEGER to
      // match the vertex ids 1 and 2.
      RdbmsEntityProviderConfigBuilder provider = new RdbmsEntityProviderConfigBuilder().setName("KNOWS")
          .setKeyColumn("ID").setKeyType(IdType.INTEGER).setSourceColumn("SRC").setDestinationColumn("DST")
          .addProperty("SINCE", PropertyType.INTEGER);
      provider.setSourceVertexKeyType(IdType.INTEGER);
      provider.setDestinationVertexKeyType(IdType.INTEGER);
      RdbmsEntityProviderConfig knows = provider.build();

      sql.execute("CREATE TABLE KNOWS(ID INT, SRC INT, DST INT, SINCE INT)");
      sql.execute("INSERT INTO KNOWS VALUES (7, 1, 2, 2020)");
      try (ResultSet rows = sql.executeQuery("SELECT * FROM KNOWS")) {
        // One row gives one edge change, and the INT key 7 is read as the edge id 7L.
        assertEquals(1, handler.addEdgesToChangeSet(rows, knows));
      }
      assertEquals(ChangeType.ADD, changeSet.getEdgeChangeType(7L));
      // After handling, the handler's set of edges to be removed holds 7, the id of the row it
      // just added.
      assertEquals(Set.of(7L), handler.getEdgesToBeRemoved());
      // Building the new snapshot applies the change, so vertex 1 now has an outgoing edge with
      // SINCE 2020.
      PgxEdge edge = changeSet.buildNewSnapshot().getVertexById(1).getEdges(Direction.OUTGOING).iterator().next();
      assertEquals(2020, (int) edge.getProperty("SINCE"));
    }
  }
}
