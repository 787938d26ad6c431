package oracle.pgx.common.pojo;

/**
 * Base of a request that combines frames; carries the CSRF token.
 */
public class FrameOperationRequest extends UnsafeHttpMethodRequest {
}
