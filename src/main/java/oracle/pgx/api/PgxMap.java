package oracle.pgx.api;

import java.util.Iterator;
import java.util.Map;

import oracle.pgx.api.internal.Core;
import oracle.pgx.api.internal.Edge;
import oracle.pgx.api.internal.Entity;
import oracle.pgx.api.internal.MapProxy;
import oracle.pgx.api.internal.Vertex;
import oracle.pgx.common.Entry;
import oracle.pgx.common.types.PropertyType;

/**
 * A map that holds key-value pairs.
 *
 * @param <K>
 *      The type of the keys.
 * @param <V>
 * 	    The type of the values.
 */
public class PgxMap<K, V> extends PgxManagedObject {

    private final Core core;
    private final SessionContext sessionContext;
    private final PgxGraph graph;
    private final PropertyType keyType, valType;
    private final String mapName;

    /**
     * The key is passed through the inherited unwrap before it reaches the core calls, so both
     * vertex and edge keys are sent in unwrapped form.
     */
    private Object unwrapKey(K key) {
        return unwrap(key);
    }

    private Object unwrapValue(V value) {
        return unwrap(value);
    }

    /**
     * Entity instances go to the typed overload. Otherwise VERTEX keys wrap the raw id, EDGE keys
     * must be Long or the cast throws ClassCastException, and other key types are returned
     * unchanged.
     */
    private K wrapKey(Object key) {
        if (key instanceof Entity) {
            return wrapKey((Entity) key);
        }
        switch (getKeyType()) {
        case VERTEX:
            return (K) new PgxVertex<>(graph, key);
        case EDGE:
            return (K) new PgxEdge(graph, (Long) key);
        default:
            return (K) key;
        }
    }

    /**
     * Casts the entity to Vertex or Edge according to the declared key type, not the runtime class
     * of the entity.
     */
    private K wrapKey(Entity entity) {
        switch (getKeyType()) {
        case VERTEX:
            return (K) new PgxVertex<K>(graph, (Vertex) entity);
        case EDGE:
            return (K) new PgxEdge(graph, (Edge) entity);
        default:
            return (K) entity;
        }
    }

    /**
     * Mirrors wrapKey but is driven by the value type. A raw EDGE value must be a Long.
     */
    private V wrapValue(Object value) {
        if (value instanceof Entity) {
            return wrapValue((Entity) value);
        }
        switch (getValueType()) {
        case VERTEX:
            return (V) new PgxVertex<>(graph, value);
        case EDGE:
            return (V) new PgxEdge(graph, (Long) value);
        default:
            return (V) value;
        }
    }

    private V wrapValue(Entity entity) {
        switch (getValueType()) {
        case VERTEX:
            return (V) new PgxVertex<V>(graph, (Vertex) entity);
        case EDGE:
            return (V) new PgxEdge(graph, (Edge) entity);
        default:
            return (V) entity;
        }
    }

    /**
     * Graph-bound map. The session context and core come from the graph's session, so wrapped
     * vertices and edges refer to this graph.
     */
    PgxMap(PgxGraph graph, PropertyType keyType, PropertyType valType, String mapName) {
        this.graph = graph;
        this.sessionContext = this.graph.getSession().getSessionContext();
        this.core = this.graph.getSession().getCore();
        this.keyType = keyType;
        this.valType = valType;
        this.mapName = mapName;
    }

    /**
     * Session-bound map. The graph stays null, so getGraph returns null, toString reports the
     * session, and wrapped vertices and edges get a null graph.
     */
    PgxMap(PgxSession session, PropertyType keyType, PropertyType valType, String mapName) {
        this.graph = null;
        this.sessionContext = session.getSessionContext();
        this.core = session.getCore();
        this.keyType = keyType;
        this.valType = valType;
        this.mapName = mapName;
    }

    /**
     * Returns the graph to which this map belongs
     *
     * @return The graph to which this map belongs or null if the map belongs to the session
     */
    public PgxGraph getGraph() {
        return graph;
    }

    /**
     * Returns the identifier of the session
     *
     * @return The id of the session this map lives in
     */
    public String getSessionId() {
        return sessionContext.getSessionId();
    }


    @Override
    public String getName() {
        return mapName;
    }

    /**
     *
     * @return The property type of the keys
     */
    public PropertyType getKeyType() {
        return keyType;
    }

    /**
     *
     * @return The property type of the values
     */
    public PropertyType getValueType() {
        return valType;
    }

    /**
     * Destroys the map and removes it from the session and appropriate graph.
     */
    @Override
    public PgxFuture<Void> destroyAsync() {
        return core.destroyMap(sessionContext, mapName);
    }

    public PgxFuture<Void> putAsync(K key, V value) {
        // thenAccept drops the result of setMapEntry, so the returned future only signals
        // completion and yields null.
        return core.setMapEntry(sessionContext, mapName, unwrapKey(key), unwrapValue(value)).thenAccept((ignore) -> {
        });
    }

