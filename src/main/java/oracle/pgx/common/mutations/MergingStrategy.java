package oracle.pgx.common.mutations;

import java.util.Arrays;

import oracle.pgx.common.PgxId;

/**
 * General class to describe a group of {@link MergingFunction}s to performed on a set of multi-edges
 */
public class MergingStrategy extends EdgeStrategy {

    /**
     * A list of {@link MergingFunction}s to be applied to edge properties
     */
    public final MergingFunction[] mergingStrategies;

    /**
     * The IDs of all properties, that the {@link MergingStrategy} works on.
     */
    public final PgxId[] mergingPropertyIds;

    /**
     * The {@link LabelMergingFunction} that should be applied by this {@link MergingStrategy}.
     */
    public final LabelMergingFunction labelMergingStrategy;

    /**
     * If true the its edges in the mutated graphs will have the same {@link
     * oracle.pgx.common.types.EdgeKey} as in the original graph.
     */
    public final boolean keepUserDefinedEdgeKeys;

    /**
     * Creates a strategy which applies a list of functions on properties and keeps the labels
     *
     * @param mergingStrategies         Array of functions to apply on properties
     * @param labelMergingStrategy      label merging strategy to apply
     * @param keepUserDefinedEdgeKeys   keep user-defined edge keys. Regenerate edge keys if {@code false}
     * @param noSelfEdges               {@code true}, if no self edges are desired
     */
    public MergingStrategy(
        MergingFunction[] mergingStrategies,
        LabelMergingFunction labelMergingStrategy,
        boolean keepUserDefinedEdgeKeys,
        boolean noSelfEdges)
    {
        // Delegates with no property IDs, so mergingPropertyIds stays null for strategies built
        // this way, and readers of that field must handle null.
        this(mergingStrategies, null, labelMergingStrategy, keepUserDefinedEdgeKeys, noSelfEdges);
    }

    /**
     * Creates a strategy which applies a list of functions on properties and keeps the labels
     *
     * @param mergingStrategies         Array of functions to apply on properties
     * @param mergingPropertyIds        Array of property IDs
     * @param labelMergingStrategy      label merging strategy to apply
     * @param keepUserDefinedEdgeKeys   keep user-defined edge keys. Regenerate edge keys if {@code false}
     * @param noSelfEdges               {@code true}, if no self edges are desired
     */
    public MergingStrategy(
        MergingFunction[] mergingStrategies,
        PgxId[] mergingPropertyIds,
        LabelMergingFunction labelMergingStrategy,
        boolean keepUserDefinedEdgeKeys,
        boolean noSelfEdges)
    {
        // The strategy type is always MERGE here. Only the self-edge flag is passed on to the base
        // class.
        super(StrategyType.MERGE, noSelfEdges);
        // The arrays are stored as given, without a copy, so later changes to the caller's arrays
        // show through this object.
        this.mergingStrategies        = mergingStrategies;
        this.mergingPropertyIds       = mergingPropertyIds;
        this.keepUserDefinedEdgeKeys  = keepUserDefinedEdgeKeys;
        this.labelMergingStrategy     = labelMergingStrategy;
    }

    @Override
    public boolean keepEdgeKeys() {
        // Edge keys are kept only when keepUserDefinedEdgeKeys is true. Otherwise they are
        // regenerated, as the constructor docs describe.
        return keepUserDefinedEdgeKeys;
    }

    @Override
    public String toString() {
        // mergingPropertyIds is left out, so two strategies that differ only in property IDs print
        // the same text.
        return "MergingStrategy{" +
            "mergingStrategies=" + Arrays.toString(mergingStrategies) +
            ", keepUserDefinedEdgeKeys=" + keepUserDefinedEdgeKeys +
            ", labelMergingStrategy=" + labelMergingStrategy +
            '}';
    }

}
