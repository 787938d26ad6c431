package oracle.pgx.api.frames.schema.datatypes;

import oracle.pgx.common.types.PropertyType;

/**
 * Column data type for boolean values.
 */
public class BooleanType extends DataType {

  @Override
  public PropertyType getPropertyType() {
    return PropertyType.BOOLEAN;
  }
}
