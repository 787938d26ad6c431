package oracle.pgx.common.auth;

/**
 * An authenticated user of the engine.
 */
public final class PgxUser {
}
