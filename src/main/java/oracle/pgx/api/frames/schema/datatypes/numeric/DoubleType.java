/*
 * Maps double columns to PropertyType.DOUBLE; its inherited toString prints that property type's
 * name.
 */
package oracle.pgx.api.frames.schema.datatypes.numeric;

import oracle.pgx.api.frames.schema.datatypes.DataType;
import oracle.pgx.common.types.PropertyType;

/**
 * Column data type for double values.
 */
public class DoubleType extends DataType {

  @Override
  public PropertyType getPropertyType() {
    return PropertyType.DOUBLE;
  }
}
