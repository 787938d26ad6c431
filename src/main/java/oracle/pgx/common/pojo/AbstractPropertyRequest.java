package oracle.pgx.common.pojo;

/**
 * Base of a request on a property of a graph; carries the CSRF token.
 */
public abstract class AbstractPropertyRequest extends UnsafeHttpMethodRequest {
}
