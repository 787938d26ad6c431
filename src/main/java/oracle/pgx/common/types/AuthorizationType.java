package oracle.pgx.common.types;

/**
 * To whom a grant (e.g. a redaction rule) is given: one user or all users with a role.
 */
public enum AuthorizationType {
    USER,
    ROLE
}
