package oracle.pgx.common.auth;

/**
 * Permissions that hold for the whole server or session, not for one resource.
 */
public enum PgxGeneralPermission {
    SESSION_CREATE,
    SESSION_NEW_GRAPH,
    SESSION_GET_PUBLISHED_GRAPH,
    SESSION_ADD_PUBLISHED_GRAPH,
    SESSION_COMPILE_ALGORITHM,
    SESSION_READ_MODEL,
    SESSION_MODIFY_MODEL,
    SESSION_SET_IDLE_TIMEOUT,
    SERVER_GET_INFO,
    SERVER_MANAGE
}
