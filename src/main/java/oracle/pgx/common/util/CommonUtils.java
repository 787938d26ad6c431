package oracle.pgx.common.util;

import oracle.pgx.api.Pgx;
import oracle.pgx.api.internal.ProxyServer;

/**
 * Access to parts of the embedded engine that plug-ins running inside it need.
 */
public final class CommonUtils {

  private CommonUtils() {
  }

  /**
   * @return the proxy server of the embedded engine, made on first use
   */
  public static ProxyServer getProxyServer() {
    return ProxyServerHolder.PROXY_SERVER;
  }

  /**
   * Initialized when first read, so the engine's provider is looked up only when needed.
   */
  private static final class ProxyServerHolder {
    private static final ProxyServer PROXY_SERVER = Pgx.getProviderFor(Pgx.EMBEDDED_URL).createProxyServer();
  }
}
