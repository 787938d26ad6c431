package oracle.pgx.config.mllib.loss;

/**
 * Configuration of the sigmoid cross-entropy loss.
 */
public class SigmoidCrossEntropyLoss extends LossFunction {

  /**
   * Has no parameters, so LossFunctions.SIGMOID_CROSS_ENTROPY_LOSS can be shared.
   */
  public SigmoidCrossEntropyLoss() {
    super(LossType.SIGMOID_CROSS_ENTROPY);
  }

}