    /**
     * Removes an entry from the map.
     *
     * @param key
     *            The key of the entry.
     * @return
     *      The future to wait on.
     *      True if the entry was removed, false iff the key was not found and hence the map did not change.
     */
    public PgxFuture<Boolean> removeAsync(K key) {
        return core.removeMapEntry(sessionContext, mapName, unwrapKey(key));
    }

    /**
     *
     * @return
     *      The future to wait on.
     *      The number of key-value pairs in the map
     */
    public PgxFuture<Integer> sizeAsync() {
        // No proxy is cached. Every read fetches a fresh proxy through the core, so each call sees
        // the map as it is at that moment.
        return getProxy().thenApply(MapProxy::size);
    }

    /**
     * @param key
     *      The key
     * @return
     *         The future to wait on.
     *         The value associated with the key, or null if there is no such key.
     */
    public PgxFuture<V> getAsync(K key) {
        // The value from the proxy is wrapped by the value type, so vertex and edge values come
        // back as PgxVertex and PgxEdge.
        return getProxy().thenApply((proxy) -> {
            Object value = proxy.get(unwrapKey(key));
            return value == null ? null : wrapValue(value);
        });
    }

    /**
     *
     * @param key
     *            The key.
     * @return
     *      The future to wait on.
     *      True iff the map contains the key.
     */
    public PgxFuture<Boolean> containsKeyAsync(K key) {
        return getProxy().thenApply((proxy) -> proxy.containsKey(unwrapKey(key)));
    }

    /**
     * Wraps each entry lazily in next(). The view is read-only because remove always throws.
     */
    private final class EntriesIterator implements Iterator<Map.Entry<K, V>> {

        private final Iterator<Map.Entry<Object, Object>> wrappedIterator;

        EntriesIterator(Iterator<Map.Entry<Object, Object>> wrappedIterator) {
            this.wrappedIterator = wrappedIterator;
        }

        @Override
        public boolean hasNext() {
            return wrappedIterator.hasNext();
        }

        @Override
        public Map.Entry<K, V> next() {
            Map.Entry<Object, Object> entry = wrappedIterator.next();
            return new Entry<>(wrapKey(entry.getKey()), wrapValue(entry.getValue()));
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Every call to iterator() wraps the same underlying iterator, so the entries can be traversed
     * only once in total across all iterators.
     */
    private final class Entries implements MapIterable<K, V> {

        private final Iterator<Map.Entry<Object, Object>> entryIterator;

        public Entries(Iterator<Map.Entry<Object, Object>> wrappedIterator) {
            this.entryIterator = wrappedIterator;
        }

        @Override
        public Iterator<Map.Entry<K, V>> iterator() {
            return new EntriesIterator(entryIterator);
        }
    }

    /**
     * Fetches all entries in the map.
     *
     * @return
     *      The future to wait on.
     *      An iterable over all the entries of the map.
     */
    public PgxFuture<MapIterable<K, V>> entriesAsync() {
        return getProxy().thenApply((proxy) -> new Entries(proxy.entries().iterator()));
    }

    private final class KeysIterator implements Iterator<K> {
        private final Iterator<Object> wrappedIterator;

        KeysIterator(Iterator<Object> wrappedIterator) {
            this.wrappedIterator = wrappedIterator;
        }

        @Override
        public boolean hasNext() {
            return wrappedIterator.hasNext();
        }

        @Override
        public K next() {
            Object key = wrappedIterator.next();
            return wrapKey(key);
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Like Entries, every iterator() shares one underlying iterator, so the keys are traversed
     * only once.
     */
    private final class Keys implements Iterable<K> {

        private final Iterator<Object> keyIterator;

        public Keys(Iterator<Object> wrappedIterator) {
            this.keyIterator = wrappedIterator;
        }

        @Override
        public Iterator<K> iterator() {
            return new KeysIterator(keyIterator);
        }
    }

    /**
     * Fetches the keys of all entries in the map.
     *
     * @return
     *          The future to wait on.
     *          An iterable over all the keys of the map.
     */
    public PgxFuture<Iterable<K>> keysAsync() {
        return getProxy().thenApply((proxy) -> new Keys(proxy.keys().iterator()));
    }

    @Override
    public String toString() {
        final Map.Entry<String, Object> entry;
        // A null graph marks a session-bound map.
        if (graph == null) {
            entry = entry("session", sessionContext);
        } else {
            entry = entry("graph", graph.getName());
        }

        return toString(entry("name", getName()), entry, entry("keyType", getKeyType().toKey()),
                entry("valueType", getValueType().toKey()));
    }

    private PgxFuture<MapProxy<Object, Object>> getProxy() {
        return core.getMapProxy(sessionContext, mapName);
    }

    /**
     * The synchronous variants block the calling thread on join() until the matching async call
     * completes.
     */
    public void put(K key, V value) {
        putAsync(key, value).join();
    }

    public boolean remove(K key) {
        return removeAsync(key).join();
    }

    public int size() {
        return sizeAsync().join();
    }

    public V get(K key) {
        return getAsync(key).join();
    }

    public boolean containsKey(K key) {
        return containsKeyAsync(key).join();
    }

    public MapIterable<K, V> entries() {
        return entriesAsync().join();
    }

    public Iterable<K> keys() {
        return keysAsync().join();
    }
}
