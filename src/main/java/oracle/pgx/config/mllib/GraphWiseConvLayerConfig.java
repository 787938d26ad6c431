package oracle.pgx.config.mllib;

/**
 * Neighbor based conv layer config class
 * extends from base conv layer class
 */
public class GraphWiseConvLayerConfig extends GraphWiseBaseConvLayerConfig {

    /**
     * Null by default, so no neighbor weight property is set.
     */
    public static final String DEFAULT_NEIGHBOR_WEIGHT_PROPERTY_NAME = null;
    private String neighborWeightPropertyName = DEFAULT_NEIGHBOR_WEIGHT_PROPERTY_NAME;

    public GraphWiseConvLayerConfig() {
        super.convLayerType = ConvLayerType.CONV;
    }

    /**
     * The base copy constructor does not copy the layer type, so it is assigned here after
     * super(config).
     */
    public GraphWiseConvLayerConfig(GraphWiseConvLayerConfig config) {
        super(config);
        super.convLayerType = ConvLayerType.CONV;
        this.neighborWeightPropertyName = config.getNeighborWeightPropertyName();
    }

    /**
     * Get a {@link String} describing the neighbor weight property name.
     *
     * @return neighbor weight property name
     */
    @Override
    public String getNeighborWeightPropertyName() {
        return this.neighborWeightPropertyName;
    }

    /**
     * Set a {@link String} describing the neighbor weight property name.
     *
     * @param neighborWeightProperty property used for weighted aggregation
     */
    public void setWeightedAggregationProperty(String neighborWeightProperty) {
        // Setter for the value returned by getNeighborWeightPropertyName.
        this.neighborWeightPropertyName = neighborWeightProperty;
    }

}
