package oracle.pgx.common.mutations;

/**
 * Combines the values of one property of multi-edges into the value of the merged edge.
 */
public enum MergingFunction {
    /** the smallest value */
    MIN,
    /** the largest value */
    MAX,
    /** the sum of the values */
    SUM
}
