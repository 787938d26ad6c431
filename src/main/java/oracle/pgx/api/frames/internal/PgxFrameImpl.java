/*
 * Client-side handle for a frame that keeps only the frame's metadata and sends data operations to
 * the core, addressed by the frame UID in that metadata plus the session context. Transforming
 * operations return futures that resolve with new metadata. modifyOrCreateFrame then either swaps
 * that metadata into this instance (in place) or wraps it in a new instance that shares the
 * session, core and keystore suppliers. Column views are built locally from the metadata's column
 * map. The metadata field is the only mutable state, and it is replaced when an in-place operation
 * completes.
 */
package oracle.pgx.api.frames.internal;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Stream;

import oracle.pgx.api.PgqlResultSet;
import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.SessionContext;
import oracle.pgx.api.frames.PgxFrame;
import oracle.pgx.api.frames.PgxFrameColumn;
import oracle.pgx.api.frames.PgxGenericFrameStorer;
import oracle.pgx.api.frames.functions.ColumnRenaming;
import oracle.pgx.api.internal.Core;
import oracle.pgx.api.internal.FrameColumnMetaData;
import oracle.pgx.api.internal.FrameMetaData;
import oracle.pgx.api.internal.PgqlResultSetImpl;
import oracle.pgx.common.PgxId;
import oracle.pgx.common.util.ErrorMessages;

public class PgxFrameImpl extends PgxFrameInternal {
  private final PgxSession session;
  private final Core core;
  private final Supplier<String> keystorePathSupplier;
  private final Supplier<char[]> keystorePasswordSupplier;
  /**
   * Not final because in-place operations replace it. The UID reads below use whatever metadata is
   * current at call time.
   */
  private FrameMetaData metaData;

  public PgxFrameImpl(
      PgxSession session,
      Core core,
      FrameMetaData frameMetaData,
      Supplier<String> keystorePathSupplier,
      Supplier<char[]> keystorePasswordSupplier) {
    this.session = session;
    this.core = core;
    this.metaData = frameMetaData;
    this.keystorePathSupplier = keystorePathSupplier;
    this.keystorePasswordSupplier = keystorePasswordSupplier;
  }

  @Override
  public FrameMetaData getMetaData() {
    return metaData;
  }

  @Override
  public PgxId getFrameId() {
    return metaData.getFrameUid();
  }

  @Override
  protected PgxFrameColumn[] getColumns() {
    // Builds a fresh column object for each entry, in the iteration order of the metadata's column
    // map.
    return metaData
        .getColumnMetaDataMap()
        .values()
        .stream()
        .map(this::columnFromMetaData)
        .toArray(PgxFrameColumn[]::new);
  }

  @Override
  public PgxFrameColumn getColumn(String columnName) {
    FrameColumnMetaData columnMetaData = getColumnMetaData(columnName);
    return columnFromMetaData(columnMetaData);
  }

  private FrameColumnMetaData getColumnMetaData(String columnName) {
    return metaData.getColumnMetaDataMap().get(columnName);
  }

  @Override
  protected PgxFuture<PgxFrame> renameColumnsAsync(
      boolean inPlace, ColumnRenaming... columnsWithRenamings) {
    // Collects old-to-new names first. Naming the same input column twice (for example a->b and
    // a->c) throws before anything is sent to the core.
    Map<String, String> renamings = new HashMap<>();
    for (ColumnRenaming renaming : columnsWithRenamings) {
      String inputColumnName = renaming.getColumnName();
      if (renamings.containsKey(inputColumnName)) {
        String previousRenaming = renamings.get(inputColumnName);
        String newRenaming = renaming.getNewColumnName();
        throw new IllegalArgumentException(
            ErrorMessages.getMessage(
                "COLUMN_CAN_ONLY_BE_RENAMED_ONCE",
                inputColumnName,
                previousRenaming,
                newRenaming));
      }
      renamings.put(inputColumnName, renaming.getNewColumnName());
    }
    // we create a columnMappings map with the entry set in the same order
    // as the columns in the frame
    LinkedHashMap<String, String> columnMappings = new LinkedHashMap<>();
    // Walks only the frame's own columns. For columns a, b, c with renaming b->x the mappings
    // become {a=a, b=x, c=c}. Renamings for names not in the frame are dropped.
    metaData
        .getColumnMetaDataMap()
        .keySet()
        .forEach(columnName -> columnMappings.put(columnName, renamings.getOrDefault(columnName, columnName)));
    // A rename is a select that keeps every column in its original order under its mapped name.
    return selectAsync(inPlace, columnMappings);
  }

  @Override
  protected PgxFuture<PgxFrame> selectAsync(
      boolean inPlace, LinkedHashMap<String, String> columnMappings) {
    // inPlace goes both to the server call and to modifyOrCreateFrame, which decides whether this
    // object or a new one carries the result.
    return core.selectFrame(getSessionContext(), metaData.getFrameUid(), columnMappings, inPlace)
        .thenApply(newFrameMetaData -> modifyOrCreateFrame(inPlace, newFrameMetaData));
  }

