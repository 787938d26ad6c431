package oracle.pgx.api.internal;

import java.util.Collection;
import java.util.Map;

import oracle.pgx.api.SessionContext;

/**
 * Serves paged reads of the property and map proxies of an engine, addressed by the proxy's UUID.
 */
public interface ProxyServer {

    /**
     * Answers the value stored under the key; {@code keyWrapped} tells whether the key string is a JSON-wrapped key.
     */
    Object getPropertyValueForKey(SessionContext sessionContext, String proxyUuid, String key, boolean keyWrapped);

    /** Answers up to {@code size} entries starting at {@code start}. */
    Collection<Map.Entry<Object, Object>> getValues(SessionContext sessionContext, String proxyUuid, int start,
            int size);

    /** Answers up to {@code size} entries, starting at {@code start}, of the k entries with the highest values. */
    Collection<Map.Entry<Object, Object>> getTopKValues(SessionContext sessionContext, String proxyUuid, int k,
            int start, int size);

    /** Answers up to {@code size} entries, starting at {@code start}, of the k entries with the lowest values. */
    Collection<Map.Entry<Object, Object>> getBottomKValues(SessionContext sessionContext, String proxyUuid, int k,
            int start, int size);
}
