package oracle.pgx.common.pojo;

import oracle.pgx.common.types.IdType;

/**
 * A vertex or edge id together with its {@link IdType}; the id is held as text.
 */
public class IdTypedObject extends TypedObject<IdType> {

  /**
   * Used by deserialization.
   */
  public IdTypedObject() {
  }
}
