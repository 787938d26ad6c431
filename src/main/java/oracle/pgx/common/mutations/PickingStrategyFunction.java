package oracle.pgx.common.mutations;

/**
 * Picks one of two multi-edges by comparing a value of each (a property, the label or the id).
 */
public enum PickingStrategyFunction {
    /** keeps the edge with the smaller value */
    MIN,
    /** keeps the edge with the larger value */
    MAX
}
