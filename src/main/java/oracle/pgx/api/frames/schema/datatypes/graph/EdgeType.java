/*
 * Maps edge columns to PropertyType.EDGE; through DataType's class-based equals, any two EdgeType
 * instances are equal.
 */
package oracle.pgx.api.frames.schema.datatypes.graph;

import oracle.pgx.api.frames.schema.datatypes.DataType;
import oracle.pgx.common.types.PropertyType;

/**
 * Column data type for edge values.
 */
public class EdgeType extends DataType {

  @Override
  public PropertyType getPropertyType() {
    return PropertyType.EDGE;
  }
}
