package oracle.pgx.common.pojo;

import java.io.IOException;

import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.types.internal.PropertyTypeUtils;
import oracle.pgx.common.util.JsonUtil;

/**
 * A value together with its {@link PropertyType}; the value is held as JSON text.
 */
public class PropertyTypedObject extends TypedObject<PropertyType> {

  /**
   * Used by deserialization.
   */
  public PropertyTypedObject() {
  }

  /**
   * Wraps the value, taking its type from its class.
   *
   * @throws IOException if the value cannot be written as JSON
   * @throws IllegalArgumentException if the value has no property type
   */
  public PropertyTypedObject(Object value) throws IOException {
    this(PropertyTypeUtils.getElementPropertyType(value), JsonUtil.toJson(value));
  }

  public PropertyTypedObject(PropertyType type, String value) {
    super(type, value);
  }
}
