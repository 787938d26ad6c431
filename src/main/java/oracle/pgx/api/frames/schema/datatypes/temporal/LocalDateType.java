package oracle.pgx.api.frames.schema.datatypes.temporal;

import oracle.pgx.api.frames.schema.datatypes.DataType;
import oracle.pgx.common.types.PropertyType;

/**
 * Column data type for local date values.
 */
public class LocalDateType extends DataType {

  @Override
  public PropertyType getPropertyType() {
    return PropertyType.LOCAL_DATE;
  }
}
