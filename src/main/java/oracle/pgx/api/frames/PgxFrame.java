package oracle.pgx.api.frames;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutionException;

import oracle.pgx.api.PgqlResultSet;
import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.frames.functions.ColumnRenaming;
import oracle.pgx.api.frames.schema.ColumnDescriptor;
import oracle.pgx.api.frames.schema.datatypes.collection.VectorType;

/**
 * A two-dimensional tabular data structure that holds a rectangular array of data that is
 * modifiable in size.
 * <p>
 * Independent of the underlying implementation, all sub-classes of the frame have to provide the
 * following functionalities:
 * <ul>
 * <li>Select a subset of columns (for convenience a flattening operation is provided)</li>
 * <li>Rename columns</li>
 * <li>Print the frame to an output stream</li>
 * <li>Convert the frame into a PgqlResultSet</li>
 * <li>Access the first and the last rows of the frame</li>
 * <li>Join two frames</li>
 * <li>Write the frame to a data store</li>
 * <li>Count the rows of the frame</li>
 * <li>Destroy the frame</li>
 * <li>Compute the union of two frames (This operation will not remove duplicates.)</li>
 * </ul>
 * */
public abstract class PgxFrame implements AutoCloseable {
  /**
   * Default limit for the amount of rows to print. Avoids a user accidentally printing out billions
   * of rows.
   */
  private static final long PRINT_LIMIT = 1000;

  /**
   * Default number of rows taken by {@code #head()} and {@code #tail()}
   */
  private static final long DEFAULT_LIMIT = 10;

  /**
   * @return an array of column descriptors for all columns in this frame.
   */
  public ColumnDescriptor[] getColumnDescriptors() {
    // Each descriptor comes from its column, so the order matches getColumns(). An implementation
    // that reorders columns there reorders descriptors too.
    return Arrays.stream(getColumns()).map(PgxFrameColumn::getDescriptor)
        .toArray(ColumnDescriptor[]::new);
  }

  /**
   * Get an array of all columns in this frame.
   *
   * The order of the columns is the same as the column ordering returned by
   * {@code PgxFrame#getColumnDescriptors()}.
   *
   * @return array of all columns in this frame.
   */
  protected abstract PgxFrameColumn[] getColumns();

  /**
   * Returns the column of this frame with the given name.
   *
   * @param columnName name of the requested column
   * @return the column with the given name
   */
  public abstract PgxFrameColumn getColumn(String columnName);

  /**
   * Selects a subset of columns from this frame.
   *
   * @param inPlace
   * if inPlace is false the selection operation will not update the internal state
   * of this frame but instead return a new frame.
   * @param columnMappings
   * an ordered mapping from column names in this frame to new column names in
   * the frame to return.
   * @return a PgxFuture containing the result frame
   */
  protected abstract PgxFuture<PgxFrame> selectAsync(boolean inPlace,
      LinkedHashMap<String, String> columnMappings);

  /**
   * Plain selection keeps every name, so each column maps to itself. The LinkedHashMap keeps
   * argument order, which becomes the result's column order. A name given twice stays at its first
   * position and is selected once: ("a", "b", "a") gives a->a, b->b. No arguments give an empty
   * mapping, which is passed on unchanged.
   */
  private PgxFuture<PgxFrame> selectAsync(boolean inPlace, String... columns) {
    LinkedHashMap<String, String> columnMappings = new LinkedHashMap<>();
    for (String column : columns) {
      columnMappings.put(column, column);
    }
    return selectAsync(inPlace, columnMappings);
  }

  /**
   * Selects a subset of columns from this frame.
   *
   * @param columns
   * list of columns to select from this frame
   * @return a PgxFuture containing the result frame
   */
  public PgxFuture<PgxFrame> selectAsync(String... columns) {
    // Copy variant: inPlace false leaves this frame's columns as they are.
    return selectAsync(false, columns);
  }

  /**
   * Selects a subset of columns from this frame in-place.
   *
   * @param columns
   * names of columns to leave in this frame
   * @return a PgxFuture containing the result frame
   */
  public PgxFuture<PgxFrame> selectInPlaceAsync(String... columns) {
    // In-place variant: every column not listed is dropped from this frame itself. Later calls on
    // this frame see only the selected columns.
    return selectAsync(true, columns);
  }

