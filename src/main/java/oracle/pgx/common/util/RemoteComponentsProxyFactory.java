/*
 * Builds a client-side ComponentsProxy from values the engine reported. The id, size, property id
 * and namespace are captured from the factory call and returned unchanged. Component lookups for a
 * vertex go to the shared ProxyServer under the proxy id and read back a number. Iteration creates
 * one ComponentCollection per component index without contacting the server.
 */
package oracle.pgx.common.util;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import oracle.pgx.api.ComponentCollection;
import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.SessionContext;
import oracle.pgx.api.VertexCollection;
import oracle.pgx.api.internal.ComponentsProxy;
import oracle.pgx.api.internal.Entity;
import oracle.pgx.api.internal.ProxyServer;
import oracle.pgx.common.PgxId;

/**
 * Makes the client side of a components proxy (a partition of the vertices) from the engine's
 * answer. The component of a vertex is read from the proxy server, which serves it as the value of
 * the vertex under the proxy's id.
 */
public class RemoteComponentsProxyFactory {

  private final ProxyServer proxyServer;

  public RemoteComponentsProxyFactory(ProxyServer proxyServer) {
    this.proxyServer = proxyServer;
  }

  public ComponentsProxy createRemoteComponentsProxy(SessionContext sessionContext, String proxyId, long size,
      PgxId propertyId, PgxId componentNamespace) {
    return new ComponentsProxy() {
      @Override
      public String getId() {
        return proxyId;
      }

      @Override
      public long size() {
        return size;
      }

      @Override
      public PgxId getPropertyId() {
        return propertyId;
      }

      @Override
      public PgxId getComponentNamespace() {
        return componentNamespace;
      }

      @Override
      public long getComponentIdForNode(Object vertex) {
        // Entity vertices are sent in their JSON form, and the wrapped flag tells the server to
        // read the key that way. Any other value is sent as its String.valueOf text, so the id 42
        // becomes "42".
        boolean wrapped = vertex instanceof Entity;
        String key;
        try {
          key = wrapped ? JsonUtil.toJson(vertex) : String.valueOf(vertex);
        } catch (JsonProcessingException e) {
          throw new UncheckedIOException(e);
        }
        // The served value is cast to Number, so whatever numeric type the server returns is
        // converted to long.
        return ((Number) proxyServer.getPropertyValueForKey(sessionContext, proxyId, key, wrapped)).longValue();
      }

      @Override
      public <ID> Iterator<VertexCollection<ID>> getVertexCollectionIterator(PgxGraph graph, Long maxComponents) {
        // The component count is capped at size. With size 10 and maxComponents 3, components 0, 1
        // and 2 are returned; with null, all 10 are returned.
        long count = maxComponents == null ? size : Math.min(size, maxComponents);
        return new Iterator<VertexCollection<ID>>() {
          private long next = 0;

          @Override
          public boolean hasNext() {
            return next < count;
          }

          @SuppressWarnings("unchecked")
          @Override
          public VertexCollection<ID> next() {
            if (!hasNext()) {
              throw new NoSuchElementException();
            }
            // next++ hands out the current index and then advances, so indexes run from 0 to
            // count-1.
            return new ComponentCollection(graph, componentNamespace, next++);
          }
        };
      }
    };
  }
}
