package oracle.pgx.api.frames.schema.datatypes;

import oracle.pgx.common.types.PropertyType;

/**
 * Column data type for string values.
 */
public class StringType extends DataType {

  @Override
  public PropertyType getPropertyType() {
    return PropertyType.STRING;
  }
}
