package oracle.pgx.api.internal;

import oracle.pgx.api.frames.schema.datatypes.DataType;

/**
 * Name and data type of one column of a frame, as the engine reports them.
 */
public class FrameColumnMetaData {
  private final String columnName;
  private final DataType columnType;

  public FrameColumnMetaData(String columnName, DataType columnType) {
    this.columnName = columnName;
    this.columnType = columnType;
  }

  public String getColumnName() {
    return columnName;
  }

  public DataType getColumnType() {
    return columnType;
  }
}
