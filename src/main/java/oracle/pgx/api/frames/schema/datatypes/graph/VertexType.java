/*
 * Maps vertex columns to PropertyType.VERTEX; as DataType compares classes, all VertexType
 * instances are equal.
 */
package oracle.pgx.api.frames.schema.datatypes.graph;

import oracle.pgx.api.frames.schema.datatypes.DataType;
import oracle.pgx.common.types.PropertyType;

/**
 * Column data type for vertex values.
 */
public class VertexType extends DataType {

  @Override
  public PropertyType getPropertyType() {
    return PropertyType.VERTEX;
  }
}
