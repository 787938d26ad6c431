package oracle.pgx.api.frames;

import static oracle.pgx.api.frames.schema.ColumnDescriptor.columnDescriptor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import oracle.pgx.api.Pgx;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.ServerInstanceHelper;
import oracle.pgx.api.frames.functions.ColumnRenaming;
import oracle.pgx.api.frames.schema.ColumnDescriptor;
import oracle.pgx.api.frames.schema.datatypes.DataTypes;
import oracle.pgx.config.ClientConfigBuilder;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The client side of frames: schemas and rows sent to the engine, column renaming rules, and the
 * CSV storer and reader with vector columns.
 */
class FramesClientTest {

  private static final List<ColumnDescriptor> SCHEMA = List.of(
      columnDescriptor("id", DataTypes.LONG_TYPE),
      columnDescriptor("name", DataTypes.STRING_TYPE),
      columnDescriptor("emb", DataTypes.vector(DataTypes.FLOAT_TYPE, 2)));

  private static PgxSession session() throws Exception {
    return ServerInstanceHelper.getInstance(ClientConfigBuilder.forBaseUrl(Pgx.EMBEDDED_URL).build())
        .createSession("frames");
  }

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

      PgxFrame renamed = frame.renameColumns(ColumnRenaming.renaming("name", "who"));
      assertEquals(List.of("id", "who", "emb"),
          Arrays.stream(renamed.getColumnDescriptors()).map(ColumnDescriptor::getColumnName).toList());
      assertEquals(DataTypes.vector(DataTypes.FLOAT_TYPE, 2), renamed.getColumn("emb").getDescriptor().getColumnType());

      assertThrows(IllegalArgumentException.class, () -> frame.renameColumnsAsync(
          ColumnRenaming.renaming("name", "a"), ColumnRenaming.renaming("name", "a")));
    }
  }

  @Test
  void csvStoreReadsBackWithVectorColumns(@TempDir Path dir) throws Exception {
    try (PgxSession session = session()) {
      String file = dir.resolve("people.csv").toString();
      people(session).write().csv().name("people").storeAsync(file).get();

      PgxFrame read = session.readFrame().name("people").columns(SCHEMA).loadAsync(file).get();
      assertEquals(2, read.count());
      assertArrayEquals(SCHEMA.toArray(), read.getColumnDescriptors());
    }
  }
}
