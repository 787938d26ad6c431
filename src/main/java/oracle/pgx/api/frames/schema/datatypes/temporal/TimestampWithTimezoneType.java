package oracle.pgx.api.frames.schema.datatypes.temporal;

import oracle.pgx.api.frames.schema.datatypes.DataType;
import oracle.pgx.common.types.PropertyType;

/**
 * Column data type for timestamp with time zone values.
 */
public class TimestampWithTimezoneType extends DataType {

  @Override
  public PropertyType getPropertyType() {
    return PropertyType.TIMESTAMP_WITH_TIMEZONE;
  }
}
