package oracle.pgx.api;

/**
 * Runs the built-in graph algorithms of the engine for a session.
 */
public abstract class Analyst {

    protected final PgxSession session;

    protected Analyst(PgxSession session) {
        this.session = session;
    }
}
