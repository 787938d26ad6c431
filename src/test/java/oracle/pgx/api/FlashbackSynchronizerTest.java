/*
 * Checks that a flashback synchronizer reads the changed rows of a partitioned graph's source
 * tables and applies them as a new snapshot. database builds a recording connection whose H2
 * tables hold version rows; its rewrite drops the versions clause and answers the SCN query with
 * 20. graph builds the starting graph from frames and stores 10 as the last fetched SCN of both
 * providers, and config describes the same providers to the synchronizer. The fetch reads from the
 * stored SCN up to the current one, so it must come before apply.
 */
package oracle.pgx.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Statement;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.pg.rdbms.RecordingConnection;
import oracle.pgx.api.frames.PgxGraphFromFramesCreator;
import oracle.pgx.api.frames.schema.ColumnDescriptor;
import oracle.pgx.api.frames.schema.datatypes.DataTypes;
import oracle.pgx.api.internal.synchronizer.FlashbackScnData;
import oracle.pgx.api.internal.synchronizer.PartitionedDataSourceVersion;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.JsonUtil;
import oracle.pgx.config.ClientConfigBuilder;
import oracle.pgx.config.GraphConfigBuilder;
import oracle.pgx.config.IdGenerationStrategy;
import oracle.pgx.config.PartitionedGraphConfig;
import oracle.pgx.config.PartitionedGraphConfigBuilder;
import oracle.pgx.config.RdbmsEntityProviderConfigBuilder;
import oracle.pgx.config.SnapshotsSource;
import oracle.pgx.config.SourceType;

import org.junit.jupiter.api.Test;

/**
 * Flashback synchronization of a partitioned graph with the tables it came from. The versions
 * queries are recorded as the database is given them; the test database answers them from tables
 * that hold the version rows.
 */
class FlashbackSynchronizerTest {

  @Test
  void fetchReadsTheChangedRowsSinceTheLastScnAndApplyMakesASnapshot() throws Exception {
    RecordingConnection db = database("flashback");

    try (PgxSession session = ServerInstanceHelper.getInstance(ClientConfigBuilder.forBaseUrl(null).build())
        .createSession("flashback")) {
      // Starts with persons 1 and 2 and edge 10 from 1 to 2, at SCN 10.
      PgxGraph graph = graph(session);
      Synchronizer synchronizer = new Synchronizer.Builder<FlashbackSynchronizer>().setType(FlashbackSynchronizer.class)
          .setGraph(graph).setConnection(db.connection()).setGraphConfiguration(config().build()).build();

      // fetch queries each provider's table once per operation kind; the PERSONS insert query
      // binds 10, the stored SCN, and 20, the current one.
      synchronizer.fetch();
      assertEquals(Map.of(1, 10L, 2, 20L), db.bindsOf("SELECT /*+ parallel(AUTO) */ ID, versions_operation vo , NAME AS NAME ,"
          + " versions_startscn, versions_endscn, versions_xid from \"PERSONS\" versions between scn :1 and :2"
          + " where versions_operation = 'I' order by versions_startscn"));
      // The KNOWS delete query reads the end-point columns under aliased names and orders by key.
      assertTrue(db.statements.contains("SELECT /*+ parallel(AUTO) */ ID, SRC AS v_src, DST AS v_dst, versions_operation vo"
          + " from \"KNOWS\" versions between scn :1 and :2 where versions_operation = 'D' order by ID"));
      // Three changes: the insert of person 3, the delete of person 2 and the insert of edge 11.
      assertEquals(3, synchronizer.getGraphDelta().getTotalNumberOfChanges());

      PgxGraph synced = synchronizer.apply();
      // Person 2 goes and person 3 arrives, leaving 2 vertices; edge 10 ended at person 2 and is
      // gone, and edge 11 is added, leaving 1 edge.
      assertEquals(2, synced.getNumVertices());
      assertEquals(1, synced.getNumEdges());
      // The stored SCN for PERSONS moves to 20, where the next fetch would start.
      assertEquals(20L, FlashbackScnData.getSynchronizerScnData(synced.getDataSourceVersion())
          .getLastFetchedScnForVertexProvider("PERSONS"));
    }
  }

