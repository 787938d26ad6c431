/*
 * Maps long columns to PropertyType.LONG; equality and hash code depend only on the class, via
 * DataType.
 */
package oracle.pgx.api.frames.schema.datatypes.numeric;

import oracle.pgx.api.frames.schema.datatypes.DataType;
import oracle.pgx.common.types.PropertyType;

/**
 * Column data type for long values.
 */
public class LongType extends DataType {

  @Override
  public PropertyType getPropertyType() {
    return PropertyType.LONG;
  }
}
