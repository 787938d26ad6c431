package oracle.pgx.api.mllib;

import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.mllib.AggregationOperation;
import oracle.pgx.config.mllib.GraphWiseAttentionLayerConfig;

/**
 * Class for generating GraphWise-V attention layer configurations.
 */
public class GraphWiseAttentionLayerConfigBuilder
    extends GraphWiseBaseConvLayerConfigBuilder<GraphWiseAttentionLayerConfig, GraphWiseAttentionLayerConfigBuilder> {

  /**
   * Create an {@link GraphWiseAttentionLayerConfigBuilder}.
   */
  public GraphWiseAttentionLayerConfigBuilder () {
    // The base class leaves layerConfig unset, so it must be assigned here before any inherited
    // setter runs.
    super();
    this.layerConfig = new GraphWiseAttentionLayerConfig();
  }

  @Override
  protected GraphWiseAttentionLayerConfigBuilder getThis() {
    return this;
  }

  /**
   * Set number of attention heads for the GraphWise-V encoder layer.
   *
   * @param numHeads GraphWise-V encoder layer attention heads.
   * @return this builder.
   */
  public GraphWiseAttentionLayerConfigBuilder setNumHeads(int numHeads) {
    // Not checked here; validateNumHeads() rejects values below 1.
    layerConfig.setNumHeads(numHeads);
    return this;
  }

  /**
   * Validate number of attention heads in convolutional layer. Throws an exception if value
   * is non-positive
   */
  protected void validateNumHeads() {
    // Zero and negative head counts are rejected; 1 is the smallest accepted value.
    if (layerConfig.getNumHeads() < 1) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("ENCODER_MUST_HAVE_AT_LEAST_ONE_ATTENTION_HEAD",
          layerConfig.getNumHeads()));
    }
  }

  /**
   * Set aggregation operation for the multiple heads of the GraphWise-V encoder layer.
   *
   * @param aggregationOperation Type of aggregation.
   * @return this builder.
   */
  public GraphWiseAttentionLayerConfigBuilder setHeadAggregation(AggregationOperation aggregationOperation) {
    layerConfig.setHeadAggregation(aggregationOperation);
    return getThis();
  }

  /**
   * Return a built GraphWise-V attention layer configuration
   *
   * @return {@link GraphWiseAttentionLayerConfig}
   */
  public GraphWiseAttentionLayerConfig build() {
    // The dropout rate and the number of heads are checked here. The returned config is this
    // builder's own instance, not a copy.
    validateDropoutRate();
    validateNumHeads();
    return layerConfig;
  }
}
