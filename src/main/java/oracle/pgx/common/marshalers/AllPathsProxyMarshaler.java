/*
 * Converts all-paths proxies to and from JSON. marshal writes only the proxy id, and unmarshal
 * reads that id back and asks the factory for a remote proxy bound to the session context. Only
 * unmarshal needs the context and factory, so an instance from the no-argument constructor can
 * marshal but not unmarshal.
 */
package oracle.pgx.common.marshalers;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;

import oracle.pgx.api.SessionContext;
import oracle.pgx.api.internal.AllPathsProxy;
import oracle.pgx.common.pojo.AllPathsProxyResponse;
import oracle.pgx.common.util.JsonUtil;
import oracle.pgx.common.util.RemoteAllPathsProxyFactory;

public class AllPathsProxyMarshaler implements Marshaler<AllPathsProxy> {

  private final SessionContext sessionContext;
  private final RemoteAllPathsProxyFactory allPathsProxyFactory;

  public AllPathsProxyMarshaler(
      SessionContext sessionContext,
      RemoteAllPathsProxyFactory factory) {

    this.sessionContext = sessionContext;
    this.allPathsProxyFactory = factory;
  }

  public AllPathsProxyMarshaler() {
    this(null, null);
  }

  @Override
  public AllPathsProxy unmarshal(String jsonString) throws JsonParseException, JsonMappingException, IOException {
    // The factory is checked first, so a marshaler from the no-argument constructor fails here
    // with IllegalStateException before the null context is dereferenced; a context without a
    // session id fails on the next check.
    if (allPathsProxyFactory == null) {
      throw new IllegalStateException("allPaths proxy factory is not set");
    }
    if (sessionContext.getSessionId() == null) {
      throw new IllegalStateException("session is not set");
    }

    AllPathsProxyResponse response = JsonUtil.readTopLevelJson(jsonString, AllPathsProxyResponse.class);
    return allPathsProxyFactory.createRemoteAllPathsProxy(sessionContext, response.proxyId);
  }

  @Override
  public String marshal(AllPathsProxy proxy) throws JsonGenerationException, JsonMappingException, IOException {
    String proxyUUID = proxy.getId();

    AllPathsProxyResponse response = new AllPathsProxyResponse(proxyUUID);
    response.proxyId = proxyUUID;

    return JsonUtil.toJson(response);
  }
}
