package oracle.pgx.config.mllib;

/**
 *
 * The activation function used in encoders.
 *
 */
public enum ActivationFunction {
  /**
   * Leaky ReLU: LeakyReLU(x) = max(x, ax)
   */
  LEAKY_RELU,
  /**
   * ReLU: ReLU(x) = max(x, 0)
   */
  RELU,
  /**
   * Linear function: f(x) = x
   */
  LINEAR,
  /**
   * Tanh function: Tanh(x) = 2.0/(1.0+e^(-2*x)) - 1.0
   */
  TANH
}