  /**
   * Selects a subset of columns from this frame.
   *
   * @param columns
   * names of columns to copy to the result frame
   * @return a new frame containing only the selected columns. This frame is unchanged.
   */
  public PgxFrame select(String... columns) throws InterruptedException, ExecutionException {
    // Blocking form. Errors in the asynchronous step arrive wrapped in ExecutionException.
    // Interruption while waiting raises InterruptedException.
    return selectAsync(columns).get();
  }

  /**
   * Selects a subset of columns from this frame in-place, i.e. this frame will only retain the
   * selected columns
   *
   * @param columns
   * names of columns to leave in this frame
   * @return this {@code PgxFrame}
   */
  public PgxFrame selectInPlace(String... columns) throws InterruptedException, ExecutionException {
    // Same blocking rule as select. The frame returned is the one the in-place future yields.
    return selectInPlaceAsync(columns).get();
  }

  /**
   * A functional interface to rename all the columns in the frame
   *
   * @param inPlace whether to rename the columns in this frame (or a copy)
   * @param columnsWithRenamings MappedColumns with the old and new names
   * @return the frame with the columns renamed
   */
  protected abstract PgxFuture<PgxFrame> renameColumnsAsync(boolean inPlace,
      ColumnRenaming... columnsWithRenamings);

  /**
   * A functional interface to rename all the columns in the frame without changing the current
   * frame
   *
   * @param columnsWithRenamings MappedColumns with the old and new names
   * @return copy of the frame with the columns renamed
   */
  public PgxFuture<PgxFrame> renameColumnsAsync(ColumnRenaming... columnsWithRenamings) {
    // Copy variant: the renamings apply to a new frame.
    return renameColumnsAsync(false, columnsWithRenamings);
  }

  /**
   * A functional interface to rename all the columns in the frame in place
   *
   * @param columnsWithRenamings MappedColumns with the old and new names
   * @return the frame with the columns renamed
   */
  public PgxFuture<PgxFrame> renameColumnsInPlaceAsync(ColumnRenaming... columnsWithRenamings) {
    // In-place variant: later calls on this frame see the new names.
    return renameColumnsAsync(true, columnsWithRenamings);
  }

  /**
   * A functional interface to rename all the columns in the frame without changing the current
   * frame
   *
   * @param columnsWithRenamings MappedColumns with the old and new names
   * @return the copy of the frame with the columns renamed
   */
  public PgxFrame renameColumns(ColumnRenaming... columnsWithRenamings)
      throws InterruptedException, ExecutionException {
    return renameColumnsAsync(columnsWithRenamings).get();
  }

  /**
   * A functional interface to rename all the columns in the frame in place
   *
   * @param columnsWithRenamings MappedColumns with the old and new names
   * @return the frame with the columns renamed
   */
  public PgxFrame renameColumnsInPlace(ColumnRenaming... columnsWithRenamings)
      throws InterruptedException, ExecutionException {
    return renameColumnsInPlaceAsync(columnsWithRenamings).get();
  }

  /**
   * Renames a column in this frame.
   *
   * @param oldColumnName the current name of the column to be renamed.
   * @param newColumnName the new name for the column.
   * @return a PgxFuture containing the result frame
   */
  public PgxFuture<PgxFrame> renameColumnAsync(String oldColumnName, String newColumnName) {
    // A single renaming goes through the varargs form, so one-column and many-column renames share
    // the abstract implementation.
    return renameColumnsAsync(ColumnRenaming.renaming(oldColumnName, newColumnName));
  }

  /**
   * Renames a column in this frame in-place.
   *
   * @param oldColumnName the current name of the column to be renamed.
   * @param newColumnName the new name for the column.
   * @return a PgxFuture containing the result frame
   */
  public PgxFuture<PgxFrame> renameColumnInPlaceAsync(String oldColumnName, String newColumnName) {
    // In-place counterpart of renameColumnAsync. This frame keeps the new name afterwards.
    return renameColumnsInPlaceAsync(ColumnRenaming.renaming(oldColumnName, newColumnName));
  }

