/*
 * Loss configurations extend this base, passing one fixed LossType tag that is stored in a final
 * field.
 */
package oracle.pgx.config.mllib.loss;

/**
 * Abstract class for the loss function
 */
public abstract class LossFunction {

  public enum LossType {
    SOFTMAX_CROSS_ENTROPY,
    SIGMOID_CROSS_ENTROPY,
    DEVNET,
    MSE
  }

  public final LossType lossType;

  public LossFunction(LossType lossType) {
    this.lossType = lossType;
  }
}
