package oracle.pgx.common.pojo;

import oracle.pgx.common.PgxId;

/**
 * The engine's answer describing a components proxy (a partition of the vertices).
 */
public class ComponentsProxyResponse {
  public String proxyId;
  public long size;
  public PgxId propertyId;
  public PgxId componentNamespace;
}
