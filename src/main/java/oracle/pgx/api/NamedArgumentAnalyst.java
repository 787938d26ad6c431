package oracle.pgx.api;

/**
 * The analyst of a session whose algorithms take their arguments by name.
 */
public class NamedArgumentAnalyst extends Analyst {

    NamedArgumentAnalyst(PgxSession session) {
        super(session);
    }
}
