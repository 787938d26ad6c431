package oracle.pgx.api.frames.schema;

import java.util.Objects;

import oracle.pgx.api.frames.schema.datatypes.DataType;

/**
 * Describes one column of a frame: its name and its data type.
 */
public class ColumnDescriptor {
  private final String columnName;
  private final DataType columnType;

  private ColumnDescriptor(String columnName, DataType columnType) {
    this.columnName = columnName;
    this.columnType = columnType;
  }

  /**
   * Creates a column descriptor.
   *
   * @param columnName the name of the column
   * @param columnType the data type of the column, e.g. one of the constants of
   *        {@link oracle.pgx.api.frames.schema.datatypes.DataTypes}
   * @return the column descriptor
   */
  public static ColumnDescriptor columnDescriptor(String columnName, DataType columnType) {
    return new ColumnDescriptor(columnName, columnType);
  }

  public String getColumnName() {
    return columnName;
  }

  public DataType getColumnType() {
    return columnType;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof ColumnDescriptor)) {
      return false;
    }
    ColumnDescriptor other = (ColumnDescriptor) o;
    return Objects.equals(columnName, other.columnName) && Objects.equals(columnType, other.columnType);
  }

  @Override
  public int hashCode() {
    return Objects.hash(columnName, columnType);
  }

  @Override
  public String toString() {
    return columnName + " " + columnType;
  }
}
