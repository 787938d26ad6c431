/*
 * Maps time columns to PropertyType.TIME, whose name is also what the inherited toString prints.
 */
package oracle.pgx.api.frames.schema.datatypes.temporal;

import oracle.pgx.api.frames.schema.datatypes.DataType;
import oracle.pgx.common.types.PropertyType;

/**
 * Column data type for time values.
 */
public class TimeType extends DataType {

  @Override
  public PropertyType getPropertyType() {
    return PropertyType.TIME;
  }
}
