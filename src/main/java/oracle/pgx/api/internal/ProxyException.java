package oracle.pgx.api.internal;

/**
 * Thrown when a proxy cannot read its data from the engine.
 */
public class ProxyException extends RuntimeException {

    public ProxyException(String message) {
        super(message);
    }
}
