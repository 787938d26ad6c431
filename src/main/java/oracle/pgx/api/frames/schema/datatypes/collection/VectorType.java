package oracle.pgx.api.frames.schema.datatypes.collection;

import java.util.Objects;

import oracle.pgx.api.frames.schema.datatypes.DataType;
import oracle.pgx.common.types.PropertyType;

/**
 * Column data type for fixed-size vectors of a scalar component type. Vector columns are stored
 * as vector properties of the component type, and flattening splits them into one column per
 * component.
 */
public class VectorType extends DataType {
  private final DataType componentType;
  private final int dimension;

  public VectorType(DataType componentType, int dimension) {
    this.componentType = componentType;
    this.dimension = dimension;
  }

  public DataType getComponentType() {
    return componentType;
  }

  public int getDimension() {
    return dimension;
  }

  /**
   * @return the property type of the components
   */
  @Override
  public PropertyType getPropertyType() {
    return componentType.getPropertyType();
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof VectorType)) {
      return false;
    }
    VectorType other = (VectorType) o;
    return dimension == other.dimension && Objects.equals(componentType, other.componentType);
  }

  @Override
  public int hashCode() {
    return Objects.hash(componentType, dimension);
  }

  @Override
  public String toString() {
    return "VECTOR<" + componentType + ", " + dimension + ">";
  }
}