  /**
   * Renames the column with name {@code oldColumnName} to {@code newColumnName} without changing
   * this frame.
   *
   * @param oldColumnName the current name of the column to be renamed.
   * @param newColumnName the new name for the column.
   * @return a new frame with the renamed column. This frame is unchanged.
   */
  public PgxFrame renameColumn(String oldColumnName, String newColumnName)
      throws InterruptedException, ExecutionException {
    return renameColumnAsync(oldColumnName, newColumnName).get();
  }

  /**
   * Renames the column with name {@code oldColumnName} to {@code newColumnName}, this frame will be
   * modified in place.
   *
   * @param oldColumnName the current name of the column to be renamed.
   * @param newColumnName the new name for the column.
   * @return this frame with the renamed column.
   */
  public PgxFrame renameColumnInPlace(String oldColumnName, String newColumnName)
      throws InterruptedException, ExecutionException {
    return renameColumnInPlaceAsync(oldColumnName, newColumnName).get();
  }

  /**
   * Flattens the {@code vector} columns in this frame.
   *
   * @param inPlace
   * if inPlace is false the flattening operation will not update the internal state of
   * this frame. In this case a PgxFuture referencing a new frame is returned.
   * @param columns
   * names of columns that shall be flattened
   * @return a PgxFuture referencing this frame with {@code vector} columns flattened
   */
  protected abstract PgxFuture<PgxFrame> flattenAsync(boolean inPlace, String[] columns);

  /**
   * Flattens all {@code vector} columns in this frame.
   *
   * @param inPlace
   * if inPlace is false the flattening operation will not update the internal state of
   * this frame. In this case a PgxFuture referencing a new frame is returned.
   * @return a PgxFuture referencing this frame with {@code vector} columns flattened
   */
  private PgxFuture<PgxFrame> flattenAllAsync(boolean inPlace) {
    // Only columns whose type is a VectorType are chosen, in column order. A frame without vector
    // columns yields an empty array, which is still handed to flattenAsync.
    String[] columns = Arrays.stream(getColumns()).map(PgxFrameColumn::getDescriptor)
        .filter(d -> d.getColumnType() instanceof VectorType).map(ColumnDescriptor::getColumnName)
        .toArray(String[]::new);
    return flattenAsync(inPlace, columns);
  }

  /**
   * Flattens the {@code vector} columns in this frame.
   *
   * @param columns names of columns that shall be flattened.
   * @return a PgxFuture referencing a new frame with the {@code vector} columns flattened.
   * This frame remains unchanged.
   */
  public PgxFuture<PgxFrame> flattenAsync(String... columns) {
    // Copy variant: only the named columns are flattened.
    return flattenAsync(false, columns);
  }

  /**
   * Flattens the {@code vector} columns in this frame.
   *
   * @param columns names of columns that shall be flattened
   * @return a PgxFuture referencing this frame with {@code vector} columns flattened
   */
  public PgxFuture<PgxFrame> flattenInPlaceAsync(String... columns) {
    // In-place variant: this frame's own columns change, so descriptors obtained before the call
    // may no longer describe it.
    return flattenAsync(true, columns);
  }

  /**
   * Flattens the {@code vector} columns in this frame.
   *
   * @param columns names of columns that shall be flattened.
   * @return a new frame with the {@code vector} columns flattened. This frame remains unchanged.
   */
  public PgxFrame flatten(String... columns) throws InterruptedException, ExecutionException {
    return flattenAsync(columns).get();
  }

  /**
   * Flattens the {@code vector} columns in this frame.
   *
   * @param columns names of columns that shall be flattened
   * @return a frame with the {@code vector} columns flattened. This frame is modified in-place!
   */
  public PgxFrame flattenInPlace(String... columns) throws InterruptedException, ExecutionException {
    return flattenInPlaceAsync(columns).get();
  }

  /**
   * Flattens all {@code vector} columns in this frame.
   *
   * @return a PgxFuture referencing a new frame with the {@code vector} columns flattened. This
   * frame remains unchanged.
   */
  public PgxFuture<PgxFrame> flattenAllAsync() {
    // Copy variant over every vector column present at the time of the call.
    return flattenAllAsync(false);
  }

  /**
   * Flattens all {@code vector} columns in this frame.
   *
   * @return a PgxFuture referencing this frame with the {@code vector} columns flattened.
   */
  public PgxFuture<PgxFrame> flattenAllInPlaceAsync() {
    // In-place variant over every vector column present at the time of the call.
    return flattenAllAsync(true);
  }

