package oracle.pgx.common.util;

import oracle.pgx.api.SessionContext;
import oracle.pgx.api.internal.PropertyProxy;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;

/**
 * Makes the client side of a property proxy from the engine's answer.
 */
public class RemotePropertyProxyFactory {

  /**
   * @param keyType the property type of the keys (VERTEX or EDGE); the proxy describes its keys by
   *     their id type
   */
  public <T> PropertyProxy<T> createRemotePropertyProxy(SessionContext sessionContext, String proxyId, long size,
      PropertyType keyType, IdType keyNodeEdgeValueType, PropertyType valueType, IdType nodeEdgeValueType,
      int dimension) {
    return new PropertyProxy<T>() {
      @Override
      public String getId() {
        return proxyId;
      }

      @Override
      public long size() {
        return size;
      }

      @Override
      public PropertyType getPropertyType() {
        return valueType;
      }

      @Override
      public IdType getKeyNodeEdgeValueType() {
        return keyNodeEdgeValueType;
      }

      @Override
      public IdType getNodeEdgeValueType() {
        return nodeEdgeValueType;
      }

      @Override
      public int getDimension() {
        return dimension;
      }
    };
  }
}
