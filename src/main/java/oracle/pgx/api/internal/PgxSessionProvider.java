package oracle.pgx.api.internal;

/**
 * Marks the objects that provide a session.
 */
public interface PgxSessionProvider {
}
