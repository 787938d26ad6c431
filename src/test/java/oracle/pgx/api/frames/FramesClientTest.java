/*
 * Runs against an embedded engine session and checks the client side of frames: a frame built from
 * two batches of rows, column renaming, and a CSV round trip that keeps a two-element float vector
 * column. It also builds a graph from a vertex frame and an edge frame and queries it with PGQL.
 * Each test opens its own session in try-with-resources. Each test starts from the same two-row
 * frame made by people(), with ids 1 and 2 and names Alice and Bob.
 */
package oracle.pgx.api.frames;

import static oracle.pgx.api.frames.schema.ColumnDescriptor.columnDescriptor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import oracle.pgx.api.Pgx;
import oracle.pgx.api.PgqlResultSet;
import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.PgxResult;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.ServerInstanceHelper;
import oracle.pgx.api.frames.functions.ColumnRenaming;
import oracle.pgx.api.frames.schema.ColumnDescriptor;
import oracle.pgx.api.frames.schema.datatypes.DataTypes;
import oracle.pgx.config.ClientConfigBuilder;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The client side of frames: schemas and rows sent to the engine, column renaming rules, the CSV
 * storer and reader with vector columns, graphs made from frames and frames read as PGQL results.
 */
class FramesClientTest {

  /**
   * Shared schema. The vector column's type carries its element type and its length, and the tests
   * compare read-back descriptors against this list in order.
   */
  private static final List<ColumnDescriptor> SCHEMA = List.of(
      columnDescriptor("id", DataTypes.LONG_TYPE),
      columnDescriptor("name", DataTypes.STRING_TYPE),
      columnDescriptor("emb", DataTypes.vector(DataTypes.FLOAT_TYPE, 2)));

  /**
   * Each call returns a new session named "frames" on the embedded engine; the caller closes it.
   */
  private static PgxSession session() throws Exception {
    return ServerInstanceHelper.getInstance(ClientConfigBuilder.forBaseUrl(Pgx.EMBEDDED_URL).build())
        .createSession("frames");
  }

  /**
   * Each addRowsAsync call is awaited with get() before the next one, so the two rows go in as two
   * ordered batches. Columns are given as lists keyed by column name, with one value per row.
   */
  private static PgxFrame people(PgxSession session) throws Exception {
    PgxFrameBuilder builder = session.createFrameBuilder(SCHEMA);
    builder.addRowsAsync(Map.of("id", List.of(1L), "name", List.of("Alice"), "emb", List.of(List.of(1f, 2f))))
        .get();
    builder.addRowsAsync(Map.of("id", List.of(2L), "name", List.of("Bob"), "emb", List.of(List.of(3f, 4f))))
        .get();
    return builder.buildAsync("people").get();
  }

  @Test
  void rowsAddedInStepsMakeOneFrameAndRenamingKeepsColumnOrder() throws Exception {
    try (PgxSession session = session()) {
      PgxFrame frame = people(session);
      assertEquals(2, frame.count());
      assertArrayEquals(SCHEMA.toArray(), frame.getColumnDescriptors());

      // Renaming keeps each column's position and type: only "name" becomes "who", and the vector
      // column is unchanged.
      PgxFrame renamed = frame.renameColumns(ColumnRenaming.renaming("name", "who"));
      assertEquals(List.of("id", "who", "emb"),
          Arrays.stream(renamed.getColumnDescriptors()).map(ColumnDescriptor::getColumnName).toList());
      assertEquals(DataTypes.vector(DataTypes.FLOAT_TYPE, 2), renamed.getColumn("emb").getDescriptor().getColumnType());

      // Naming the same source column twice is refused with IllegalArgumentException, which is
      // thrown by the call itself rather than through the future.
      assertThrows(IllegalArgumentException.class, () -> frame.renameColumnsAsync(
          ColumnRenaming.renaming("name", "a"), ColumnRenaming.renaming("name", "a")));
    }
  }

  @Test
  void csvStoreReadsBackWithVectorColumns(@TempDir Path dir) throws Exception {
    try (PgxSession session = session()) {
      String file = dir.resolve("people.csv").toString();
      // The store is awaited so the file is complete before it is read back.
      people(session).write().csv().name("people").storeAsync(file).get();

      // The reader is given the schema explicitly, and the assert below expects the vector column
      // to come back with the same type and length.
      PgxFrame read = session.readFrame().name("people").columns(SCHEMA).loadAsync(file).get();
      assertEquals(2, read.count());
      assertArrayEquals(SCHEMA.toArray(), read.getColumnDescriptors());
    }
  }

  @Test
  void framesMakeAGraphAndReadAsPgqlResults() throws Exception {
    try (PgxSession session = session()) {
      PgxFrame people = people(session);
      PgxFrame knows = session.createFrame(List.of(columnDescriptor("src", DataTypes.LONG_TYPE),
          columnDescriptor("dst", DataTypes.LONG_TYPE), columnDescriptor("since", DataTypes.INTEGER_TYPE)),
          Map.of("src", List.of(1L), "dst", List.of(2L), "since", List.of(2010)), "knows");
      // The creator is named "people", the graph name that the PGQL query below refers to with ON
      // people.
      PgxGraphFromFramesCreator creator = session.createGraphFromFrames("people");
      creator.vertexProvider("Person", people).vertexKeyColumn("id");
      // Edges take their endpoints from src and dst, matched against the Person provider's id key
      // column, so the row (1, 2) links Alice to Bob.
      creator.edgeProvider("knows", "Person", "Person", knows).sourceVertexKeyColumn("src")
          .destinationVertexKeyColumn("dst");
      PgxGraph graph = creator.create();
      assertEquals(2, graph.getNumVertices());
      // Only one knows edge exists, from Alice to Bob, so the filter since = 2010 yields only
      // Bob's name.
      assertEquals(List.of("Bob"), names(session.queryPgql(
          "SELECT b.name FROM MATCH (a:Person)-[e:knows]->(b) ON people WHERE e.since = 2010")));

      // Read as PGQL results, the frame's rows come back as Alice then Bob, matching the order
      // they were added.
      assertEquals(List.of("Alice", "Bob"), names(people.toPgqlResultSet()));
    }
  }

  /**
   * Collects the name column of each row in iteration order.
   */
  private static List<String> names(PgqlResultSet rows) throws Exception {
    List<String> names = new ArrayList<>();
    for (PgxResult row : rows) {
      names.add(row.getString("name"));
    }
    return names;
  }
}
