package oracle.pgx.api.frames;

import oracle.pgx.api.frames.schema.ColumnDescriptor;

/**
 * A column of a {@link PgxFrame}.
 */
public interface PgxFrameColumn {

  /**
   * @return the name and data type of this column
   */
  ColumnDescriptor getDescriptor();
}
