package oracle.pgx.api.mllib;

import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.mllib.ActivationFunction;
import oracle.pgx.config.mllib.GraphWiseBaseConvLayerConfig;
import oracle.pgx.config.mllib.WeightInitScheme;

/**
 * Abstract class for generating GraphWise-V convolutional layer configurations.
 *
 * @param <Config> Type of the GraphWise-V encoder layer.
 * @param <Self> Type of the builder.
 */
public abstract class GraphWiseBaseConvLayerConfigBuilder<Config extends GraphWiseBaseConvLayerConfig, Self extends GraphWiseBaseConvLayerConfigBuilder> {
  /**
   * Null until a subclass constructor assigns it. Every setter and validator dereferences it, so
   * subclasses must set it before returning.
   */
  protected Config layerConfig;

  /**
   * Lets the inherited setters return the concrete builder type, so chained calls keep access to
   * subclass-only setters.
   */
  protected abstract Self getThis();

  /**
   * Set number of sampled neighbors in this GraphWise-V encoder layer.
   *
   * @param numSampledNeighbors GraphWise-V encoder layer sampled neighbors.
   * @return this builder.
   */
  public Self setNumSampledNeighbors(int numSampledNeighbors) {
    // Stored as given. Only the dropout rate is range-checked by this class.
    layerConfig.setNumSampledNeighbors(numSampledNeighbors);
    return getThis();
  }

  /**
   * Set activation function between GraphWise-V encoder layers.
   *
   * @param activationFunction activation function to use between GraphWise-V encoder layers.
   * @return this builder
   */
  public Self setActivationFunction(ActivationFunction activationFunction) {
    layerConfig.setActivationFunction(activationFunction);
    return getThis();
  }

  /**
   * Set weight initialization scheme for the GraphWise-V encoder layer.
   *
   * @param weightInitScheme scheme to initialize the weight matrices of the GraphWise-V encoder layer.
   * @return this builder
   */
  public Self setWeightInitScheme(WeightInitScheme weightInitScheme) {
    layerConfig.setWeightInitScheme(weightInitScheme);
    return getThis();
  }

  /**
   * Set dropout rate for the GraphWise-V encoder layer.
   *
   * @param dropoutRate node dropout rate for the GraphWise-V encoder layer.
   * @return this builder
   */
  public Self setDropoutRate(double dropoutRate) {
    layerConfig.setDropoutRate(dropoutRate);
    return getThis();
  }

  /**
   * Validate dropout rate in convolutional layer. Throws an exception if value is invalid
   */
  protected void validateDropoutRate() {
    // The accepted range is [0, 1): 0 and 0.5 pass, while 1.0 and -0.1 throw. A rate of 1 is
    // excluded, unlike the alpha check in the dominant layer builder, which allows 1.
    if (layerConfig.getDropoutRate() < 0 || layerConfig.getDropoutRate() >= 1) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_DROPOUT_RATE",
          layerConfig.getDropoutRate()));
    }
  }

  ///////////////////////////////////////////////////////////////////////////////////////
  // Heterogeneous information properties
  ///////////////////////////////////////////////////////////////////////////////////////

  /**
   * Add edges for vertex-to-edge information propagation in a heterogeneous graph.
   *
   * @param vertexToEdgeConnection True to add the related edges.
   * @return this builder
   */
  public Self useVertexToEdgeConnection(boolean vertexToEdgeConnection) {
    // These four flags are independent switches on the layer config. Each call overwrites only its
    // own flag.
    layerConfig.useVertexToEdgeConnection(vertexToEdgeConnection);
    return getThis();
  }

  /**
   * Add edges for vertex-to-vertex information propagation in a heterogeneous graph.
   *
   * @param vertexToVertexConnection True to add the related edges.
   * @return this builder
   */
  public Self useVertexToVertexConnection(boolean vertexToVertexConnection) {
    layerConfig.useVertexToVertexConnection(vertexToVertexConnection);
    return getThis();
  }

  /**
   * Add edges for edge-to-vertex information propagation in a heterogeneous graph.
   *
   * @param edgeToVertexConnection True to add the related edges.
   * @return this builder
   */
  public Self useEdgeToVertexConnection(boolean edgeToVertexConnection) {
    layerConfig.useEdgeToVertexConnection(edgeToVertexConnection);
    return getThis();
  }

  /**
   * Add edges for edge-to-edge information propagation in a heterogeneous graph.
   *
   * @param edgeToEdgeConnection True to add the related edges.
   * @return this builder
   */
  public Self useEdgeToEdgeConnection(boolean edgeToEdgeConnection) {
    layerConfig.useEdgeToEdgeConnection(edgeToEdgeConnection);
    return getThis();
  }
}
