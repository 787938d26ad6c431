/*
 * Mutable explainer settings inherited by the supervised and unsupervised configs; the setters
 * store values without range checks.
 */
package oracle.pgx.api.internal.mllib;

/**
 * Settings of a GNN explainer, sent to the engine with every explain request.
 */
public abstract class GnnExplainerConfig {
  /**
   * Defaults: 300 optimization steps, learning rate 0.01, marginalization off.
   */
  private int numOptimizationSteps = 300;
  private double learningRate = 0.01;
  private boolean marginalize = false;

  public int getNumOptimizationSteps() {
    return numOptimizationSteps;
  }

  public void setNumOptimizationSteps(int numOptimizationSteps) {
    this.numOptimizationSteps = numOptimizationSteps;
  }

  public double getLearningRate() {
    return learningRate;
  }

  public void setLearningRate(double learningRate) {
    this.learningRate = learningRate;
  }

  public boolean isMarginalize() {
    return marginalize;
  }

  public void setMarginalize(boolean marginalize) {
    this.marginalize = marginalize;
  }
}
