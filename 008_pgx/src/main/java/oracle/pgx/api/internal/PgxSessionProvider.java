package oracle.pgx.api.internal;

/**
 * Marks the objects that provide a PGX session.
 */
public interface PgxSessionProvider {
}
