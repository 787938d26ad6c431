package oracle.pgx.api.mllib;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.PgxVertex;
import oracle.pgx.api.internal.mllib.SupervisedGnnExplainerConfig;

/**
 * Collects explainer settings in its config and passes that same config object to the model on
 * every explain call. Setters return this for chaining.
 */
public class SupervisedGnnExplainer extends GnnExplainer {

  SupervisedGraphWiseModel model;

  SupervisedGnnExplainer(SupervisedGraphWiseModel model) {
    this.model = model;
    this.gnnExplainerConfig = new SupervisedGnnExplainerConfig();
  }

  /**
   * Runs the underlying {@link SupervisedGraphWiseModel} on the given vertex and computes its
   * prediction together with an explanation, with the default threshold 0.
   *
   * @param graph the graph for which inference and explanation will be computed
   * @param vertex the vertex for which inference and explanation will be computed
   * @param <ID> the type identifying the vertex
   * @return a future of the explanation
   */
  public <ID> PgxFuture<SupervisedGnnExplanation<ID>> inferAndExplainAsync(PgxGraph graph, PgxVertex<ID> vertex) {
    return inferAndExplainAsync(graph, vertex, 0.0f);
  }

  /**
   * Runs the underlying {@link SupervisedGraphWiseModel} on the given vertex and computes its
   * prediction together with an explanation.
   *
   * @param graph the graph for which inference and explanation will be computed
   * @param vertex the vertex for which inference and explanation will be computed
   * @param threshold the threshold below which the vertex is declared as not belonging to the
   *        predicted class
   * @param <ID> the type identifying the vertex
   * @return a future of the explanation
   */
  public <ID> PgxFuture<SupervisedGnnExplanation<ID>> inferAndExplainAsync(PgxGraph graph, PgxVertex<ID> vertex,
      float threshold) {
    return model.inferAndExplainWithConfigAsync(graph, vertex, (SupervisedGnnExplainerConfig) gnnExplainerConfig,
        threshold);
  }

  public <ID> SupervisedGnnExplanation<ID> inferAndExplain(PgxGraph graph, PgxVertex<ID> vertex) {
    return inferAndExplainAsync(graph, vertex).join();
  }

  public <ID> SupervisedGnnExplanation<ID> inferAndExplain(PgxGraph graph, PgxVertex<ID> vertex, float threshold) {
    return inferAndExplainAsync(graph, vertex, threshold).join();
  }

  public SupervisedGnnExplainer numOptimizationSteps(int numOptimizationSteps) {
    this.gnnExplainerConfig.setNumOptimizationSteps(numOptimizationSteps);
    return this;
  }

  public SupervisedGnnExplainer learningRate(double learningRate) {
    this.gnnExplainerConfig.setLearningRate(learningRate);
    return this;
  }

  public SupervisedGnnExplainer marginalize(boolean marginalize) {
    this.gnnExplainerConfig.setMarginalize(marginalize);
    return this;
  }
}
