package oracle.pgx.common;

/**
 * Class containing definitions of HTTP header constants used in REST API.
 */

public class HeaderConstants {

  /**
   * HTTP Header for CacheControl.
   */
  public static final String CACHE_CONTROL = "Cache-control";
  /**
   * HTTP Header for Content-Security-Policy.
   */
  public static final String CONTENT_SECURITY_POLICY = "Content-Security-Policy";
  /**
   * HTTP Header for Location.
   */
  public static final String LOCATION = "Location";
  /**
   * HTTP Header for Set-Cookie.
   */
  public static final String SET_COOKIE = "Set-Cookie";
  /**
   * HTTP Header for Strict-Transport-Security.
   */
  public static final String STRICT_TRANSPORT_SECURITY = "Strict-Transport-Security";

  /**
   * HTTP header for x-aid.
   */
  public static final String X_AID = "x-aid";
  /**
   * HTTP header for x-collection-name.
   */
  public static final String X_COLLECTION_NAME = "x-collection-name";
  /**
   * HTTP header for x-component-storage-name.
   */
  public static final String X_COMPONENT_STORAGE_NAME = "x-component-storage-name";
  /**
   * HTTP Header for X-Content-Type-Options.
   */
  public static final String X_CONTENT_TYPE_OPTIONS = "X-Content-Type-Options";
  /**
   * HTTP header for x-creation-ts.
   */
  public static final String X_CREATION_TS = "x-creation-ts";
  /**
   * HTTP header for x-destination.
   */
  public static final String X_DESTINATION = "x-destination";
  /**
   * HTTP header for x-edge-id.
   */
  public static final String X_EDGE_ID = "x-edge-id";
  /**
   * HTTP Header for x-frame-builder-id.
   */
  public static final String X_FRAME_BUILDER_ID = "x-frame-builder-id";
  /**
   * HTTP Header for x-frame-id.
   */
  public static final String X_FRAME_ID = "x-frame-id";
  /**
   * HTTP Header for X-Frame-Options.
   */
  public static final String X_FRAME_OPTIONS = "X-Frame-Options";
  /**
   * HTTP header for x-future-id.
   */
  public static final String X_FUTURE_ID = "x-future-id";
  /**
   * HTTP header for x-graph-id.
   */
  public static final String X_GRAPH_ID = "x-graph-id";
  /**
   * HTTP header for x-graph-name.
   */
  public static final String X_GRAPH_NAME = "x-graph-name";
  /**
   * HTTP header for x-id.
   */
  public static final String X_ID = "x-id";
  /**
   * HTTP header for x-map-key.
   */
  public static final String X_MAP_KEY = "x-map-key";
  /**
   * HTTP header for x-map-name.
   */
  public static final String X_MAP_NAME = "x-map-name";
  /**
   * HTTP header for x-model-name.
   */
  public static final String X_MODEL_NAME = "x-model-name";
  /**
   * HTTP header for x-model-store-name.
   */
  public static final String X_MODEL_STORE_NAME = "x-model-store-name";
  /**
   * HTTP header for x-namespace-id.
   */
  public static final String X_NAMESPACE_ID = "x-namespace-id";
  /**
   * HTTP header for x-node.
   */
  public static final String X_NODE = "x-node";
  /**
   * HTTP header for x-property-key.
   */
  public static final String X_PROPERTY_KEY = "x-property-key";
  /**
   * HTTP header for x-property-name.
   */
  public static final String X_PROPERTY_NAME = "x-property-name";
  /**
   * HTTP header for x-proxy-id.
   */
  public static final String X_PROXY_ID = "x-proxy-id";
  /**
   * HTTP header for x-ps-id.
   */
  public static final String X_PS_ID = "x-ps-id";
  /**
   * HTTP header for x-result-set-id.
   */
  public static final String X_RESULT_SET_ID = "x-result-set-id";
  /**
   * HTTP header for x-scalar-name.
   */
  public static final String X_SCALAR_NAME = "x-scalar-name";
  /**
   * HTTP header for x-session-id.
   */
  public static final String X_SESSION_ID = "x-session-id";
  /**
   * HTTP header for x-table-name.
   */
  public static final String X_TABLE_NAME = "x-table-name";
  /**
   * HTTP header for x-vertex-id.
   */
  public static final String X_VERTEX_ID = "x-vertex-id";
  /**
   * HTTP Header for X-XSS-Protection.
   */
  public static final String X_XSS_PROTECTION = "X-XSS-Protection";

  /**
   * HTTP Header for X-PGX-Audit-Action.
   */
  public static final String X_PGX_AUDIT_ACTION = "X-PGX-Audit-Action";
  /**
   * HTTP Header for X-PGX-Audit-Actor.
   */
  public static final String X_PGX_AUDIT_ACTOR = "X-PGX-Audit-Actor";
  /**
   * HTTP Header for X-PGX-Audit-Agent.
   */
  public static final String X_PGX_AUDIT_AGENT = "X-PGX-Audit-Agent";
  /**
   * HTTP Header for X-PGX-Audit-Event-Type.
   */
  public static final String X_PGX_AUDIT_EVENT_TYPE = "X-PGX-Audit-Event-Type";
  /**
   * HTTP Header for X-PGX-Audit-IP.
   */
  public static final String X_PGX_AUDIT_IP = "X-PGX-Audit-IP";
  /**
   * HTTP Header for X-PGX-Audit-Resource-Name.
   */
  public static final String X_PGX_AUDIT_RESOURCE_NAME = "X-PGX-Audit-Resource-Name";
  /**
   * HTTP Header for X-PGX-Audit-Timestamp.
   */
  public static final String X_PGX_AUDIT_TIMESTAMP = "X-PGX-Audit-Timestamp";
}
