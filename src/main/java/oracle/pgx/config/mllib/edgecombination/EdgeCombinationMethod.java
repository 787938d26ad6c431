package oracle.pgx.config.mllib.edgecombination;

/**
 * Edge combination method
 */
public abstract class EdgeCombinationMethod {

    /**
     * These three flags choose which parts of the edge triple are combined. They are set only by
     * the constructor and have no setters.
     */
    private boolean useSourceVertex;
    private boolean useDestinationVertex;
    private boolean useEdge;

    /**
     * The aggregation method to use for combining the different elements of the edge.
     */

    public final AggregationType aggregationType;

    /**
     * Describes the Aggregation type to be performed.
     */
    public enum AggregationType {
        /**
         * Concatenates the elements of the triple, resulting in a concatenated array.
         */
        CONCATENATION,

        /**
         * Multiplies the elements of the triple, resulting in a multiplied array.
         */
        PRODUCT;
    }

    /**
     * Constructor with aggregation type and the elements to combine
     *
     * @param aggregationType The aggregation type for combining the edge
     */
    public EdgeCombinationMethod(AggregationType aggregationType, boolean useSourceVertex, boolean useEdge, boolean useDestinationVertex) {
        // Parameter order is (source, edge, destination). Subclasses receive (source, destination,
        // edge) and reorder them, so a swap here would mix up the edge and destination flags.
        this.aggregationType = aggregationType;
        this.useSourceVertex = useSourceVertex;
        this.useEdge = useEdge;
        this.useDestinationVertex = useDestinationVertex;
    }

    /**
     * True if edge embedding should be used
     *
     * @return True if edge embedding should be used
     */
    public boolean isUseEdge() {
        return useEdge;
    }

    /**
     * True if source vertex embedding should be used
     *
     * @return True if source vertex embedding should be used
     */
    public boolean isUseSourceVertex() {
        return useSourceVertex;
    }

    /**
     * True if destination vertex embedding should be used
     *
     * @return True if destination vertex embedding should be used
     */
    public boolean isUseDestinationVertex() {
        return useDestinationVertex;
    }

    /**
     * Aggregation type
     *
     * @return The aggregation type
     */
    public AggregationType getAggregationType() {
        // Returns the same value as the public final field.
        return aggregationType;
    }
}
