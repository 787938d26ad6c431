package oracle.pgx.common.pojo;

/**
 * Base of a request that stores or loads a frame; carries the CSRF token.
 */
public class FrameConfigRequest extends UnsafeHttpMethodRequest {
}
