package oracle.pgx.api.mllib;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.PgxVertex;
import oracle.pgx.api.internal.mllib.UnsupervisedGnnExplainerConfig;

/**
 * Collects explainer settings in its config and passes that same config object to the model on
 * every explain call. Setters return this for chaining.
 */
public class UnsupervisedGnnExplainer extends GnnExplainer {

    UnsupervisedGraphWiseModel model;

    UnsupervisedGnnExplainer(UnsupervisedGraphWiseModel model) {
        this.model = model;
        // The casts below rely on gnnExplainerConfig holding this subtype.
        this.gnnExplainerConfig = new UnsupervisedGnnExplainerConfig();
    }

    /**
     * Runs the underlying {@link UnsupervisedGraphWiseModel} model on the given vertex and computes its embedding
     * together with an explanation.
     *
     * @param graph the graph for which inference and explanation will be computed
     * @param vertex the vertex for which inference and explanation will be computed
     * @param <ID> the type identifying the vertex whose importance is computed
     * @return a future of the explanation wrapping the underlying vertex input importance scores and the subgraph
     */
    public <ID> PgxFuture<UnsupervisedGnnExplanation<ID>> inferAndExplainAsync(PgxGraph graph, PgxVertex<ID> vertex) {
        // The model may lower numClusters in this same config when the graph has fewer vertices,
        // so numClusters() can return the lowered value afterwards.
        return model.inferAndExplainWithConfigAsync(graph, vertex, (UnsupervisedGnnExplainerConfig) gnnExplainerConfig);
    }

    public <ID> UnsupervisedGnnExplanation<ID> inferAndExplain(PgxGraph graph, PgxVertex<ID> vertex) {
        // join() wraps failures in an unchecked CompletionException rather than
        // ExecutionException.
        return inferAndExplainAsync(graph, vertex).join();
    }

    public int numClusters () {
        return ((UnsupervisedGnnExplainerConfig) gnnExplainerConfig).getNumClusters();
    }

    public int numSamples() {
        return ((UnsupervisedGnnExplainerConfig) gnnExplainerConfig).getNumSamples();
    }

    public UnsupervisedGnnExplainer numOptimizationSteps(int numOptimizationSteps) {
        this.gnnExplainerConfig.setNumOptimizationSteps(numOptimizationSteps);
        return this;
    }

    public UnsupervisedGnnExplainer learningRate(double learningRate) {
        this.gnnExplainerConfig.setLearningRate(learningRate);
        return this;
    }

    public UnsupervisedGnnExplainer marginalize(boolean marginalize) {
        this.gnnExplainerConfig.setMarginalize(marginalize);
        return this;
    }

    public UnsupervisedGnnExplainer numClusters(int numClusters) {
        ((UnsupervisedGnnExplainerConfig) gnnExplainerConfig).setNumClusters(numClusters);
        return this;
    }

    public UnsupervisedGnnExplainer numSamples(int numSamples) {
        ((UnsupervisedGnnExplainerConfig) gnnExplainerConfig).setNumSamples(numSamples);
        return this;
    }
}
