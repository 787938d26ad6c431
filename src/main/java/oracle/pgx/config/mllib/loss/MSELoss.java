package oracle.pgx.config.mllib.loss;

/**
 * Configuration of the MSE loss.
 */
public class MSELoss extends LossFunction {

  /**
   * Has no parameters, so the shared LossFunctions.MSE_LOSS instance is enough.
   */
  public MSELoss() {
    super(LossType.MSE);
  }

}