  @Test
  void aSqlPropertyGraphNeedsVersion23AndTakesItsPropertyColumnsFromTheDictionary() throws Exception {
    RecordingConnection db = database("flashback-sql-graph");
    try (Statement sql = db.h2().createStatement()) {
      sql.execute("CREATE SCHEMA SYS");
      sql.execute("CREATE TABLE SYS.ALL_PG_PROP_DEFINITIONS(OWNER VARCHAR, GRAPH_NAME VARCHAR, ELEMENT_NAME VARCHAR,"
          + " PROPERTY_NAME VARCHAR, COLUMN_EXPR VARCHAR)");
      // The dictionary gives the NAME property of PERSONS as the expression UPPER(NAME), which
      // must replace the plain column in the synchronizer's queries.
      sql.execute("INSERT INTO SYS.ALL_PG_PROP_DEFINITIONS VALUES ('HR', 'SOCIAL', 'PERSONS', 'NAME', 'UPPER(NAME)')");
    }
    // The same providers, read as the SQL property graph HR.SOCIAL.
    PartitionedGraphConfig config = config().setSourceType(SourceType.PG_SQL).setSourceName("SOCIAL").setSchema("HR").build();

    try (PgxSession session = ServerInstanceHelper.getInstance(ClientConfigBuilder.forBaseUrl(null).build())
        .createSession("flashback-sql-graph")) {
      Synchronizer.Builder<FlashbackSynchronizer> builder = new Synchronizer.Builder<FlashbackSynchronizer>()
          .setType(FlashbackSynchronizer.class).setGraph(graph(session)).setConnection(db.connection())
          .setGraphConfiguration(config);
      db.databaseMajorVersion = 19;
      // With a reported major version of 19, building fails for a SQL property graph source.
      assertThrows(UnsupportedOperationException.class, builder::build);

      db.databaseMajorVersion = 23;
      // sync fetches and applies in one step, giving the same two vertices as the first test.
      assertEquals(2, builder.build().sync().getNumVertices());
      assertNotNull(session.getGraph("social"));
      // The dictionary query binds the graph name first, then the owner.
      assertEquals(Map.of(1, "SOCIAL", 2, "HR"),
          db.bindsOf("SELECT ELEMENT_NAME, PROPERTY_NAME, COLUMN_EXPR FROM SYS.ALL_PG_PROP_DEFINITIONS"));
      assertTrue(db.statements.stream().anyMatch(s -> s.contains(", UPPER(NAME) AS NAME ,")));
    }
  }

  /**
   * A database whose tables hold the version rows the flashback queries read, at SCN 20.
   */
  private static RecordingConnection database(String name) throws Exception {
    RecordingConnection db = new RecordingConnection(name);
    try (Statement sql = db.h2().createStatement()) {
      sql.execute("CREATE TABLE PERSONS(ID INT, NAME VARCHAR, VERSIONS_OPERATION CHAR(1),"
          + " VERSIONS_STARTSCN BIGINT, VERSIONS_ENDSCN BIGINT, VERSIONS_XID VARCHAR)");
      // Person 3 is inserted at SCN 15 and person 2 deleted at 16, both after 10 and no later than
      // 20.
      sql.execute("INSERT INTO PERSONS VALUES (3, 'Cid', 'I', 15, NULL, 'x1'), (2, NULL, 'D', 16, NULL, 'x2')");
      sql.execute("CREATE TABLE KNOWS(ID BIGINT, SRC INT, DST INT, VERSIONS_OPERATION CHAR(1),"
          + " VERSIONS_STARTSCN BIGINT, VERSIONS_ENDSCN BIGINT, VERSIONS_XID VARCHAR)");
      // Edge 11 joins existing person 1 to the new person 3.
      sql.execute("INSERT INTO KNOWS VALUES (11, 1, 3, 'I', 15, NULL, 'x1')");
    }
    // The current SCN comes back as 20, and dropping the versions clause lets H2 run each query on
    // the plain tables; the recorded text keeps the clause, which is what the assertions match.
    db.rewrite = query -> query.equals("SELECT DBMS_FLASHBACK.GET_SYSTEM_CHANGE_NUMBER FROM DUAL") ? "SELECT 20 FROM DUAL"
        : query.replace(" versions between scn :1 and :2", "");
    return db;
  }

