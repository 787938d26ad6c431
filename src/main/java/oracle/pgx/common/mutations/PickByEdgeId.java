package oracle.pgx.common.mutations;

/**
 * Keeps the edge of each group of multi-edges whose id the {@link PickingStrategyFunction} picks.
 */
public class PickByEdgeId extends PickingStrategy {

    private final PickingStrategyFunction pickingStrategyFunction;

    /**
     * @param pickingStrategyFunction   function to be applied when choosing between two edges
     * @param noSelfEdges               {@code true}, if no self edges are desired
     */
    public PickByEdgeId(PickingStrategyFunction pickingStrategyFunction, boolean noSelfEdges) {
        super(StrategyType.PICK_BY_EDGE_ID, noSelfEdges);
        this.pickingStrategyFunction = pickingStrategyFunction;
    }

    /**
     * @return the function that picks between two edge ids
     */
    public PickingStrategyFunction getPickingStrategyFunction() {
        return pickingStrategyFunction;
    }

    @Override
    public String toString() {
        return "PickByEdgeId{pickingStrategyFunction=" + pickingStrategyFunction + '}';
    }
}
