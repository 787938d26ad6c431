package oracle.pgx.api.frames;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.SessionContext;
import oracle.pgx.api.frames.schema.ColumnDescriptor;
import oracle.pgx.api.internal.Core;
import oracle.pgx.api.internal.FrameMetaData;

/**
 * Assembles a new frame of a given schema. Rows are collected on the client, column by column, and
 * sent to the engine in one request when the frame is built.
 */
public class PgxFrameBuilder {
  private final SessionContext sessionContext;
  private final Core core;
  private final List<ColumnDescriptor> schema;
  private final Function<FrameMetaData, PgxFrame> frameConstructor;
  /**
   * The values added so far, by column name, in the order of the schema.
   */
  private final Map<String, List<Object>> columnData = new LinkedHashMap<>();

  public PgxFrameBuilder(SessionContext sessionContext, Core core, List<ColumnDescriptor> schema,
      Function<FrameMetaData, PgxFrame> frameConstructor) {
    this.sessionContext = sessionContext;
    this.core = core;
    this.schema = schema;
    this.frameConstructor = frameConstructor;
    for (ColumnDescriptor descriptor : schema) {
      columnData.put(descriptor.getColumnName(), new ArrayList<>());
    }
  }

  /**
   * Adds rows, given as the values of each column. The values of each column are appended to that
   * column.
   *
   * @param columnData the values to add, by column name
   * @return a future of this builder
   */
  public PgxFuture<PgxFrameBuilder> addRowsAsync(Map<String, Iterable<?>> columnData) {
    columnData.forEach((columnName, values) -> {
      List<Object> column = this.columnData.computeIfAbsent(columnName, name -> new ArrayList<>());
      values.forEach(column::add);
    });
    return PgxFuture.completedFuture(this);
  }

  /**
   * Creates the frame in the engine from the rows added so far.
   *
   * @param frameName the name of the frame
   * @return a future of the new frame
   */
  public PgxFuture<PgxFrame> buildAsync(String frameName) {
    return core.createFrame(sessionContext, schema, columnData, frameName).thenApply(frameConstructor);
  }
}
