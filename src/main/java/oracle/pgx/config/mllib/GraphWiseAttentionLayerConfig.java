package oracle.pgx.config.mllib;

/**
 *
 * Config for one graphwise attention layer.
 *
 */
public class GraphWiseAttentionLayerConfig extends GraphWiseBaseConvLayerConfig {

  /**
   * The defaults are three heads whose outputs are combined by their mean.
   */
  public static final int DEFAULT_NUM_HEADS = 3;
  public static final AggregationOperation DEFAULT_AGGREGATION_OPERATION = AggregationOperation.MEAN;

  private int numHeads = DEFAULT_NUM_HEADS;
  private AggregationOperation aggregationOperation = DEFAULT_AGGREGATION_OPERATION;

  public GraphWiseAttentionLayerConfig() {
    // The layer type is always GAT_CONV for this class.
    convLayerType = ConvLayerType.GAT_CONV;
  }

  public GraphWiseAttentionLayerConfig(GraphWiseAttentionLayerConfig source) {
    super(source);
    // Reassigned after super(source), so a copy is always GAT_CONV whatever the source held.
    convLayerType = ConvLayerType.GAT_CONV;
    numHeads = source.getNumHeads();
    aggregationOperation = source.getHeadAggregation();
  }

  /**
   * Returns the number of attention heads of this layer.
   */
  public int getNumHeads() {
    return numHeads;
  }

  /**
   * Sets the number of attention heads of this layer.
   *
   * @param numHeads number of heads to set for the layer
   */
  public void setNumHeads(int numHeads) {
    // The value is not checked here.
    this.numHeads = numHeads;
  }

  /**
   * Returns the head aggregation (only for gat encoder).
   */
  public AggregationOperation getHeadAggregation() {
    return aggregationOperation;
  }

  /**
   * Sets the head aggregation (only for gat encoder).
   *
   * @param aggregationOperation head aggregation operator to set for the layer
   */
  public void setHeadAggregation(AggregationOperation aggregationOperation) {
    this.aggregationOperation = aggregationOperation;
  }
}
