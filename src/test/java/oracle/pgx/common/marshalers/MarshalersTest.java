/*
 * Checks that each marshaler reads back what it writes, either directly or with the JSON placed
 * under an "entity" or "items" field as the engine sends it. It also checks that proxy marshalers
 * rebuild remote proxies whose elements are then fetched from a ProxyServer stub. The stub answers
 * property lookups with the key modulo 2 and each collection page with two made-up entries, so the
 * iteration results are predictable.
 */
package oracle.pgx.common.marshalers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URI;
import java.time.LocalDate;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.pgql.lang.ir.StatementType;
import oracle.pgx.api.SessionContext;
import oracle.pgx.api.internal.ClientSessionContext;
import oracle.pgx.api.internal.CollectionProxy;
import oracle.pgx.api.internal.ComponentsProxy;
import oracle.pgx.api.internal.Edge;
import oracle.pgx.api.internal.PreparedStatementProxy;
import oracle.pgx.api.internal.PropertyProxy;
import oracle.pgx.api.internal.PropertyValue;
import oracle.pgx.api.internal.ProxyServer;
import oracle.pgx.api.internal.Vertex;
import oracle.pgx.common.Link;
import oracle.pgx.common.PgxId;
import oracle.pgx.common.pojo.SerializedPathProxy;
import oracle.pgx.common.pojo.admin.SessionInfo;
import oracle.pgx.common.types.CollectionType;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.RemoteAllPathsProxyFactory;
import oracle.pgx.common.util.RemoteCollectionProxyFactory;
import oracle.pgx.common.util.RemoteComponentsProxyFactory;
import oracle.pgx.common.util.RemotePreparedStatementProxyFactory;
import oracle.pgx.common.util.RemotePropertyProxyFactory;

import org.junit.jupiter.api.Test;

/**
 * What a marshaler writes, it reads back; values the engine sends in an envelope are read from its
 * "entity" (or "items") field.
 */
class MarshalersTest {

  /**
   * One client session context is shared by every proxy marshaler and factory in this file.
   */
  private static final SessionContext SESSION = new ClientSessionContext("session-1", null);

  private static <T> T roundTrip(Marshaler<T> marshaler, T value) throws Exception {
    return marshaler.unmarshal(marshaler.marshal(value));
  }

  private static <T> T roundTripInEnvelope(Marshaler<T> marshaler, String field, T value) throws Exception {
    // Wraps the marshaled JSON as the value of the given field, for example {"entity":true},
    // before unmarshaling it.
    return marshaler.unmarshal("{\"" + field + "\":" + marshaler.marshal(value) + "}");
  }

  @Test
  void marshalersRoundTripTheirValues() throws Exception {
    assertEquals(true, roundTripInEnvelope(new BooleanMarshaler(), "entity", true));
    assertArrayEquals(new byte[] {1, -2}, roundTripInEnvelope(new BytesMarshaler(), "entity", new byte[] {1, -2}));
    assertEquals("x", roundTrip(new StringMarshaler(), "x"));
    assertEquals(List.of("a", "b"), roundTrip(new StringListMarshaler(), List.of("a", "b")));
    assertEquals(Set.of("a", "b"), roundTrip(new StringSetMarshaler(), Set.of("a", "b")));
    // Session infos arrive as a list under "items", and their source and idle timeout survive the
    // round trip.
    Collection<SessionInfo> sessions = roundTripInEnvelope(new SessionInfoCollectionMarshaler(), "items",
        List.of(new SessionInfo("s1", "test", 1000L, null)));
    assertEquals("test", sessions.iterator().next().source);
    assertEquals(1000L, sessions.iterator().next().idleTimeoutMs);

    PgxId graphId = PgxId.generate();
    Vertex vertex = roundTrip(new VertexMarshaler(), new Vertex(graphId, "Person", IdType.LONG, 7L));
    assertEquals(new Vertex(graphId, "Person", IdType.LONG, 7L), vertex);
    assertEquals(graphId, vertex.getGraphId());
    // The bare id 3 unmarshals to an edge equal to one with id 3L, label E and no graph id.
    assertEquals(new Edge(null, "E", IdType.LONG, 3L), new EdgeMarshaler().unmarshal("3"));
    // The date survives the round trip as a LocalDate, leap day included.
    assertEquals(LocalDate.of(2024, 2, 29), roundTrip(new PropertyTypedObjectMarshaler<>(), LocalDate.of(2024, 2, 29)));
    // Property values keep their type, so a vertex comes back as an equal vertex and a double
    // comes back as 1.5.
    assertEquals(vertex, roundTrip(new ValueMarshaler<>(), new PropertyValue(vertex, PropertyType.VERTEX)).getValue());
    assertEquals(1.5, roundTrip(new ValueMarshaler<>(), new PropertyValue(1.5, PropertyType.DOUBLE)).getValue());
  }

