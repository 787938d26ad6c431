package oracle.pgx.api.mllib;

import oracle.pgx.config.mllib.GraphWiseConvLayerConfig;

/**
 * Class for generating GraphWise-V convolutional layer configurations.
 */
public class GraphWiseConvLayerConfigBuilder extends
  GraphWiseBaseConvLayerConfigBuilder<GraphWiseConvLayerConfig, GraphWiseConvLayerConfigBuilder> {

  /**
   * Create an {@link GraphWiseConvLayerConfigBuilder}.
   */
  public GraphWiseConvLayerConfigBuilder () {
    // Must assign layerConfig here, because the base class setters and validateDropoutRate()
    // dereference it.
    super();
    this.layerConfig = new GraphWiseConvLayerConfig();
  }

  @Override
  protected GraphWiseConvLayerConfigBuilder getThis() {
    return this;
  }

  /**
   * Set weighted aggregation property name for the graph convolution encoder.
   *
   * @param neighborWeightProperty weighted aggregation name for the graph conv encoder layer.
   * @return this builder.
   */
  public GraphWiseConvLayerConfigBuilder setWeightedAggregationProperty(
      String neighborWeightProperty) {
    // The property name is stored as given; nothing here checks that it exists in a graph.
    layerConfig.setWeightedAggregationProperty(neighborWeightProperty);
    return this;
  }

  /**
   * Get a GraphWise-V config instance
   *
   * @return {@link GraphWiseConvLayerConfig}
   */
  public GraphWiseConvLayerConfig build() {
    // Setters store values without checks, so an out-of-range dropout rate only fails at this
    // point.
    validateDropoutRate();
    return layerConfig;
  }
}
