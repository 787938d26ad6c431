package oracle.pgx.common.pojo;

import oracle.pgx.common.Self;
import oracle.pgx.common.types.CollectionType;
import oracle.pgx.common.types.PropertyType;

/**
 * The engine's answer describing a collection proxy.
 */
public class CollectionProxyResponse extends Self {
  public String proxyId;
  public CollectionType collectionType;
  public long size;
  public PropertyType valueType;
  /** whether the elements are serialized vertices or edges */
  public boolean wrappedEntities;

  /**
   * Used by deserialization.
   */
  public CollectionProxyResponse() {
  }

  public CollectionProxyResponse(String proxyId) {
    super(proxyId);
    this.proxyId = proxyId;
  }
}
