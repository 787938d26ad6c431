package oracle.pgx.common.mutations;

import oracle.pgx.common.PgxId;

/**
 * Class to describe the behaviour of a group of {@link PickingStrategyFunction}s to be performed
 * on a set of multi-edges
 */
public class PickByProperty extends PickingStrategy {

    /**
     * Property index to pick from to indicate that the edge label is to be considered
     */
    public static final int IS_LABEL = -1;

    /**
     * Index of the edge property to pick edges by
     */
    private final int edgePropertyIndex;

    /**
     * Property ID of the edge property to pick edges by
     */
    private final PgxId edgePropertyId;

    /**
     * The function to apply on comparable edge properties of consecutive multi-edges
     */
    private final PickingStrategyFunction pickingStrategyFunction;

    /**
     * Creates a new instance. If the strategy type is
     * {@link EdgeStrategy.StrategyType#PICK_BY_PROPERTY PICK_BY_PROPERTY}, then the {@code index}
     * will point to an {@link oracle.pgx.common.Property Property} and the
     * {@link PickingStrategyFunction PickingStrategyFunction} to a function that should be applied
     * to that property. If the type is
     * {@link EdgeStrategy.StrategyType#PICK_BY_LABEL PICK_BY_LABEL}, then the function that should
     * be applied to the labels of multi-edges is to be specified.
     *
     * @param edgePropertyIndex         index in the edge property table
     * @param pickingStrategyFunction   function to be applied when choosing between two edges
     * @param noSelfEdges               {@code true}, if no self edges are desired
     */
    public PickByProperty(int edgePropertyIndex,
                          PickingStrategyFunction pickingStrategyFunction,
                          boolean noSelfEdges) {
        super(EdgeStrategy.StrategyType.PICK_BY_PROPERTY, noSelfEdges);
        // Passing IS_LABEL (-1) as the index selects the edge label rather than a property. The
        // strategy type stays PICK_BY_PROPERTY in both constructors.
        this.edgePropertyIndex = edgePropertyIndex;
        // Only one selector is set per instance. Here the ID is null, so readers must check
        // edgePropertyId before trusting the index.
        this.edgePropertyId = null;
        this.pickingStrategyFunction = pickingStrategyFunction;
    }

    /**
     * Creates a new instance. If the strategy type is
     * {@link EdgeStrategy.StrategyType#PICK_BY_PROPERTY PICK_BY_PROPERTY}, then the {@code index}
     * will point to an {@link oracle.pgx.common.Property Property} and the
     * {@link PickingStrategyFunction PickingStrategyFunction} to a function that should be applied
     * to that property. If the type is
     * {@link EdgeStrategy.StrategyType#PICK_BY_LABEL PICK_BY_LABEL}, then the function that should
     * be applied to the labels of multi-edges is to be specified.
     *
     * @param edgePropertyId            ID of the edge property
     * @param pickingStrategyFunction   function to be applied when choosing between two edges
     * @param noSelfEdges               {@code true}, if no self edges are desired
     */
    public PickByProperty(PgxId edgePropertyId,
                          PickingStrategyFunction pickingStrategyFunction,
                          boolean noSelfEdges) {
        super(EdgeStrategy.StrategyType.PICK_BY_PROPERTY, noSelfEdges);
        // The index is set to 0, not IS_LABEL. A 0 index therefore does not show that an index was
        // chosen, because a non-null edgePropertyId takes precedence when deciding which selector
        // applies.
        this.edgePropertyIndex = 0;
        this.edgePropertyId = edgePropertyId;
        this.pickingStrategyFunction = pickingStrategyFunction;
    }

    /**
     * Returns the index of the edge property to pick from
     *
     * @return the edge property index to pick from
     */
    public int getEdgePropertyIndex() {
        return edgePropertyIndex;
    }

    /**
     * Returns the id of the edge property to pick from
     *
     * @return the edge property id to pick from
     */
    public PgxId getEdgePropertyId() {
        return edgePropertyId;
    }

    /**
     * Returns the function to apply when picking from prop indicated by {@code index}
     *
     * @return the property picking function
     */
    public PickingStrategyFunction getPickingStrategyFunction() {
        return pickingStrategyFunction;
    }

    @Override
    public String toString() {
        // Both selectors are printed, so an ID-based instance shows index 0 alongside its ID.
        return "PickByProperty{" +
            "edgePropertyId=" + edgePropertyId +
            ", edgePropertyIndex=" + edgePropertyIndex +
            ", pickingStrategyFunction=" + pickingStrategyFunction +
            '}';
    }

}
