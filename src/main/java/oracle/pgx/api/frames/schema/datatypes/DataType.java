package oracle.pgx.api.frames.schema.datatypes;

import oracle.pgx.common.types.PropertyType;

/**
 * The type of a frame column. Scalar types are equal when they are of the same class; the
 * collection types also compare their component type (and, for vectors, the dimension).
 */
public abstract class DataType {

  /**
   * Returns the property type that holds values of this data type, so frames can be stored and
   * read through entity provider configurations. For a vector it is the type of its components.
   *
   * @return the matching property type
   */
  public abstract PropertyType getPropertyType();

  @Override
  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass();
  }

  @Override
  public int hashCode() {
    return getClass().hashCode();
  }

  @Override
  public String toString() {
    return getPropertyType().name();
  }
}
