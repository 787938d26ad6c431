package oracle.pgx.common.pojo;

/**
 * Base of a request that stores or loads a graph; carries the CSRF token.
 */
public class GraphConfigRequest extends UnsafeHttpMethodRequest {
}
