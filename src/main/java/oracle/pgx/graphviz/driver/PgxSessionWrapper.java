package oracle.pgx.graphviz.driver;

import oracle.pgx.api.PgxSession;

/**
 * The session of one driver call. close() releases the session only when the driver created it
 * for the call; a session the caller handed in (object or id) stays open.
 */
public class PgxSessionWrapper implements AutoCloseable {

  private final PgxSession session;
  private final boolean keepOpen;

  public PgxSessionWrapper(PgxSession session, boolean keepOpen) {
    this.session = session;
    this.keepOpen = keepOpen;
  }

  public PgxSession getSession() {
    return session;
  }

  @Override
  public void close() {
    if (!keepOpen) {
      session.close();
    }
  }

  @Override
  public String toString() {
    return session.getId();
  }
}
