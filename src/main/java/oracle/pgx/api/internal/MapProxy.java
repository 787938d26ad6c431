/*
 * Describes a map view whose size, lookup and iteration calls can fail with ProxyException and
 * which offers no way to change entries. Default helpers parse string keys according to the
 * declared key type. Nested wrappers attach links to keys, values and entries for serialization.
 * getParsedKey decides the form of a key and hands partitioned vertex or edge keys to
 * getParsedPartitionedKey.
 */
package oracle.pgx.api.internal;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.net.URI;
import java.util.Map;

import oracle.pgx.common.GmParseException;
import oracle.pgx.common.IllegalEnumConstantException;
import oracle.pgx.common.Link;
import oracle.pgx.common.LinkRel;
import oracle.pgx.common.Self;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.JsonUtil;
import oracle.pgx.config.LinkTemplate;

public interface MapProxy<K, V> {

    String getId();

    int size() throws ProxyException;

    V get(K key) throws ProxyException;

    boolean containsKey(K key) throws ProxyException;

    Iterable<Map.Entry<K, V>> entries() throws ProxyException;

    Iterable<K> keys() throws ProxyException;

    PropertyType getKeyType();

    IdType getKeyNodeEdgeValueType();

    PropertyType getValueType();

    IdType getValueNodeEdgeValueType();

    String getMapName();

    default Object getParsedKey(String strKey) throws GmParseException, IOException {
        Object parsedKey;
        // Vertex and edge keys are read as JSON first. An object with a tableName field is a
        // partitioned key, while a plain id such as 7 reads as a number with no such field and is
        // parsed by getKeyNodeEdgeValueType.
        if (getKeyType().isNodeOrEdge()) {
            JsonNode node = JsonUtil.readTopLevelJsonToTree(strKey);
            if (node.has("tableName")) {
                parsedKey = getParsedPartitionedKey(node);
            } else {
                parsedKey = getKeyNodeEdgeValueType().parse(strKey);
            }
        } else {
            parsedKey = getKeyType().parse(strKey);
        }
        return parsedKey;
    }

    default Object getParsedPartitionedKey(JsonNode node) throws IllegalEnumConstantException, IOException {
        // getParsedKey reaches this only for vertex or edge key types; any other type throws
        // IllegalEnumConstantException.
        switch (getKeyType()) {
            case VERTEX:
                return JsonUtil.fromJsonNode(node, Vertex.class);
            case EDGE:
                return JsonUtil.fromJsonNode(node, Edge.class);
            default:
                throw new IllegalEnumConstantException(getKeyType());
        }
    }

    final class KeyWrapper<K> extends Self {
        private K key;

        @JsonIgnore
        private final String proxyUuid;

        // Serializer requires an empty constructor
        @SuppressWarnings({"unused", "FieldCanBeLocal"})
        public KeyWrapper() {
            // Placeholder for the serializer; key stays null and injectLinks is not called.
            this.proxyUuid = "proxyUuid";
        }

        public KeyWrapper(K key, String proxyUuid) {
            super(key);
            this.key = key;
            this.proxyUuid = proxyUuid;
            injectLinks();
        }

        public K getKey() {
            return key;
        }

        public void injectLinks() {
            // The templates take no arguments, so these links are the same for every key;
            // proxyUuid is kept out of JSON by @JsonIgnore.
            Link keysLink = new Link(LinkRel.PARENT, LinkTemplate.MAP_PROXY_KEYS.generateLink(), true);
            Link selfLink = new Link(LinkRel.SELF, LinkTemplate.MAP_PROXY_KEY.generateLink(), true);
            Link valueLink = new Link(LinkRel.RELATED, LinkTemplate.MAP_PROXY_VALUE.generateLink(), true);
            addLinks(keysLink, selfLink, valueLink);
        }
    }

    final class ValueWrapper<V> extends Self {
        private V value;

        @JsonIgnore
        private final String proxyUuid;

        public ValueWrapper(V value, Object key, String proxyUuid) {
            // Self receives the key rather than the value, as in KeyWrapper.
            super(key);
            this.value = value;
            this.proxyUuid = proxyUuid;
            injectLinks();
        }

        public V getValue() {
            return value;
        }

        public void injectLinks() {
            // The parent link leads back to the key, mirroring the related link from KeyWrapper to
            // the value.
            Link keyLink = new Link(LinkRel.PARENT, LinkTemplate.MAP_PROXY_KEY.generateLink(), true);
            Link selfLink = new Link(LinkRel.SELF, LinkTemplate.MAP_PROXY_VALUE.generateLink(), true);
            addLinks(selfLink, keyLink);
        }
    }

    /**
     * Immutable map entry that adds links.
     */
    final class EntryWrapper<K, V> extends Self implements Map.Entry<K, V> {

        private final K key;

        private final V value;

        @JsonIgnore
        private final String mapName;

        /**
         * Key and value are taken from the given entry once, so a later setValue on that entry is
         * not reflected here.
         */
        EntryWrapper(Map.Entry<K, V> other, String mapName) {
            super(other.getKey());
            this.key = other.getKey();
            this.value = other.getValue();
            this.mapName = mapName;
            injectLinks();
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V value) {
            // Entries are immutable, so every setValue call throws.
            throw new UnsupportedOperationException();
        }

        public void injectLinks() {
            // A single self link with the PUT method is added; mapName is stored but kept out of
            // JSON.
            URI selfUri = LinkTemplate.MAP_ENTRY_SELF
                    .generateLink();
            addLinks(new Link(selfUri, LinkRel.SELF, Link.Method.PUT));
        }
    }
}
