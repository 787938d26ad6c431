/*
 * Holds read-only metadata of one provider property, which Jackson builds from the JSON keys name,
 * propertyType, dimension and transient.
 */
package oracle.pgx.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import oracle.pgx.common.types.PropertyType;

/** Class describing a property of a vertex or edge provider: name, type and vector dimension. */
public class PropertyMetaData {
  private final String name;
  private final PropertyType propertyType;
  /**
   * A boxed Integer, so a JSON object without a dimension key leaves this field null rather than
   * 0.
   */
  private final Integer dimension;
  private final boolean transientProperty;

  /**
   * The boolean parameter is read from the key transient, not transientProperty, and is false when
   * that key is absent.
   */
  @JsonCreator
  public PropertyMetaData(@JsonProperty("name") String name,
      @JsonProperty("propertyType") PropertyType propertyType,
      @JsonProperty("dimension") Integer dimension,
      @JsonProperty("transient") boolean transientProperty) {
    this.name = name;
    this.propertyType = propertyType;
    this.dimension = dimension;
    this.transientProperty = transientProperty;
  }

  public String getName() {
    return name;
  }

  public PropertyType getPropertyType() {
    return propertyType;
  }

  /**
   * @return the vector length, 0 for a scalar property
   */
  public Integer getDimension() {
    return dimension;
  }

  public boolean isTransient() {
    return transientProperty;
  }

  @Override
  public String toString() {
    // The transient flag is left out of this text.
    return "PropertyMetaData [name=" + name + ", type=" + propertyType + ", dimension=" + dimension + "]";
  }
}