  private static PgxGraph graph(PgxSession session) throws Exception {
    // Insertion order keeps the columns in the same order as the frame's descriptors.
    Map<String, Iterable<?>> persons = new LinkedHashMap<>();
    persons.put("ID", Arrays.asList(1, 2));
    persons.put("NAME", Arrays.asList("Ann", "Bob"));
    Map<String, Iterable<?>> knows = new LinkedHashMap<>();
    knows.put("ID", Arrays.asList(10L));
    knows.put("SRC", Arrays.asList(1));
    knows.put("DST", Arrays.asList(2));
    PgxGraphFromFramesCreator creator = session.createGraphFromFrames("social");
    creator.vertexProvider("PERSONS", session.createFrame(List.of(ColumnDescriptor.columnDescriptor("ID", DataTypes.INTEGER_TYPE),
        ColumnDescriptor.columnDescriptor("NAME", DataTypes.STRING_TYPE)), persons, "persons")).vertexKeyColumn("ID");
    creator.edgeProvider("KNOWS", "PERSONS", "PERSONS", session.createFrame(List.of(
        ColumnDescriptor.columnDescriptor("ID", DataTypes.LONG_TYPE), ColumnDescriptor.columnDescriptor("SRC", DataTypes.INTEGER_TYPE),
        ColumnDescriptor.columnDescriptor("DST", DataTypes.INTEGER_TYPE)), knows, "knows"))
        .sourceVertexKeyColumn("SRC").destinationVertexKeyColumn("DST").edgeKeyColumn("ID");
    creator.partitioned(true);
    // User ids keep keys 1, 2 and 10 as the ids that the fetched rows refer to.
    GraphChangeSet<?> loaded = creator.create().createChangeSet(IdGenerationStrategy.USER_IDS,
        IdGenerationStrategy.USER_IDS);
    // Stores SCN 10 as the last fetched SCN of both providers, where the synchronizer's queries
    // start.
    loaded.setDataSourceVersion(JsonUtil.toJson(new PartitionedDataSourceVersion(Map.of("PERSONS", 10L), Map.of("KNOWS", 10L))));
    return loaded.buildNewSnapshot();
  }

  private static PartitionedGraphConfigBuilder config() {
    // KNOWS is keyed by a long ID, and its end-point keys are INTEGER to match the PERSONS key
    // type.
    RdbmsEntityProviderConfigBuilder knows = new RdbmsEntityProviderConfigBuilder().setName("KNOWS")
        .setDatabaseTableName("KNOWS").setKeyColumn("ID").setKeyType(IdType.LONG).setSourceColumn("SRC")
        .setDestinationColumn("DST").setSourceVertexProvider("PERSONS").setDestinationVertexProvider("PERSONS")
        .createKeyMapping(true);
    knows.setSourceVertexKeyType(IdType.INTEGER);
    knows.setDestinationVertexKeyType(IdType.INTEGER);
    // Snapshots come from change sets, matching how graph builds its snapshot.
    return GraphConfigBuilder.forPartitioned().setName("social").setSnapshotsSource(SnapshotsSource.CHANGE_SET)
        .addVertexProvider(new RdbmsEntityProviderConfigBuilder().setName("PERSONS").setDatabaseTableName("PERSONS")
            .setKeyColumn("ID").setKeyType(IdType.INTEGER).addProperty("NAME", PropertyType.STRING))
        .addEdgeProvider(knows);
  }
}