  /**
   * Flattens all the {@code vector} columns in this frame.
   *
   * @return a new frame with the {@code vector} columns flattened. This frame remains unchanged.
   */
  public PgxFrame flattenAll() throws InterruptedException, ExecutionException {
    return flattenAllAsync().get();
  }

  /**
   * Flattens all {@code vector} columns in this frame.
   *
   * @return a frame with the {@code vector} columns flattened. This frame is modified in-place!
   */
  public PgxFrame flattenAllInPlace() throws InterruptedException, ExecutionException {
    return flattenAllInPlaceAsync().get();
  }

  /**
   * Take the first N rows of the frame.
   *
   * @param inPlace
   * if inPlace is false the head operation will not update the internal state of this
   * frame. In this case a PgxFuture referencing a new frame is returned.
   * @param numRows
   * the number of rows to take from the beginning of this frame
   * @return a PgxFuture referencing the frame with N rows from the beginning of this frame
   */
  protected abstract PgxFuture<PgxFrame> headAsync(boolean inPlace, long numRows);

  /**
   * Take the first N rows of the frame.
   *
   * @param numRows the number of rows to take from the beginning of this frame
   * @return a PgxFuture referencing a new frame with N rows from the
   * beginning of this frame
   */
  public PgxFuture<PgxFrame> headAsync(long numRows) {
    // Copy variant. numRows is passed through unchecked, so any range rule is left to the
    // implementation.
    return headAsync(false, numRows);
  }

  /**
   * Take the first 10 rows of the frame.
   *
   * @return a PgxFuture referencing a new frame with the first 10 rows of the frame.
   */
  public PgxFuture<PgxFrame> headAsync() {
    // Uses DEFAULT_LIMIT, i.e. 10 rows.
    return headAsync(DEFAULT_LIMIT);
  }

  /**
   * Take the first N rows of this frame in-place, i.e. this frame will only retain the first N
   * rows.
   *
   * @param numRows the number of rows to take from the beginning of this frame
   * @return a PgxFuture referencing this frame with only the first N rows remaining
   */
  public PgxFuture<PgxFrame> headInPlaceAsync(long numRows) {
    // In-place variant: rows after the first numRows are dropped from this frame.
    return headAsync(true, numRows);
  }

  /**
   * Take the first 10 rows of this frame in-place, i.e. this frame will only retain the first 10
   * rows.
   *
   * @return a PgxFuture referencing this frame with only the first 10 rows remaining
   */
  public PgxFuture<PgxFrame> headInPlaceAsync() {
    return headInPlaceAsync(DEFAULT_LIMIT);
  }

  /**
   * Take the first N rows of the frame.
   *
   * @param numRows
   * the number of rows to take from the beginning of this frame
   * @return a new frame with N rows from the beginning of this frame. This frame remains
   * unchanged.
   */
  public PgxFrame head(long numRows) throws InterruptedException, ExecutionException {
    return headAsync(numRows).get();
  }

  /**
   * Take the first 10 rows of the frame.
   *
   * @return a new frame containing the first 10 rows of this frame. This frame remains unchanged.
   */
  public PgxFrame head() throws InterruptedException, ExecutionException {
    return headAsync().get();
  }

  /**
   * Take the first N rows of this frame in-place, i.e. this frame will only retain the first N
   * rows.
   *
   * @param numRows the number of rows to take from the beginning of this frame
   * @return this frame with only the first N rows remaining
   */
  public PgxFrame headInPlace(long numRows) throws InterruptedException, ExecutionException {
    return headInPlaceAsync(numRows).get();
  }

  /**
   * Take the first 10 rows of this frame in-place, i.e. this frame will only retain the first 10
   * rows.
   *
   * @return this frame with only the first 10 rows remaining
   */
  public PgxFrame headInPlace() throws InterruptedException, ExecutionException {
    return headInPlaceAsync().get();
  }

  /**
   * Take the last N rows of the frame.
   *
   * @param inPlace
   * if inPlace is false the tail operation will not update the internal state of this
   * frame. In this case a PgxFuture referencing a new frame is returned.
   * @param numRows
   * the number of rows to take from the end of this frame
   * @return a PgxFuture referencing the frame with N rows from the end of this frame
   */
  protected abstract PgxFuture<PgxFrame> tailAsync(boolean inPlace, long numRows);

