package oracle.pgx.common.pojo;

/**
 * An object associated with a type, e.g., a vertex stored in the map entry of a
 * vertex-property-map.
 *
 * @param <T>
 *          the type of the object
 */
public class TypedObject<T> extends UnsafeHttpMethodRequest {
  /** The type of the object */
  public T type;

  /**
   * The object itself
   */
  public String value;

  /**
   * Used by deserialization. Both type and value stay null.
   */
  public TypedObject() {
  }

  public TypedObject(T type, String value) {
    this.type = type;
    this.value = value;
  }
}
