package oracle.pgx.common.pojo;

/**
 * Base of a request that mutates a graph; carries the CSRF token.
 */
public class MutateRequest extends UnsafeHttpMethodRequest {
}
