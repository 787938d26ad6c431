package oracle.pgx.common.util;

import oracle.pgx.api.SessionContext;
import oracle.pgx.api.internal.AllPathsProxy;

/**
 * Makes the client side of an all-paths proxy from the engine's answer.
 */
public class RemoteAllPathsProxyFactory {

  public AllPathsProxy createRemoteAllPathsProxy(SessionContext sessionContext, String proxyId) {
    return () -> proxyId;
  }
}
