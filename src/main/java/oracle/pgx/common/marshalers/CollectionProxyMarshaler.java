/*
 * Moves collection proxies across JSON by their descriptive fields. marshal copies id, size,
 * element type, collection type and whether elements are wrapped into a CollectionProxyResponse.
 * unmarshal reads those fields back and has the factory build a remote proxy on the session
 * context. No element data is written, only the description. unmarshal needs the context and
 * factory from the two-argument constructor.
 */
package oracle.pgx.common.marshalers;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;

import oracle.pgx.api.SessionContext;
import oracle.pgx.api.internal.CollectionProxy;
import oracle.pgx.common.pojo.CollectionProxyResponse;
import oracle.pgx.common.types.CollectionType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.JsonUtil;
import oracle.pgx.common.util.RemoteCollectionProxyFactory;

public class CollectionProxyMarshaler implements Marshaler<CollectionProxy> {
  private final SessionContext sessionContext;
  private final RemoteCollectionProxyFactory collectionProxyFactory;

  public CollectionProxyMarshaler(SessionContext sessionContext, RemoteCollectionProxyFactory factory) {
    this.sessionContext = sessionContext;
    this.collectionProxyFactory = factory;
  }

  public CollectionProxyMarshaler() {
    this(null, null);
  }

  @Override
  public CollectionProxy unmarshal(String jsonString) throws JsonParseException, JsonMappingException, IOException {
    // The factory check comes first, so the no-argument constructor's null context is never
    // reached; a context without a session id is rejected next.
    if (collectionProxyFactory == null) {
      throw new IllegalStateException("collection proxy factory is not set");
    }
    if (sessionContext.getSessionId() == null) {
      throw new IllegalStateException("session is not set");
    }

    CollectionProxyResponse response = JsonUtil.readTopLevelJson(jsonString, CollectionProxyResponse.class);
    // Argument order must match the factory method: context, id, collection type, size, element
    // type, wrapped flag.
    CollectionProxy ret = collectionProxyFactory.createRemoteCollectionProxy(
        sessionContext, response.proxyId, response.collectionType, response.size, response.valueType,
        response.wrappedEntities);
    return ret;
  }

  @Override
  public String marshal(CollectionProxy proxy) throws JsonGenerationException, JsonMappingException, IOException {
    String proxyUUID = proxy.getId();
    boolean isWrapped = proxy.containsWrappedElement();
    PropertyType valueType = proxy.getElementType();
    CollectionType collectionType = proxy.getType();

    CollectionProxyResponse response = new CollectionProxyResponse(proxyUUID);
    response.proxyId = proxyUUID;
    response.size = proxy.size();
    response.valueType = valueType;
    response.collectionType = collectionType;
    response.wrappedEntities = isWrapped;

    return JsonUtil.toJson(response);
  }
}
