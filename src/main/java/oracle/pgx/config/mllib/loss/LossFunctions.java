package oracle.pgx.config.mllib.loss;

/**
 * Helper class for creating the loss configuration.
 */
public final class LossFunctions {

  /**
   * A softmax cross entropy loss.
   */
  public static final SoftmaxCrossEntropyLoss SOFTMAX_CROSS_ENTROPY_LOSS = new SoftmaxCrossEntropyLoss();

  /**
   * A sigmoid cross entropy loss.
   */
  public static final SigmoidCrossEntropyLoss SIGMOID_CROSS_ENTROPY_LOSS = new SigmoidCrossEntropyLoss();

  /**
   * A mean squared error loss.
   */
  public static final MSELoss MSE_LOSS = new MSELoss();

  /**
   * Holds only static members and is not meant to be instantiated.
   */
  private LossFunctions() {
  }

  /**
   * Creates a dev net loss with the given parameters.
   *
   * @param confidenceMargin
   *     The confidence margin for the loss function
   * @param anomalyPropertyValue
   *     The label value that marks the anomalies
   */
  public static DevNetLoss devNetLoss(double confidenceMargin, Object anomalyPropertyValue) {
    // DevNet has no shared constant because it carries a margin and an anomaly label. Each call
    // builds a new instance.
    return new DevNetLoss(confidenceMargin, anomalyPropertyValue);
  }

}
