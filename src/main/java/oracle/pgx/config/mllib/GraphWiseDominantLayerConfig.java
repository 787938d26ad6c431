/*
 * Holds the settings for a Dominant embedding: a weight alpha in the objective, 0.5 by default,
 * and decoder layer configs that stay null until setDecoderLayerConfigs is called.
 */
package oracle.pgx.config.mllib;

public class GraphWiseDominantLayerConfig implements GraphWiseEmbeddingConfig {

    public static final double DEFAULT_ALPHA = 0.5;
    public static final GraphWisePredictionLayerConfig[] DEFAULT_PREDICTION_LAYER_CONFIGS = null;

    private GraphWisePredictionLayerConfig[] decoderLayerConfigs = DEFAULT_PREDICTION_LAYER_CONFIGS;
    private double alpha = DEFAULT_ALPHA;

    @Override
    public EmbeddingType getEmbeddingType() {
        return EmbeddingType.DOMINANT;
    }

    public double getAlpha() {
        return this.alpha;
    }

    /**
     * Sets alpha value in objective.
     * @param alpha alpha value
     */
    public void setAlpha(double alpha) {
        this.alpha = alpha;
    }

    /**
     * Gets the decoder layer configs.
     */
    public GraphWisePredictionLayerConfig[] getdecoderLayerConfigs() {
        return this.decoderLayerConfigs;
    }

    /**
     * The varargs array is kept as passed, not copied, so later edits to it show here; calling
     * with no arguments stores an empty array, not null.
     */
    public final void setDecoderLayerConfigs(GraphWisePredictionLayerConfig... decoderLayerConfigs) {
        this.decoderLayerConfigs = decoderLayerConfigs;
    }

}