  /**
   * Take the last N rows of the frame.
   *
   * @param numRows
   * the number of rows to take from the end of this frame
   * @return a PgxFuture referencing a new frame with N rows from the end of this frame
   */
  public PgxFuture<PgxFrame> tailAsync(long numRows) {
    // Copy variant. numRows is passed through unchecked, as in headAsync.
    return tailAsync(false, numRows);
  }

  /**
   * Takes the last 10 rows of the frame.
   *
   * @return a PgxFuture referencing a new frame with the last 10 rows of the frame.
   */
  public PgxFuture<PgxFrame> tailAsync() {
    return tailAsync(DEFAULT_LIMIT);
  }

  /**
   * Take the last N rows of the frame in place, i.e. this frame will only have the last N rows
   * remaining.
   *
   * @param numRows
   * the number of rows to take from the end of this frame
   * @return a PgxFuture referencing this frame with only the last N rows remaining
   */
  public PgxFuture<PgxFrame> tailInPlaceAsync(long numRows) {
    // In-place variant: rows before the last numRows are dropped from this frame.
    return tailAsync(true, numRows);
  }

  /**
   * Take the last 10 rows of the frame in place, i.e. this frame will only have the last 10 rows
   * remaining.
   *
   * @return a PgxFuture referencing this frame with only the last 10 rows remaining
   */
  public PgxFuture<PgxFrame> tailInPlaceAsync() {
    return tailInPlaceAsync(DEFAULT_LIMIT);
  }

  /**
   * Take the last N rows of the frame.
   *
   * @param numRows
   * the number of rows to take from the end of this frame
   * @return a new frame with N rows from the end of this frame. This frame remains unchanged.
   */
  public PgxFrame tail(long numRows) throws InterruptedException, ExecutionException {
    return tailAsync(numRows).get();
  }

  /**
   * Take the last 10 from the frame.
   *
   * @return a new frame with the last 10 rows of this frame. This frame remains unchanged.
   */
  public PgxFrame tail() throws InterruptedException, ExecutionException {
    // Goes through tail(long) instead of tailAsync().get(), unlike head(). Both paths end at
    // tailAsync(false, 10).
    return tail(DEFAULT_LIMIT);
  }

  /**
   * Take the last N rows of this frame in-place, i.e. this frame will only have the last N rows
   * remaining.
   *
   * @param numRows
   * the number of rows to take from the end of this frame
   * @return this frame with the last N rows remaining
   */
  public PgxFrame tailInPlace(long numRows) throws InterruptedException, ExecutionException {
    return tailInPlaceAsync(numRows).get();
  }

  /**
   * Take the last 10 rows of this frame in-place, i.e. this frame will only have the last 10 rows
   * remaining.
   *
   * @return this frame with the last 10 rows remaining
   */
  public PgxFrame tailInPlace() throws InterruptedException, ExecutionException {
    // Same route as tail(). It ends at tailAsync(true, 10).
    return tailInPlace(DEFAULT_LIMIT);
  }

  /**
   * Count the number of rows in this frame. WARNING: This operation is costly since it reads in the
   * file into memory.
   *
   * @return a PgxFuture referencing the number of rows in the frame.
   */
  public abstract PgxFuture<Long> countAsync();

  /**
   * Count the number of rows in this frame. WARNING: This operation is costly since it reads in the
   * file into memory.
   *
   * @return the number of rows in the frame.
   */
  public long count() throws InterruptedException, ExecutionException {
    // The future's Long is unboxed to long here, so a null result would throw
    // NullPointerException.
    return countAsync().get();
  }

  /**
   * Return the number of rows in this frame. WARNING: This operation is costly since it reads in
   * the file into memory.
   *
   * @return a PgxFuture referencing the length of this frame.
   */
  public PgxFuture<Long> lengthAsync() {
    // Alias of countAsync, with the same future and the same cost of reading the rows.
    return countAsync();
  }

  /**
   * Return the number of rows in this frame. WARNING: This operation is costly since it reads in
   * the file into memory.
   *
   * @return the number of rows in this frame.
   */
  public long length() throws InterruptedException, ExecutionException {
    return lengthAsync().get();
  }