  @Override
  public PgxFuture<PgxFrame> flattenAsync(boolean inPlace, String[] columns) {
    return core.flattenFrame(getSessionContext(), metaData.getFrameUid(), inPlace, columns)
        .thenApply(newFrameMetaData -> modifyOrCreateFrame(inPlace, newFrameMetaData));
  }

  @Override
  protected PgxFuture<PgxFrame> headAsync(boolean inPlace, long numRows) {
    return core.frameHead(getSessionContext(), metaData.getFrameUid(), numRows, inPlace)
        .thenApply(newFrameMetaData -> modifyOrCreateFrame(inPlace, newFrameMetaData));
  }

  @Override
  protected PgxFuture<PgxFrame> tailAsync(boolean inPlace, long numRows) {
    return core.frameTail(getSessionContext(), metaData.getFrameUid(), numRows, inPlace)
        .thenApply(newFrameMetaData -> modifyOrCreateFrame(inPlace, newFrameMetaData));
  }

  @Override
  public PgxFuture<Long> countAsync() {
    // Only queries the row count. The frame and its metadata are left unchanged.
    return core.frameCount(getSessionContext(), metaData.getFrameUid());
  }

  @Override
  public PgxGenericFrameStorer write() {
    return new PgxGenericFrameStorer(
        session, core, this, keystorePathSupplier, keystorePasswordSupplier);
  }

  @Override
  protected PgxFuture<PgxFrame> printAsync(
      PrintStream printStream, long numResults, long from, boolean truncate) {
    // The client JVM's line separator is sent along so the returned text uses local line endings.
    String lineSeparator = System.lineSeparator();
    return core.printFrame(
            getSessionContext(), metaData.getFrameUid(), numResults, from, truncate, lineSeparator)
        .thenApply(
            text -> {
              printStream.print(text);
              // Flushes so the text appears before the future completes. The chain then resolves
              // to this frame, discarding the null.
              printStream.flush();
              return null;
            })
        .thenApply(arg -> this);
  }

  @Override
  public PgxFuture<PgxFrame> joinAsync(
      PgxFrame right, String leftOn, String rightOn, String leftPrefix, String rightPrefix) {
    // A join never runs in place: the result always becomes a new frame. right must be a
    // PgxFrameInternal, or the cast throws ClassCastException.
    return core.joinFrame(
            getSessionContext(),
            getFrameId(),
            ((PgxFrameInternal) right).getFrameId(),
            leftOn,
            rightOn,
            leftPrefix,
            rightPrefix)
        .thenApply(newFrameMetaData -> modifyOrCreateFrame(false, newFrameMetaData));
  }

  @Override
  public PgxFuture<PgxFrame> unionAsync(PgxFrame b, PgxFrame... others) {
    // IDs of the extra frames, kept in argument order. b's ID is passed separately, and the result
    // is always a new frame.
    PgxId[] PgxIds =
        Stream.of(others)
            .map(f -> ((PgxFrameInternal) f).getFrameId())
            .toArray(PgxId[]::new);
    return core.frameUnion(
            getSessionContext(), getFrameId(), ((PgxFrameInternal) b).getFrameId(), PgxIds)
        .thenApply(newFrameMetaData -> modifyOrCreateFrame(false, newFrameMetaData));
  }

  @Override
  public PgxFuture<PgqlResultSet> toPgqlResultSetAsync() {
    return core.frameToPgqlResultSet(getSessionContext(), metaData.getFrameUid())
        .thenApply(
            resultSet ->
                new PgqlResultSetImpl(
                    core,
                    session,
                    null,
                    keystorePathSupplier,
                    keystorePasswordSupplier,
                    resultSet));
  }

  @Override
  public PgxFuture<Void> destroyAsync() {
    // Only asks the core to destroy the frame. The local metadata stays as it was.
    return core.destroyFrame(getSessionContext(), metaData.getFrameUid());
  }

  /**
   * In place, this instance adopts the new metadata and is returned. Otherwise a new instance is
   * created with the same session, core and keystore suppliers.
   */
  private PgxFrameImpl modifyOrCreateFrame(boolean inPlace, FrameMetaData newFrameMetaData) {
    if (inPlace) {
      this.metaData = newFrameMetaData;
      return this;
    }
    return new PgxFrameImpl(
        session, core, newFrameMetaData, keystorePathSupplier, keystorePasswordSupplier);
  }

  private PgxFrameColumnImpl columnFromMetaData(FrameColumnMetaData columnMetaData) {
    return new PgxFrameColumnImpl(columnMetaData);
  }

  /**
   * Read from the session on each call rather than cached.
   */
  private SessionContext getSessionContext() {
    return session.getSessionContext();
  }
}
