package oracle.pgx.api.internal;

import oracle.pgx.api.SessionContext;

/**
 * The client's handle on a server session: the session id and, behind a load balancer, the sticky cookie value.
 */
public class ClientSessionContext implements SessionContext {

    private final String sessionId;
    private final String stickyCookieValue;

    public ClientSessionContext(String sessionId, String stickyCookieValue) {
        this.sessionId = sessionId;
        this.stickyCookieValue = stickyCookieValue;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public String getStickyCookieValue() {
        return stickyCookieValue;
    }

    @Override
    public String toString() {
        return "ClientSessionContext[sessionId=" + sessionId + "]";
    }
}