  /**
   * Write the frame to an external data store.
   *
   * @return an PgxFrameStorer that allows to define all the properties of all columns
   */
  public abstract PgxGenericFrameStorer write();

  /**
   * Print the frame to System.out.
   * WARNING: This operation is costly since it reads in the file into memory. To avoid reading too
   * much data, the default number of rows is limited by {@code PRINT_LIMIT} which currently is
   * {@value #PRINT_LIMIT}.
   *
   * If more rows should be printed, use {@code print(final long numRows)}.
   *
   * @return a PgxFuture containing this frame
   */
  public PgxFuture<PgxFrame> printAsync() {
    // The only print entry point that shows the header row. Every overload taking a row count
    // passes showHeader false. Output starts at row 0 and stops after PRINT_LIMIT, i.e. 1000 rows.
    return printAsync(System.out, PRINT_LIMIT, 0, true);
  }

  /**
   * Print the frame to System.out.
   * WARNING: This operation is costly since it reads in the file into memory. To avoid reading too
   * much data, the default number of rows is limited by {@code PRINT_LIMIT} which currently is
   * {@value #PRINT_LIMIT}.
   *
   * If more rows should be printed, use {@code print(final long numRows)}.
   *
   * @return this frame
   */
  public PgxFrame print() throws InterruptedException, ExecutionException {
    return printAsync().get();
  }

  /**
   * Print the frame to System.out starting from row 0.
   * WARNING: This operation is costly since it reads in the file into memory.
   *
   * @param numRows the number of rows for which the frame gets materialized and printed to
   * System.out
   * @return a PgxFuture containing this frame
   */
  public PgxFuture<PgxFrame> printAsync(long numRows) {
    // Starts at row 0 on System.out, without header.
    return printAsync(numRows, 0);
  }

  /**
   * Print the frame to System.out starting from row 0.
   * WARNING: This operation is costly since it reads in the file into memory.
   *
   * @param numRows the number of rows for which the frame gets materialized and printed to
   * System.out
   * @return this frame
   */
  public PgxFrame print(long numRows) throws InterruptedException, ExecutionException {
    return printAsync(numRows).get();
  }

  /**
   * Print {@code numResults} rows starting from row {@code from} to System.out.
   * WARNING: This operation is costly since it reads in the file into memory.
   *
   * @param numResults number of rows printed
   * @param from index of the first row to be printed
   * @return a PgxFuture referencing this frame
   */
  public PgxFuture<PgxFrame> printAsync(long numResults, long from) {
    // Defaults the stream to System.out.
    return printAsync(System.out, numResults, from);
  }

  /**
   * Print {@code numResults} rows starting from row {@code from} to System.out.
   * WARNING: This operation is costly since it reads in the file into memory.
   *
   * @param numResults number of rows printed
   * @param from index of the first row to be printed
   * @return this frame
   */
  public PgxFrame print(long numResults, long from) throws InterruptedException, ExecutionException {
    return printAsync(numResults, from).get();
  }

  /**
   * Print {@code numResults} rows starting from {@code from} to whatever is set as
   * {@link PrintStream}
   * WARNING: This operation is costly since it reads in the file into memory.
   *
   * @param printStream w/e print stream you want to print the result to
   * @param numResults  number of rows printed
   * @param from        index of the first row to be printed
   * @return a PgxFuture referencing this frame
   */
  public PgxFuture<PgxFrame> printAsync(PrintStream printStream, long numResults, long from) {
    // The header is off for every explicit-range print. Only printAsync() turns it on.
    return printAsync(printStream, numResults, from, false);
  }

  /**
   * Print {@code numResults} rows starting from {@code from} to whatever is set as
   * {@link PrintStream}
   * WARNING: This operation is costly since it reads in the file into memory.
   *
   * @param printStream w/e print stream you want to print the result to
   * @param numResults  number of rows printed
   * @param from        index of the first row to be printed
   * @return this frame
   */
  public PgxFrame print(PrintStream printStream, long numResults, long from)
      throws InterruptedException, ExecutionException {
    return printAsync(printStream, numResults, from).get();
  }

