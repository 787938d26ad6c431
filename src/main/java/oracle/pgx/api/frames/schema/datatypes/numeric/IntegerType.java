/*
 * Maps integer columns to PropertyType.INTEGER; equality and hash code depend only on the class,
 * via DataType.
 */
package oracle.pgx.api.frames.schema.datatypes.numeric;

import oracle.pgx.api.frames.schema.datatypes.DataType;
import oracle.pgx.common.types.PropertyType;

/**
 * Column data type for integer values.
 */
public class IntegerType extends DataType {

  @Override
  public PropertyType getPropertyType() {
    return PropertyType.INTEGER;
  }
}
