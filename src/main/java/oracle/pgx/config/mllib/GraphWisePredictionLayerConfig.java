package oracle.pgx.config.mllib;

/**
 * GraphWise model prediction layer configuration.
 */
public class GraphWisePredictionLayerConfig {

  /**
   * Default hidden layer dimension.
   */
  public static final Integer DEFAULT_HIDDEN_DIMENSION = null;

  /**
   * Default activation function for the prediction layer.
   */
  public static final ActivationFunction DEFAULT_ACTIVATION_FUNCTION = ActivationFunction.RELU;

  /**
   * Default weight initialization scheme for the prediction layer.
   */
  public static final WeightInitScheme DEFAULT_WEIGHT_INIT_SCHEME = WeightInitScheme.XAVIER_UNIFORM;

  /**
   * Default dropout rate for the prediction layer.
   */
  public static final double DEFAULT_DROPOUT_RATE = 0.0;

  /**
   * Hidden layer dimension.
   */
  private Integer hiddenDimension = DEFAULT_HIDDEN_DIMENSION;

  /**
   * Activation function used in the prediction layer.
   */
  private ActivationFunction activationFunction = DEFAULT_ACTIVATION_FUNCTION;

  /**
   * Initialization scheme for weights in the prediction layer.
   */
  private WeightInitScheme weightInitScheme = DEFAULT_WEIGHT_INIT_SCHEME;

  /**
   * Dropout rate for each neuron in range 0.0 to 1.0.
   */
  private double dropoutRate = DEFAULT_DROPOUT_RATE;

  /**
   * Retrieves the dimension for the hidden layer.
   *
   * @return the size of the hidden layer
   */
  public Integer getHiddenDimension() {
    // This is null by default, meaning no hidden dimension has been chosen.
    return hiddenDimension;
  }

  /**
   * Sets the dimension for the hidden layer.
   *
   * @param hiddenDimension the size of the hidden layer
   */
  public void setHiddenDimension(Integer hiddenDimension) {
    // The value is not checked. Null puts back the default, unset state.
    this.hiddenDimension = hiddenDimension;
  }

  /**
   * Retrieves the activation function for the prediction layer.
   *
   * @return the activation function
   */
  public ActivationFunction getActivationFunction() {
    return activationFunction;
  }

  /**
   * Sets the activation function for the prediction layer.
   *
   * @param  activationFunction the activation function to be used
   */
  public void setActivationFunction(ActivationFunction activationFunction) {
    // Null is stored as-is, with no fallback to the default RELU.
    this.activationFunction = activationFunction;
  }

  /**
   * Retrieves the weight initialization scheme.
   *
   * @return the weight initialization scheme
   */
  public WeightInitScheme getWeightInitScheme() {
    return weightInitScheme;
  }

  /**
   * Sets the weight initialization scheme.
   *
   * @param weightInitScheme the weight initialization scheme to be used
   */
  public void setWeightInitScheme(WeightInitScheme weightInitScheme) {
    // Null is stored as-is, with no fallback to the default XAVIER_UNIFORM.
    this.weightInitScheme = weightInitScheme;
  }

  /**
   * Retrieves the dropout rate for the prediction layer.
   *
   * @return the dropout rate
   */
  public double getDropoutRate() {
    return dropoutRate;
  }

  /**
   * Sets the dropout rate for the prediction layer.
   *
   * @param dropoutRate the dropout rate to set
   */
  public void setDropoutRate(double dropoutRate) {
    // The documented range of 0.0 to 1.0 is not enforced here. Values outside it are stored
    // unchanged.
    this.dropoutRate = dropoutRate;
  }

}
