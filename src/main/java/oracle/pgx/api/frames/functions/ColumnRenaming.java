package oracle.pgx.api.frames.functions;

/**
 * A renaming of one frame column, from its current name to a new one.
 */
public class ColumnRenaming {
  private final String columnName;
  private final String newColumnName;

  private ColumnRenaming(String columnName, String newColumnName) {
    this.columnName = columnName;
    this.newColumnName = newColumnName;
  }

  /**
   * Creates a renaming.
   *
   * @param columnName the current name of the column
   * @param newColumnName the new name of the column
   * @return the renaming
   */
  public static ColumnRenaming renaming(String columnName, String newColumnName) {
    return new ColumnRenaming(columnName, newColumnName);
  }

  public String getColumnName() {
    return columnName;
  }

  public String getNewColumnName() {
    return newColumnName;
  }
}
