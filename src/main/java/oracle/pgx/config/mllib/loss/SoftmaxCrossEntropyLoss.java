package oracle.pgx.config.mllib.loss;

/**
 * Configuration of the softmax cross-entropy loss.
 */
public class SoftmaxCrossEntropyLoss extends LossFunction {

  /**
   * Has no parameters, so LossFunctions.SOFTMAX_CROSS_ENTROPY_LOSS can be shared.
   */
  public SoftmaxCrossEntropyLoss() {
    super(LossType.SOFTMAX_CROSS_ENTROPY);
  }

}
