package oracle.pgx.common.mutations;

/**
 * An {@link EdgeStrategy} that keeps one edge of each group of multi-edges.
 */
public abstract class PickingStrategy extends EdgeStrategy {

    /**
     * @param strategyType  the kind of this strategy
     * @param noSelfEdges   {@code true}, if no self edges are desired
     */
    protected PickingStrategy(StrategyType strategyType, boolean noSelfEdges) {
        super(strategyType, noSelfEdges);
    }

    /**
     * Keeps any one edge of each group of multi-edges.
     */
    public static class PickAnyStrategy extends PickingStrategy {

        /**
         * @param noSelfEdges   {@code true}, if no self edges are desired
         */
        public PickAnyStrategy(boolean noSelfEdges) {
            super(StrategyType.PICK_ANY, noSelfEdges);
        }
    }
}