  /**
   * Prints a maximum of {@code numResults} number of rows starting from row {@code from}.
   * WARNING: This operation is costly since it reads in the file into memory.
   *
   * @param printStream what {@link PrintStream} to print to
   * @param numResults how many rows to print
   * @param from index of the first row to be printed
   * @param showHeader whether to show the header (columns names)
   * @return this frame
   */
  protected abstract PgxFuture<PgxFrame> printAsync(PrintStream printStream, long numResults,
      long from, boolean showHeader);

  /**
   * Computes the union of this frame with the given frame(s) i.e. creates a new frame containing all
   * the rows from this frame as well as all rows in {@code b} and {@code others}.
   * <p>
   * The result frame column schema is identical to this frame.
   *
   * @param b
   * Frame to include into the result frame
   * @param others
   * Further frames to include into the result frame
   * @return a PgxFuture referencing the frame created from the union of the
   * provided frames preceded by this one.
   * */
  public abstract PgxFuture<PgxFrame> unionAsync(PgxFrame b, PgxFrame... others);

  /**
   * Computes the union of this frame with the given frame(s) i.e. creates a new frame containing all
   * the rows from this frame as well as all rows in {@code b} and {@code others}.
   * <p>
   * The result frame column schema is identical to this frame.
   *
   * @param b
   * Frame to include into the result frame
   * @param others
   * Further frames to include into the result frame
   * @return the frame created from the union of the provided frames preceded by this one.
   * */
  public PgxFrame union(PgxFrame b, PgxFrame... others)
      throws InterruptedException, ExecutionException {
    // Blocks. By contract, this frame's rows come first in the result and duplicates are kept.
    return unionAsync(b, others).get();
  }

  /**
   * Join the frame with another frame on matching elements in the same column.
   *
   * @param right
   * The frame to join
   * @param joinKeyColumn
   * The name of the grouping column declared on both frames (must have identical names)
   * @return the frame resulting from the join operation.
   */
  public PgxFrame join(PgxFrame right, String joinKeyColumn)
      throws InterruptedException, ExecutionException {
    // Same key name on both sides, no prefixes.
    return joinAsync(right, joinKeyColumn).get();
  }

  /**
   * Join the frame with another frame on matching elements in the same column.
   *
   * @param right
   * The frame to join
   * @param leftJoinKeyColumn
   * The name of the grouping column of this frame
   * @param rightJoinKeyColumn
   * The name of the grouping column of the frame we want to join with
   * @return the frame resulting from the join operation.
   */
  public PgxFrame join(PgxFrame right, String leftJoinKeyColumn, String rightJoinKeyColumn)
      throws InterruptedException, ExecutionException {
    // Delegates to the blocking five-argument join with null prefixes, not to joinAsync(right, l,
    // r). Both reach the same abstract joinAsync.
    return join(right, leftJoinKeyColumn, rightJoinKeyColumn, null, null);
  }

  /**
   * Join the frame with another frame on matching elements in the same column.
   *
   * @param right
   * The frame to join
   * @param joinKeyColumn
   * The name of the grouping column declared on both frames (must have identical names)
   * @param leftPrefix
   * the prefix for the columns of this frame (prevent naming conflicts)
   * @param rightPrefix
   * the prefix for the columns of the joining frame (prevent naming conflicts)
   * @return the frame resulting from the join operation.
   */
  public PgxFrame join(PgxFrame right, String joinKeyColumn, String leftPrefix, String rightPrefix)
      throws InterruptedException, ExecutionException {
    return joinAsync(right, joinKeyColumn, leftPrefix, rightPrefix).get();
  }

  /**
   * Join the frame with another frame on matching elements in the given columns.
   *
   * @param right
   * The frame to join
   * @param leftJoinKeyColumn
   * The name of the grouping column of this frame
   * @param rightJoinKeyColumn
   * The name of the grouping column of the frame we want to join with
   * @param leftPrefix
   * the prefix for the columns of this frame (prevent naming conflicts)
   * @param rightPrefix
   * the prefix for the columns of the joining frame (prevent naming conflicts)
   * @return the frame resulting from the join operation.
   */
  public PgxFrame join(PgxFrame right, String leftJoinKeyColumn, String rightJoinKeyColumn,
      String leftPrefix, String rightPrefix) throws InterruptedException, ExecutionException {
    return joinAsync(right, leftJoinKeyColumn, rightJoinKeyColumn, leftPrefix, rightPrefix).get();
  }

