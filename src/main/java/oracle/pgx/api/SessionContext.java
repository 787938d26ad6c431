package oracle.pgx.api;

/**
 * Represents the context of a server session.
 */
public interface SessionContext {
    /**
     * @return Read this session's ID.
     */
    String getSessionId();

    /**
     * @return Returns the sticky cookie value, e.g., if behind a load balancer.
     */
    String getStickyCookieValue();
}
