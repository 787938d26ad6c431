package oracle.pgx.api.internal.mllib;

/**
 * Settings of the explainer of an unsupervised GraphWise model. The explanation needs at least two
 * clusters, and the model lowers the count to the number of vertices of the graph.
 */
public class UnsupervisedGnnExplainerConfig extends GnnExplainerConfig {
  private int numClusters = 50;
  private int numSamples = 10;

  public int getNumClusters() {
    return numClusters;
  }

  public void setNumClusters(int numClusters) {
    this.numClusters = numClusters;
  }

  public int getNumSamples() {
    return numSamples;
  }

  public void setNumSamples(int numSamples) {
    this.numSamples = numSamples;
  }
}
