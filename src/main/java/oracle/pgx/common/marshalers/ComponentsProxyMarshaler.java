/*
 * Moves components proxies across JSON by id, size, property id and component namespace. marshal
 * copies these from the proxy into a ComponentsProxyResponse, and unmarshal reads them back and
 * has the factory create a remote proxy for the session context. Only unmarshal depends on the
 * context and factory, which the no-argument constructor leaves null.
 */
package oracle.pgx.common.marshalers;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;

import oracle.pgx.api.SessionContext;
import oracle.pgx.api.internal.ComponentsProxy;
import oracle.pgx.common.pojo.ComponentsProxyResponse;
import oracle.pgx.common.util.JsonUtil;
import oracle.pgx.common.util.RemoteComponentsProxyFactory;

public class ComponentsProxyMarshaler implements Marshaler<ComponentsProxy> {

  private final SessionContext sessionContext;
  private final RemoteComponentsProxyFactory componentsProxyFactory;

  public ComponentsProxyMarshaler(
      SessionContext sessionContext,
      RemoteComponentsProxyFactory factory
  ) {
    this.sessionContext = sessionContext;
    this.componentsProxyFactory = factory;
  }

  public ComponentsProxyMarshaler() {
    this(null, null);
  }

  @Override
  public ComponentsProxy unmarshal(String jsonString) throws JsonParseException, JsonMappingException, IOException {
    // The factory is checked before the context, so a no-argument instance fails with
    // IllegalStateException here; a context without a session id fails on the next check.
    if (componentsProxyFactory == null) {
      throw new IllegalStateException("components proxy factory is not set");
    }
    if (sessionContext.getSessionId() == null) {
      throw new IllegalStateException("session is not set");
    }

    ComponentsProxyResponse response = JsonUtil.readTopLevelJson(jsonString, ComponentsProxyResponse.class);
    return componentsProxyFactory.createRemoteComponentsProxy(
        sessionContext,
        response.proxyId,
        response.size,
        response.propertyId,
        response.componentNamespace);
  }

  @Override
  public String marshal(ComponentsProxy proxy) throws JsonGenerationException, JsonMappingException, IOException {
    ComponentsProxyResponse response = new ComponentsProxyResponse();
    response.proxyId = proxy.getId();
    response.size = proxy.size();
    response.propertyId = proxy.getPropertyId();
    response.componentNamespace = proxy.getComponentNamespace();
    return JsonUtil.toJson(response);
  }
}
