package oracle.pgx.common.mutations;

/**
 * Describes what a graph mutation does with multi-edges (several edges between the same source and
 * destination) and with self edges.
 */
public abstract class EdgeStrategy {

    /**
     * The kinds of edge strategies.
     */
    public enum StrategyType {
        /** keep all multi-edges */
        KEEP_ALL,
        /** merge multi-edges into one edge */
        MERGE,
        /** keep any one of the multi-edges */
        PICK_ANY,
        /** keep the multi-edge picked by a property (or by the label) */
        PICK_BY_PROPERTY,
        /** keep the multi-edge picked by its id */
        PICK_BY_EDGE_ID
    }

    /**
     * The kind of this strategy.
     */
    public final StrategyType strategyType;

    private final boolean noSelfEdges;

    /**
     * @param strategyType  the kind of this strategy
     * @param noSelfEdges   {@code true}, if no self edges are desired
     */
    protected EdgeStrategy(StrategyType strategyType, boolean noSelfEdges) {
        this.strategyType = strategyType;
        this.noSelfEdges = noSelfEdges;
    }

    /**
     * @return {@code true}, if self edges are removed
     */
    public boolean isNoSelfEdges() {
        return noSelfEdges;
    }

    /**
     * @return {@code true}, if the edges of the mutated graph keep the keys they had in the original
     *     graph
     */
    public boolean keepEdgeKeys() {
        return true;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{strategyType=" + strategyType + ", noSelfEdges=" + noSelfEdges + '}';
    }

    /**
     * Keeps all multi-edges.
     */
    public static class KeepMultiEdgesStrategy extends EdgeStrategy {

        /**
         * @param noSelfEdges   {@code true}, if no self edges are desired
         */
        public KeepMultiEdgesStrategy(boolean noSelfEdges) {
            super(StrategyType.KEEP_ALL, noSelfEdges);
        }
    }
}
