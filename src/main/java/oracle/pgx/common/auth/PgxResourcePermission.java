package oracle.pgx.common.auth;

/**
 * Permissions on one resource (e.g. a graph or a file location).
 */
public enum PgxResourcePermission {
    READ,
    WRITE,
    EXPORT,
    MANAGE
}
