package oracle.pgx.config;

import oracle.pgx.common.IllegalEnumConstantException;
import oracle.pgx.common.auth.PgxGeneralPermission;
import oracle.pgx.common.auth.PgxResourcePermission;
import oracle.pgx.common.util.ErrorMessages;

/**
 * Permissions that can be given in the PGX configuration.
 */
public enum PgxConfigPermission {
    /**
     * Read permission.
     */
    READ,
    /**
     * Write permission.
     */
    WRITE,
    /**
     * Export permission.
     */
    EXPORT,
    /**
     * Manage permission.
     */
    MANAGE,
    /**
     * Create session permission.
     */
    PGX_SESSION_CREATE,
    /**
     * Set idle timeout permission.
     */
    PGX_SESSION_SET_IDLE_TIMEOUT,
    /**
     * New graph permission, to create a graph.
     */
    PGX_SESSION_NEW_GRAPH,
    /**
     * Get published graph permission.
     */
    PGX_SESSION_GET_PUBLISHED_GRAPH,
    /**
     * Add published graph permission.
     */
    PGX_SESSION_ADD_PUBLISHED_GRAPH,
    /**
     * Compile algorithm permission.
     */
    PGX_SESSION_COMPILE_ALGORITHM,
    /**
     * Server get info permission.
     */
    PGX_SERVER_GET_INFO,
    /**
     * Server manage permission.
     */
    PGX_SERVER_MANAGE,
    /**
     * Read models permission.
     */
    PGX_SESSION_READ_MODEL,
    /**
     * Modify models permission.
     */
    PGX_SESSION_MODIFY_MODEL;

    /**
     * Check if the current permission is a {@link PgxGeneralPermission}.
     *
     * @return true if it is
     */
    boolean isGeneralPermission() {
        // This list must name exactly the constants that toGeneralPermission maps. A constant
        // added here but not there makes that method throw IllegalEnumConstantException.
        switch (this) {
            case PGX_SESSION_CREATE:
            case PGX_SESSION_NEW_GRAPH:
            case PGX_SESSION_GET_PUBLISHED_GRAPH:
            case PGX_SESSION_ADD_PUBLISHED_GRAPH:
            case PGX_SESSION_COMPILE_ALGORITHM:
            case PGX_SERVER_GET_INFO:
            case PGX_SERVER_MANAGE:
            case PGX_SESSION_READ_MODEL:
            case PGX_SESSION_MODIFY_MODEL:
            case PGX_SESSION_SET_IDLE_TIMEOUT:
                return true;
            default:
                return false;
        }
    }

    PgxGeneralPermission toGeneralPermission() {
        switch (this) {
            case PGX_SESSION_CREATE:
                return PgxGeneralPermission.SESSION_CREATE;
            case PGX_SESSION_NEW_GRAPH:
                return PgxGeneralPermission.SESSION_NEW_GRAPH;
            case PGX_SESSION_GET_PUBLISHED_GRAPH:
                return PgxGeneralPermission.SESSION_GET_PUBLISHED_GRAPH;
            case PGX_SESSION_ADD_PUBLISHED_GRAPH:
                return PgxGeneralPermission.SESSION_ADD_PUBLISHED_GRAPH;
            case PGX_SESSION_COMPILE_ALGORITHM:
                return PgxGeneralPermission.SESSION_COMPILE_ALGORITHM;
            case PGX_SERVER_GET_INFO:
                return PgxGeneralPermission.SERVER_GET_INFO;
            case PGX_SERVER_MANAGE:
                return PgxGeneralPermission.SERVER_MANAGE;
            case PGX_SESSION_READ_MODEL:
                return PgxGeneralPermission.SESSION_READ_MODEL;
            case PGX_SESSION_MODIFY_MODEL:
                return PgxGeneralPermission.SESSION_MODIFY_MODEL;
            case PGX_SESSION_SET_IDLE_TIMEOUT:
                return PgxGeneralPermission.SESSION_SET_IDLE_TIMEOUT;
            default:
                // This is reached by READ, WRITE, EXPORT and MANAGE, the four constants for which
                // isGeneralPermission returns false.
                throw new IllegalEnumConstantException(this);
        }
    }

    /**
     * Convert a {@link PgxConfigPermission} to {@link PgxResourcePermission}.
     *
     * @return the converted permission
     */
    PgxResourcePermission toObjectPermission() {
        // Only the four resource constants convert. Every general permission throws, so callers
        // should branch on isGeneralPermission first.
        switch (this) {
            case READ:
                return PgxResourcePermission.READ;
            case WRITE:
                return PgxResourcePermission.WRITE;
            case EXPORT:
                return PgxResourcePermission.EXPORT;
            case MANAGE:
                return PgxResourcePermission.MANAGE;
            default:
                throw new IllegalArgumentException(ErrorMessages.getMessage("ILLEGAL_PERMISSION_CONVERSION_GENERAL_TO_RESOURCE"));
        }
    }
}
