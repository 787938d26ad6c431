package oracle.pgx.common.types;

/**
 * The kinds of operations of a PGQL query plan.
 */
public enum OperationType {
    /** match the vertices a pattern starts from */
    ROOT_VERTEX_MATCH,
    /** match the neighbors of matched vertices over an edge */
    NEIGHBOR_MATCH,
    /** match the edges between matched vertices */
    EDGE_MATCH,
    /** match the vertices reachable from matched vertices over a path */
    PATH_MATCH,
    /** combine every match of one pattern with every match of another */
    CARTESIAN_PRODUCT,
    /** compute the selected expressions */
    PROJECTION,
    /** group the matches */
    GROUP_BY,
    /** order the results */
    ORDER_BY,
    /** keep a range of the results */
    LIMIT,
    /** insert, update or delete graph elements */
    MODIFY
}
