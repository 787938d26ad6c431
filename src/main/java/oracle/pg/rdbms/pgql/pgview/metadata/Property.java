package oracle.pg.rdbms.pgql.pgview.metadata;

/**
 * A property of a label: its name and the column that holds its value.
 */
public class Property {

  private final String name;

  private final Column column;

  public Property(String name, Column column) {
    this.name = name;
    this.column = column;
  }

  public String getName() {
    return name;
  }

  /**
   * The database type of the column; null when the column is unknown.
   */
  public String getType() {
    return column == null ? null : column.getType();
  }

  public Column getColumn() {
    return column;
  }
}