  @Test
  void proxyMarshalersRebuildTheProxyAndReadItsElementsFromTheProxyServer() throws Exception {
    ProxyServer proxyServer = new ProxyServer() {
      @Override
      public Object getPropertyValueForKey(SessionContext ctx, String proxyUuid, String key, boolean keyWrapped) {
        // The key "5" gives 1, which is the component id read for node 5 below.
        return Long.parseLong(key) % 2;
      }

      @Override
      public Collection<Map.Entry<Object, Object>> getValues(SessionContext ctx, String proxyUuid, int start,
          int size) {
        // two elements per page, whatever size is asked for
        return List.of(new AbstractMap.SimpleEntry<>("v" + start, null),
            new AbstractMap.SimpleEntry<>("v" + (start + 1), null));
      }

      @Override
      public Collection<Map.Entry<Object, Object>> getTopKValues(SessionContext ctx, String proxyUuid, int k, int start,
          int size) {
        throw new UnsupportedOperationException();
      }

      @Override
      public Collection<Map.Entry<Object, Object>> getBottomKValues(SessionContext ctx, String proxyUuid, int k,
          int start, int size) {
        throw new UnsupportedOperationException();
      }
    };
    RemoteCollectionProxyFactory collections = new RemoteCollectionProxyFactory(proxyServer);
    CollectionProxyMarshaler collectionMarshaler = new CollectionProxyMarshaler(SESSION, collections);
    // The proxy reports a sequence of size 3 with STRING elements.
    CollectionProxy collection = roundTrip(collectionMarshaler,
        collections.createRemoteCollectionProxy(SESSION, "c1", CollectionType.SEQUENCE, 3, PropertyType.STRING, false));
    assertEquals(CollectionType.SEQUENCE, collection.getType());
    assertEquals(PropertyType.STRING, collection.getElementType());
    List<Object> elements = new ArrayList<>();
    // Iteration pages through the stub: the page from 0 gives v0 and v1, and the page from 2 gives
    // v2 and v3. The proxy's size of 3 stops the list at v2.
    collection.forEach(elements::add);
    assertEquals(List.of("v0", "v1", "v2"), elements);

    RemoteComponentsProxyFactory components = new RemoteComponentsProxyFactory(proxyServer);
    PgxId propertyId = PgxId.generate();
    ComponentsProxy partition = roundTrip(new ComponentsProxyMarshaler(SESSION, components),
        components.createRemoteComponentsProxy(SESSION, "p1", 2, propertyId, PgxId.generate()));
    assertEquals(propertyId, partition.getPropertyId());
    // The component id of node 5 comes from the stub: 5 modulo 2 is 1.
    assertEquals(1L, partition.getComponentIdForNode(5));

    RemotePropertyProxyFactory properties = new RemotePropertyProxyFactory();
    // The proxy's entity type, key id type, value type and dimension of 4 survive the round trip.
    PropertyProxy<Object> property = roundTrip(new PropertyProxyMarshaler<>(SESSION, properties, PropertyType.VERTEX),
        properties.createRemotePropertyProxy(SESSION, "pr1", 10, PropertyType.VERTEX, IdType.INTEGER,
            PropertyType.FLOAT, null, 4));
    assertEquals(PropertyType.FLOAT, property.getPropertyType());
    assertEquals(IdType.INTEGER, property.getKeyNodeEdgeValueType());
    assertEquals(4, property.getDimension());

    RemotePreparedStatementProxyFactory statements = new RemotePreparedStatementProxyFactory();
    PreparedStatementProxy statement = roundTrip(new PreparedStatementMarshaler(SESSION, statements),
        statements.createRemotePreparedStatementProxy(SESSION, "st1", 2, null, StatementType.SELECT, null));
    // The bind variable count of 2 and the statement type survive the round trip.
    assertEquals(2, statement.getBindVariableCount());
    assertEquals(StatementType.SELECT, statement.getStatementType());
    AllPathsProxyMarshaler pathsMarshaler = new AllPathsProxyMarshaler(SESSION, new RemoteAllPathsProxyFactory());
    // The paths marshaler is given a lambda as the proxy, and only its id is kept.
    assertEquals("ap1", roundTrip(pathsMarshaler, () -> "ap1").getId());
    // a path of that proxy links to itself and, as its parent, to the proxy
    SerializedPathProxy path = new SerializedPathProxy("7", "ap1", URI.create("http://engine/"));
    // The base URI's trailing slash is followed directly by core/v1/pathProxies/ap1, and the
    // path's own link adds /paths/7.
    assertEquals(List.of(URI.create("http://engine/core/v1/pathProxies/ap1/paths/7"),
        URI.create("http://engine/core/v1/pathProxies/ap1")), path.getLinks().stream().map(Link::getHref).toList());
  }
}
