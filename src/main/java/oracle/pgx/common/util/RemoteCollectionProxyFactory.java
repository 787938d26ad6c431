package oracle.pgx.common.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

import oracle.pgx.api.SessionContext;
import oracle.pgx.api.internal.CollectionProxy;
import oracle.pgx.api.internal.ProxyServer;
import oracle.pgx.common.PgxId;
import oracle.pgx.common.types.CollectionType;
import oracle.pgx.common.types.PropertyType;

/**
 * Makes the client side of a collection proxy from the engine's answer. Its elements are read
 * page by page from the proxy server, which serves the elements of a collection as the keys of its
 * entries.
 */
public class RemoteCollectionProxyFactory {

  /**
   * Number of elements read from the proxy server at a time.
   */
  private static final int PAGE_SIZE = 1000;

  private final ProxyServer proxyServer;

  public RemoteCollectionProxyFactory(ProxyServer proxyServer) {
    this.proxyServer = proxyServer;
  }

  public CollectionProxy createRemoteCollectionProxy(SessionContext sessionContext, String proxyId,
      CollectionType collectionType, long size, PropertyType elementType, boolean wrappedElements) {
    return new CollectionProxy() {
      @Override
      public String getId() {
        return proxyId;
      }

      /**
       * @return null: the engine's answer names the proxy, not the collection
       */
      @Override
      public PgxId getCollectionId() {
        return null;
      }

      /**
       * @return null: the engine's answer names the proxy, not the collection
       */
      @Override
      public String getName() {
        return null;
      }

      @Override
      public boolean containsWrappedElement() {
        return wrappedElements;
      }

      @Override
      public PropertyType getElementType() {
        return elementType;
      }

      @Override
      public CollectionType getType() {
        return collectionType;
      }

      @Override
      public long size() {
        return size;
      }

      @Override
      public Iterator<Object> iterator() {
        return new PagedIterator(sessionContext, proxyId, size);
      }
    };
  }

  private final class PagedIterator implements Iterator<Object> {
    private final SessionContext sessionContext;
    private final String proxyId;
    private final long size;
    private int read = 0;
    private Iterator<Map.Entry<Object, Object>> page;

    PagedIterator(SessionContext sessionContext, String proxyId, long size) {
      this.sessionContext = sessionContext;
      this.proxyId = proxyId;
      this.size = size;
    }

    @Override
    public boolean hasNext() {
      return read < size;
    }

    @Override
    public Object next() {
      if (!hasNext()) {
        throw new NoSuchElementException();
      }
      if (page == null || !page.hasNext()) {
        Collection<Map.Entry<Object, Object>> entries = proxyServer.getValues(sessionContext, proxyId, read, PAGE_SIZE);
        page = entries.iterator();
        if (!page.hasNext()) {
          throw new NoSuchElementException(ErrorMessages.getMessage("PROXY_ENDED_EARLY", proxyId, read, size));
        }
      }
      read++;
      return page.next().getKey();
    }
  }
}
