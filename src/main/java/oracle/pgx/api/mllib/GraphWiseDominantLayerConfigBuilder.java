package oracle.pgx.api.mllib;

import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.mllib.GraphWiseDominantLayerConfig;
import oracle.pgx.config.mllib.GraphWisePredictionLayerConfig;

/**
 * Class for generating GraphWise-V dominant layer configurations.
 */
public class GraphWiseDominantLayerConfigBuilder {

  private final GraphWiseDominantLayerConfig dominatLayerConfig;

  public GraphWiseDominantLayerConfigBuilder() {
    // One config per builder. build() returns this same instance each time.
    dominatLayerConfig = new GraphWiseDominantLayerConfig();
  }

  private void validateAlpha() {
    // Alpha must lie in the closed range [0, 1]: both 0 and 1 pass, and 1.01 throws.
    if (dominatLayerConfig.getAlpha() < 0 || dominatLayerConfig.getAlpha() > 1) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_ALPHA",
          dominatLayerConfig.getAlpha()));
    }
  }

  /**
   * Set the prediction layer configs used as decoder layers of the dominant layer.
   *
   * @param layerConfigs array of prediction layer configs for the dominant layer.
   * @return this builder
   */
  public GraphWiseDominantLayerConfigBuilder setDecoderLayerConfigs(GraphWisePredictionLayerConfig... layerConfigs) {
    // A call with no arguments passes an empty array rather than null.
    dominatLayerConfig.setDecoderLayerConfigs(layerConfigs);
    return this;
  }

  /**
   * Set the alpha factor of the dominant layer.
   *
   * @param alpha alpha value in [0, 1].
   * @return this builder
   */
  public GraphWiseDominantLayerConfigBuilder setAlpha(double alpha) {
    dominatLayerConfig.setAlpha(alpha);
    return this;
  }

  /**
   * Get the GraphWise-V dominant layer config
   *
   * @return GraphWise-V dominant layer config
   */
  public GraphWiseDominantLayerConfig build() {
    // Alpha is the only value validated; the decoder configs are not checked here.
    validateAlpha();
    return dominatLayerConfig;
  }
}
