/*
 * Wraps one column's metadata and turns its name and type into a ColumnDescriptor.
 */
package oracle.pgx.api.frames.internal;

import oracle.pgx.api.frames.PgxFrameColumn;
import oracle.pgx.api.frames.schema.ColumnDescriptor;
import oracle.pgx.api.internal.FrameColumnMetaData;

/**
 * Client-side column handle, built from the column's metadata.
 */
public class PgxFrameColumnImpl implements PgxFrameColumn {
  private final FrameColumnMetaData columnMetaData;

  public PgxFrameColumnImpl(FrameColumnMetaData columnMetaData) {
    this.columnMetaData = columnMetaData;
  }

  @Override
  public ColumnDescriptor getDescriptor() {
    // A fresh descriptor is built on every call, and it equals any other descriptor with the same
    // name and type.
    return ColumnDescriptor.columnDescriptor(columnMetaData.getColumnName(), columnMetaData.getColumnType());
  }
}
