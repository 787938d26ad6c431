package oracle.pgx.common.mutations;

/**
 * Chooses the label of a merged edge from the labels of the multi-edges.
 */
public enum LabelMergingFunction {
    /** the smallest label */
    MIN,
    /** the largest label */
    MAX
}