  /**
   * Join the frame with another frame on matching elements in the given columns.
   *
   * @param right
   * The frame to join
   * @param leftJoinKeyColumn
   * The name of the grouping column of this frame
   * @param rightJoinKeyColumn
   * The name of the grouping column of the frame we want to join with
   * @param leftPrefix
   * the prefix for the columns of this frame (prevent naming conflicts)
   * @param rightPrefix
   * the prefix for the columns of the joining frame (prevent naming conflicts)
   * @return a PgxFuture referencing the frame resulting from the join operation.
   */
  public abstract PgxFuture<PgxFrame> joinAsync(PgxFrame right, String leftJoinKeyColumn,
      String rightJoinKeyColumn, String leftPrefix, String rightPrefix);

  /**
   * Join the frame with another frame on matching elements in the same column.
   *
   * @param right
   * The frame to join
   * @param joinKeyColumn
   * The name of the grouping column declared on both frames (must have identical names)
   * @return a PgxFuture referencing the frame resulting from the join operation.
   */
  public PgxFuture<PgxFrame> joinAsync(PgxFrame right, String joinKeyColumn) {
    // The one key name is used for both sides, so both frames need a column of that name.
    return joinAsync(right, joinKeyColumn, joinKeyColumn);
  }

  /**
   * Join the frame with another frame on matching elements in the same column.
   *
   * @param right
   * The frame to join
   * @param leftJoinKeyColumn
   * The name of the grouping column of this frame
   * @param rightJoinKeyColumn
   * The name of the grouping column declared of the frame we want to join with
   * @return a PgxFuture referencing the frame resulting from the join operation.
   */
  public PgxFuture<PgxFrame> joinAsync(PgxFrame right, String leftJoinKeyColumn,
      String rightJoinKeyColumn) {
    // Both prefixes are null. How clashing column names are then handled is up to the
    // five-argument joinAsync.
    return joinAsync(right, leftJoinKeyColumn, rightJoinKeyColumn, null, null);
  }

  /**
   * Join the frame with another frame by matching elements in the same column.
   *
   * @param right
   * The frame to join
   * @param joinKeyColumn
   * The name of the grouping column declared on both frames (must have identical names)
   * @param leftPrefix
   * the prefix for the columns of this frame (prevent naming conflicts)
   * @param rightPrefix
   * the prefix for the columns of the joining frame (prevent naming conflicts)
   * @return a PgxFuture referencing the frame resulting from the join operation.
   */
  public PgxFuture<PgxFrame> joinAsync(PgxFrame right, String joinKeyColumn, String leftPrefix,
      String rightPrefix) {
    // Same key name on both sides, with caller-given prefixes.
    return joinAsync(right, joinKeyColumn, joinKeyColumn, leftPrefix, rightPrefix);
  }

  /**
   * Converts this frame into a PgqlResultSet. The column names are used as variable names for the
   * results. The result frame is materialized, hence, the result is not one-time-only. It can be
   * iterated multiple times, but will always return the same results.
   *
   * @return a PgxFuture containing the result result set
   */
  public abstract PgxFuture<PgqlResultSet> toPgqlResultSetAsync();

  /**
   * Converts this frame into a PgqlResultSet. The column names are used as variable names for the
   * results. The result frame is a new frame and this frame is unchanged.
   *
   * @return the result result set
   */
  public PgqlResultSet toPgqlResultSet() throws InterruptedException, ExecutionException {
    // Blocks. The result set is materialized, so it can be iterated more than once.
    return toPgqlResultSetAsync().get();
  }

  /**
   * Destroys the frame freeing potentially allocated resources.
   *
   * @return a PgxFuture that completes after release of resources allocated by this frame
   *         has started
   */
  public abstract PgxFuture<Void> destroyAsync();

  @Override
  public void close() {
    // join() rather than get(): it throws no checked exception, so close() can narrow
    // AutoCloseable's signature and work in try-with-resources. The wait ends when the destroy
    // future completes, which by contract means release has started, not finished.
    destroyAsync().join();
  }

  public void destroy() throws InterruptedException, ExecutionException {
    // Same wait as close(), but failures arrive as checked InterruptedException or
    // ExecutionException.
    destroyAsync().get();
  }
}
