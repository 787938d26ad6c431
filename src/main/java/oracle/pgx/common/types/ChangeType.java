package oracle.pgx.common.types;

/**
 * The actions a change set can take on a vertex or an edge.
 */
public enum ChangeType {
    ADD,
    MODIFY,
    REMOVE
}
