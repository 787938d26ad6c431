package oracle.pgx.common.pojo;

import oracle.pgx.common.Self;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;

/**
 * The engine's answer describing a property proxy.
 */
public class PropertyProxyResponse extends Self {
  public String proxyId;
  public long size;
  /** the id type of the keys (vertex or edge ids) */
  public IdType keyType;
  public PropertyType valueType;
  /** the id type of vertex or edge values, null for other values */
  public IdType nodeEdgeValueType;
  public int dimension;

  /**
   * Used by deserialization.
   */
  public PropertyProxyResponse() {
  }

  public PropertyProxyResponse(String proxyId) {
    super(proxyId);
    this.proxyId = proxyId;
  }
}
