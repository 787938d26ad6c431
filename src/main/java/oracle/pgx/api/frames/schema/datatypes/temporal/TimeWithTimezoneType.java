package oracle.pgx.api.frames.schema.datatypes.temporal;

import oracle.pgx.api.frames.schema.datatypes.DataType;
import oracle.pgx.common.types.PropertyType;

/**
 * Column data type for time with time zone values.
 */
public class TimeWithTimezoneType extends DataType {

  @Override
  public PropertyType getPropertyType() {
    return PropertyType.TIME_WITH_TIMEZONE;
  }
}
