package oracle.pgx.api.frames.schema.datatypes.spatial;

import oracle.pgx.api.frames.schema.datatypes.DataType;
import oracle.pgx.common.types.PropertyType;

/**
 * Column data type for two-dimensional point values.
 */
public class Point2dType extends DataType {

  @Override
  public PropertyType getPropertyType() {
    return PropertyType.POINT2D;
  }
}
