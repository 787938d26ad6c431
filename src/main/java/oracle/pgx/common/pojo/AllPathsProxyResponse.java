package oracle.pgx.common.pojo;

import oracle.pgx.common.Self;

/**
 * The engine's answer describing an all-paths proxy.
 */
public class AllPathsProxyResponse extends Self {
  public String proxyId;

  /**
   * Used by deserialization.
   */
  public AllPathsProxyResponse() {
  }

  public AllPathsProxyResponse(String proxyId) {
    super(proxyId);
    this.proxyId = proxyId;
  }
}
