package oracle.pgx.api.mllib;

import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.mllib.ActivationFunction;
import oracle.pgx.config.mllib.GraphWisePredictionLayerConfig;
import oracle.pgx.config.mllib.WeightInitScheme;

/**
 * Class generating and validating prediction layer configurations.
 */
public class GraphWisePredictionLayerConfigBuilder {

  /**
   * One config per builder. build() returns this same instance, so later setter calls also change
   * configs already built.
   */
  private GraphWisePredictionLayerConfig predictionLayerConfig;

  public GraphWisePredictionLayerConfigBuilder() {
    super();
    this.predictionLayerConfig = new GraphWisePredictionLayerConfig();
  }

  /**
   * Set hidden dimension for the multi-head prediction encoder layer.
   *
   * @param hiddenDimension hidden dimension for the multi-head prediction encoder layer.
   * @return this builder
   */
  public GraphWisePredictionLayerConfigBuilder setHiddenDimension(Integer hiddenDimension) {
    // Boxed, so null is passed through unchanged; no range check is made on the dimension.
    predictionLayerConfig.setHiddenDimension(hiddenDimension);
    return this;
  }

  /**
   * Set activation function between prediction encoder layers.
   *
   * @param activationFunction activation function to use between prediction encoder layers.
   * @return this builder
   */
  public GraphWisePredictionLayerConfigBuilder setActivationFunction(ActivationFunction activationFunction) {
    predictionLayerConfig.setActivationFunction(activationFunction);
    return this;
  }

  /**
   * Set weight initialization scheme for the multi-head prediction encoder layer.
   *
   * @param weightInitScheme scheme to initialize the weight matrices of the prediction encoder layer.
   * @return this builder
   */
  public GraphWisePredictionLayerConfigBuilder setWeightInitScheme(WeightInitScheme weightInitScheme) {
    predictionLayerConfig.setWeightInitScheme(weightInitScheme);
    return this;
  }

  /**
   * Set dropout rate for the multi-head prediction encoder layer.
   *
   * @param dropoutRate node dropout rate for the multi-head prediction encoder layer.
   * @return this builder
   */
  public GraphWisePredictionLayerConfigBuilder setDropoutRate(double dropoutRate) {
    // Stored without checks; the range is only enforced in build().
    predictionLayerConfig.setDropoutRate(dropoutRate);
    return this;
  }

  /**
   * Validate dropout rate in prediction layer. Throws an exception if value is invalid
   */
  private void validateDropoutRate() {
    // The accepted range is [0, 1): 0 and 0.2 pass, while 1.0 and any negative value throw. The
    // check is the same as validateDropoutRate() in GraphWiseBaseConvLayerConfigBuilder.
    if (predictionLayerConfig.getDropoutRate() < 0 || predictionLayerConfig.getDropoutRate() >= 1) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_DROPOUT_RATE",
          predictionLayerConfig.getDropoutRate()));
    }
  }

  /**
   * Get a GraphWise-V prediction layer config instance.
   *
   * @return {@link GraphWisePredictionLayerConfig}
   */
  public GraphWisePredictionLayerConfig build() {
    // Dropout is the only value validated. Activation, weight init and hidden dimension are stored
    // as given.
    validateDropoutRate();
    return predictionLayerConfig;
  }

}
