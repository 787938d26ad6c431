package oracle.pgx.api.mllib;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.PgxVertex;
import oracle.pgx.api.frames.PgxFrame;
import oracle.pgx.api.frames.internal.PgxFrameImpl;
import oracle.pgx.api.internal.Core;
import oracle.pgx.api.internal.Graph;
import oracle.pgx.api.internal.mllib.ModelMetadata;
import oracle.pgx.api.internal.mllib.SupervisedGnnExplainerConfig;
import oracle.pgx.api.internal.mllib.SupervisedGraphWiseModelMetadata;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.mllib.GraphWisePredictionLayerConfig;
import oracle.pgx.config.mllib.ModelKind;
import oracle.pgx.config.mllib.SupervisedGraphWiseModelConfig;
import oracle.pgx.config.mllib.loss.LossFunction;

/**
 * Representation of a supervised GraphWise model.
 */
public class SupervisedGraphWiseModel
    extends GraphWiseModel<SupervisedGraphWiseModelConfig, SupervisedGraphWiseModelMetadata, SupervisedGraphWiseModel> {

  /**
   * Public name string for this algorithm kind. It is kept as a constant so callers can compare
   * against a fixed value.
   */
  @SuppressWarnings({"unused", "checkstyle:VisibilityModifier"})
  public static final String ALGORITHM_NAME = "SupervisedGraphWise";

  /**
   * Enumeration specifying what kind of inference and post processing should be
   * performed by the
   * {@link oracle.pgx.api.mllib.SupervisedGraphWiseModel#inferAsync(PgxGraph, Iterable, float)}
   * method.
   */
  public enum SupervisedGraphWiseInferenceType {

    /**
     * Infer and return node Embeddings, with no post processing applied.
     */
    INFER_EMBEDDINGS,

    /**
     * Infer and return label class and associated probability for each vertex.
     */
    INFER_LABELS,

    /**
     * Infer and evaluate, computing accuracy and loss metrics with respect to true vertex labels.
     */
    EVALUATE_LABELS,

    /**
     * Infer and return prediction logits for each vertex, with no post processing applied.
     */
    INFER_LOGITS,

    /**
     * Infer and return both node embeddings and final prediction label.
     */
    INFER,

    /**
     * Infer and evaluate, returning node embeddings alongside predicted label and
     * computed accuracy and loss metrics.
     */
    EVALUATE
  }

  /**
   * Takes metadata already typed as supervised GraphWise, so it is handed straight to the
   * superclass without a kind check.
   */
  @SuppressWarnings("unused")
  public SupervisedGraphWiseModel(PgxSession session, Core core, Supplier<String> keystorePathSupplier,
      Supplier<char[]> keystorePasswordSupplier, BiFunction<PgxSession, Graph, PgxGraph> graphConstructor,
      SupervisedGraphWiseModelMetadata modelMetadata) {
    super(session, core, keystorePathSupplier, keystorePasswordSupplier, modelMetadata, graphConstructor);
  }

  /**
   * Accepts metadata of any model kind. It checks the kind itself before narrowing the type, so a
   * wrong kind is reported as a kind error and not as a ClassCastException.
   */
  public SupervisedGraphWiseModel(PgxSession session, Core core, Supplier<String> keystorePathSupplier,
      Supplier<char[]> keystorePasswordSupplier, BiFunction<PgxSession, Graph, PgxGraph> graphConstructor,
      ModelMetadata modelMetadata) {
    // The superclass gets null because the metadata can only be cast after its kind has been
    // checked. Until the assignment below, modelMetadata stays null, so nothing in the superclass
    // constructor may rely on it.
    super(session, core, keystorePathSupplier, keystorePasswordSupplier, null, graphConstructor);
    // getModelKind() is an overridable method called during construction. It works here only
    // because it returns a constant and reads no instance state.
    if (modelMetadata.getModelKind() != getModelKind()) {
      // A kind mismatch is raised as an IllegalArgumentException carrying both the expected and
      // the actual kind. On that path modelMetadata is never assigned.
      ErrorMessages.throwException(IllegalArgumentException::new, "UNEXPECTED_MODEL_KIND", getModelKind(),
          modelMetadata.getModelKind());
    } else {
      // This cast is valid only because the kind check above passed.
      this.modelMetadata = (SupervisedGraphWiseModelMetadata) modelMetadata;
    }
  }

  @Override
  protected SupervisedGraphWiseModel getThis() {
    return this;
  }

  @Override
  protected ModelKind getModelKind() {
    return ModelKind.SUPERVISED_GRAPHWISE;
  }

  @Override
  public PgxFuture<Double> fitAsync(PgxGraph graph) {
    // Training runs under the current model name. When the future completes, the metadata returned
    // by the core replaces the local copy, so later config getters and model-name lookups see the
    // trained state. A caller reading this model before the future completes still sees the old
    // metadata.
    return core.fitSupervisedGraphWiseModel(session.getSessionContext(), modelMetadata.getModelName(), graph.getId())
        .thenApply(metadata -> {
          modelMetadata = metadata;
          // The value returned is the training loss taken from the new config, not from the config
          // used before fitting.
          return metadata.getConfig().getTrainingLoss();
        });
  }

  @Override
  public PgxFuture<Double> fitAsync(PgxGraph trainGraph, PgxGraph valGraph) {
    // Same as the single-graph fit, with a separate validation graph. The local metadata is again
    // replaced only when the future completes.
    return core.fitSupervisedGraphWiseModel(session.getSessionContext(), modelMetadata.getModelName(),
        trainGraph.getId(), valGraph.getId()).thenApply(metadata -> {
          modelMetadata = metadata;
          return metadata.getConfig().getTrainingLoss();
        });
  }

  @Override
  public PgxFuture<PgxFrame> getTrainingLogAsync() {
    // Every frame result is wrapped with this model's session, core and keystore suppliers, so the
    // frame reaches the same server state as the model.
    return core.getTrainingLogSupervisedGraphWiseModel(session.getSessionContext(), modelMetadata.getModelName())
        .thenApply(
            frameMetaData -> new PgxFrameImpl(session, core, frameMetaData, keystorePathSupplier,
                keystorePasswordSupplier));
  }

  @Override
  public <ID> PgxFuture<PgxFrame> inferEmbeddingsAsync(PgxGraph graph, Iterable<PgxVertex<ID>> vertices) {
    // The vertices are serialized before the call, so the iterable is consumed here and not when
    // the future completes.
    return core.inferEmbeddingsSupervisedGraphWiseModel(session.getSessionContext(), modelMetadata.getModelName(),
        graph.getId(), serializeVertices(vertices))
        .thenApply(
            frameMetaData -> new PgxFrameImpl(session, core, frameMetaData, keystorePathSupplier,
                keystorePasswordSupplier));
  }

  /**
   * Computes prediction logits of the model for the given vertices.
   *
   * @param graph the graph to compute the logits on
   * @param vertices the vertices to compute the logits of
   * @param <ID> the id data type of the vertices
   * @return a PgxFuture holding a PgxFrame with a vertex ID column and relevant logits
   */
  public <ID> PgxFuture<PgxFrame> inferLogitsAsync(PgxGraph graph, Iterable<PgxVertex<ID>> vertices) {
    return core.inferLogitsSupervisedGraphWiseModel(session.getSessionContext(), modelMetadata.getModelName(),
        graph.getId(), serializeVertices(vertices))
        .thenApply(
            frameMetaData -> new PgxFrameImpl(session, core, frameMetaData, keystorePathSupplier,
                keystorePasswordSupplier));
  }

  /**
   * Synchronous version of
   * {@link SupervisedGraphWiseModel#inferLogitsAsync(PgxGraph, Iterable) inferLogitsAsync}
   *
   * @param graph the graph to compute the logits on
   * @param vertices the vertices to compute the logits of
   * @param <ID> the id data type of the vertices
   * @return a PgxFrame with a vertex ID column and relevant logits
   */
  public <ID> PgxFrame inferLogits(PgxGraph graph, Iterable<PgxVertex<ID>> vertices) {
    // join() reports a failure as an unchecked CompletionException. The store methods use get()
    // and throw checked exceptions instead.
    return inferLogitsAsync(graph, vertices).join();
  }

  /**
   * Computes labels (class and prob) of the model for the given vertices.
   *
   * @param graph the graph to compute the labels on
   * @param vertices the vertices to compute the labels of
   * @param <ID> the id data type of the vertices
   * @return a PgxFuture holding a PgxFrame with vertex ID column and relevant labels
   */
  public <ID> PgxFuture<PgxFrame> inferLabelsAsync(PgxGraph graph, Iterable<PgxVertex<ID>> vertices) {
    // 0.0f is the default threshold for every label, infer and evaluate overload that takes none.
    // The synchronous wrappers repeat this literal rather than calling the overload without a
    // threshold, so all of these must change together.
    return inferLabelsAsync(graph, vertices, 0.0f);
  }

  /**
   * Computes labels (class and prob) of the model for the given list of vertices, setting to negative class labels
   * whose associated probability does not meet the given threshold.
   *
   * @param graph the graph to compute the labels on
   * @param vertices the vertices to compute the labels of
   * @param threshold the threshold below which a vertex is declared as not belonging to the model-from firm class
   * @param <ID> the id data type of the vertices
   * @return a PgxFuture holding a PgxFrame with vertex ID column and relevant labels
   */
  public <ID> PgxFuture<PgxFrame> inferLabelsAsync(PgxGraph graph, Iterable<PgxVertex<ID>> vertices,
      float threshold) {
    // The threshold is passed to the core as given, with no range check on this side.
    return core.inferLabelsSupervisedGraphWiseModel(session.getSessionContext(), modelMetadata.getModelName(),
        graph.getId(), serializeVertices(vertices), threshold)
        .thenApply(
            frameMetaData -> new PgxFrameImpl(session, core, frameMetaData, keystorePathSupplier,
                keystorePasswordSupplier));
  }

  /**
   * Computes labels (class and prob) of the model for the given list of vertices and computes accuracy and loss.
   *
   * @param graph the graph to compute the labels on
   * @param vertices the vertices to compute the labels of
   * @param <ID> the id data type of the vertices
   * @return a PgxFuture holding a PgxFrame with vertex ID column and relevant labels
   */
  public <ID> PgxFuture<PgxFrame> evaluateLabelsAsync(PgxGraph graph, Iterable<PgxVertex<ID>> vertices) {
    return evaluateLabelsAsync(graph, vertices, 0.0f);
  }

  /**
   * Computes labels (class and prob) and evaluation metrics of the model for the given list of vertices, setting to
   * negative class labels whose associated probability does not meet the given threshold.
   *
   * @param graph the graph to compute the labels on
   * @param vertices the vertices to compute the labels of
   * @param threshold the threshold below which a vertex is declared as not belonging to the model-from firm class
   * @param <ID> the id data type of the vertices
   * @return a PgxFuture holding a PgxFrame with vertex ID column and relevant labels with loss and accuracy
   */
  public <ID> PgxFuture<PgxFrame> evaluateLabelsAsync(PgxGraph graph, Iterable<PgxVertex<ID>> vertices,
      float threshold) {
    return core.evaluateLabelsSupervisedGraphWiseModel(session.getSessionContext(), modelMetadata.getModelName(),
        graph.getId(), serializeVertices(vertices), threshold)
        .thenApply(
            frameMetaData -> new PgxFrameImpl(session, core, frameMetaData, keystorePathSupplier,
                keystorePasswordSupplier));
  }

  /**
   * Synchronous version of
   * {@link SupervisedGraphWiseModel#inferLabelsAsync(PgxGraph, Iterable) inferLabelsAsync}
   *
   * @param graph the graph to compute the labels on
   * @param vertices the vertices to compute the labels of
   * @param <ID> the id data type of the vertices
   * @return a PgxFrame with a vertex ID column and relevant labels
   */
  public <ID> PgxFrame inferLabels(PgxGraph graph, Iterable<PgxVertex<ID>> vertices) {
    // Repeats the 0.0f default and does not call the two-argument async overload; see the default
    // threshold above.
    return inferLabelsAsync(graph, vertices, 0.0f).join();
  }

  /**
   * Synchronous version of
   * {@link SupervisedGraphWiseModel#inferLabelsAsync(PgxGraph, Iterable, float) inferLabelsAsync}
   *
   * @param graph the graph to compute the labels on.
   * @param vertices the vertices to compute the labels of
   * @param threshold the threshold below which a vertex is declared as not belonging to the model-form firm class
   * @param <ID> the id data type of the vertices
   * @return a PgxFrame with a vertex ID column and relevant labels
   */
  public <ID> PgxFrame inferLabels(PgxGraph graph, Iterable<PgxVertex<ID>> vertices, float threshold) {
    return inferLabelsAsync(graph, vertices, threshold).join();
  }

  /**
   * Synchronous version of
   * {@link SupervisedGraphWiseModel#evaluateLabelsAsync(PgxGraph, Iterable) evaluateLabelsAsync}
   *
   * @param graph the graph to compute the labels on
   * @param vertices the vertices to compute the labels of
   * @param <ID> the id data type of the vertices
   * @return a PgxFrame with a vertex ID column and relevant labels
   */
  public <ID> PgxFrame evaluateLabels(PgxGraph graph, Iterable<PgxVertex<ID>> vertices) {
    // Repeats the 0.0f default used by evaluateLabelsAsync(graph, vertices).
    return evaluateLabelsAsync(graph, vertices, 0.0f).join();
  }

  /**
   * Synchronous version of
   * {@link SupervisedGraphWiseModel#evaluateLabelsAsync(PgxGraph, Iterable, float) evaluateLabelsAsync}
   *
   * @param graph the graph to compute the labels on
   * @param vertices the vertices to compute the labels of
   * @param threshold the threshold below which a vertex is declared as not belonging to the model-form firm class
   * @param <ID> the id data type of the vertices
   * @return a PgxFrame with a vertex ID column and relevant labels
   */
  public <ID> PgxFrame evaluateLabels(PgxGraph graph, Iterable<PgxVertex<ID>> vertices, float threshold) {
    return evaluateLabelsAsync(graph, vertices, threshold).join();
  }

  /**
   * Computes the inference result for the provided vertices wrt the given model and returns the predicted labels and
   * embeddings.
   *
   * @param graph the graph to compute the embeddings, labels and evaluation metrics on
   * @param vertices the vertices to compute the embeddings, labels and evaluation metrics of
   * @param <ID> the id data type of the vertices
   * @return a PgxFuture holding a PgxFrame with the embeddings and inference resulting variables
   */
  public <ID> PgxFuture<PgxFrame> inferAsync(PgxGraph graph, Iterable<PgxVertex<ID>> vertices) {
    // 0.0f default, kept in step with the other threshold-less overloads.
    return inferAsync(graph, vertices, 0.0f);
  }

  /**
   * Computes the inference result for the provided vertices wrt the given model and returns the predicted labels,
   * setting to negative class labels whose associated probability does not meet the given threshold.
   *
   * @param graph the graph to compute the embeddings, labels and evaluation metrics on
   * @param vertices the vertices to compute the embeddings, labels and evaluation metrics of
   * @param threshold the threshold below which a vertex is declared as not belonging to the model-from firm class
   * @param <ID> the id data type of the vertices
   * @return a PgxFuture holding a PgxFrame with the embeddings and inference resulting variables
   */
  public <ID> PgxFuture<PgxFrame> inferAsync(PgxGraph graph, Iterable<PgxVertex<ID>> vertices, float threshold) {
    return core.inferSupervisedGraphWiseModel(session.getSessionContext(), modelMetadata.getModelName(),
        graph.getId(), serializeVertices(vertices), threshold)
        .thenApply(
            frameMetaData -> new PgxFrameImpl(session, core, frameMetaData, keystorePathSupplier,
                keystorePasswordSupplier));
  }

  /**
   * Computes the inference result and evaluation metrics for the provided vertices wrt the given model and returns the
   * predicted labels, embeddings and evaluation metrics.
   *
   * NOTE: in the PgxFrame returned, negative instances are declared as such, while all the positive classes
   * (i.e. for which classification probability is higher than the given threshold)) will be displayed with the
   * label with the highest probability, associated probability, loss and accuracy metric of the graph vertex in
   * question.
   *
   * @param graph the graph to compute the embeddings, labels and evaluation metrics on
   * @param vertices the vertices to compute the embeddings, labels and evaluation metrics of
   * @param <ID> the id data type of the vertices
   * @return a PgxFuture holding a PgxFrame with the embeddings and inference resulting variables
   */
  public <ID> PgxFuture<PgxFrame> evaluateAsync(PgxGraph graph, Iterable<PgxVertex<ID>> vertices) {
    // 0.0f default, kept in step with the other threshold-less overloads.
    return evaluateAsync(graph, vertices, 0.0f);
  }

  /**
   * Computes the inference and evaluation result for the provided vertices wrt the given model and returns the predicted
   * labels.
   *
   * NOTE: in the PgxFrame returned, negative instances are declared as such, while all the positive classes
   * (i.e. for which classification probability is higher than the given threshold)) will be displayed with the
   * label with the highest probability, associated probability, loss and accuracy metric of the graph vertex in
   * question.
   *
   * @param graph the graph to compute the embeddings, labels and evaluation metrics on
   * @param vertices the vertices to compute the embeddings, labels and evaluation metrics of
   * @param threshold the threshold below which a vertex is declared as not belonging to the model-from firm class
   * @param <ID> the id data type of the vertices
   * @return a PgxFuture holding a PgxFrame with the embeddings and inference resulting variables
   */
  public <ID> PgxFuture<PgxFrame> evaluateAsync(PgxGraph graph, Iterable<PgxVertex<ID>> vertices, float threshold) {
    return core.evaluateSupervisedGraphWiseModel(session.getSessionContext(), modelMetadata.getModelName(),
        graph.getId(), serializeVertices(vertices), threshold)
        .thenApply(
            frameMetaData -> new PgxFrameImpl(session, core, frameMetaData, keystorePathSupplier,
                keystorePasswordSupplier));
  }

  /**
   * Synchronous version of
   * {@link SupervisedGraphWiseModel#inferAsync(PgxGraph, Iterable) inferAsync}
   *
   * @param graph the graph to compute the embeddings, labels and evaluation metrics on
   * @param vertices the vertices to compute the embeddings, labels and evaluation metrics of
   * @param <ID> the id data type of the vertices
   * @return a PgxFrame with the embeddings and inference resulting
   */
  public <ID> PgxFrame infer(PgxGraph graph, Iterable<PgxVertex<ID>> vertices) {
    // Repeats the 0.0f default rather than delegating to inferAsync(graph, vertices).
    return inferAsync(graph, vertices, 0.0f).join();
  }

  /**
   * Synchronous version of
   * {@link SupervisedGraphWiseModel#inferAsync(PgxGraph, Iterable, float) inferAsync}
   *
   * @param graph the graph to compute the embeddings, labels and evaluation metrics on
   * @param vertices the vertices to compute the embeddings, labels and evaluation metrics of
   * @param threshold the threshold below which a vertex is declared as not belonging to the model-from firm class
   * @param <ID> the id data type of the vertices
   * @return a PgxFrame with the embeddings and inference resulting
   */
  public <ID> PgxFrame infer(PgxGraph graph, Iterable<PgxVertex<ID>> vertices, float threshold) {
    return inferAsync(graph, vertices, threshold).join();
  }

  /**
   * Synchronous version of
   * {@link SupervisedGraphWiseModel#evaluateAsync(PgxGraph, Iterable) evaluateAsync}
   *
   * @param graph the graph to compute the embeddings, labels and evaluation metrics on
   * @param vertices the vertices to compute the embeddings, labels and evaluation metrics of
   * @param <ID> the id data type of the vertices
   * @return a PgxFrame with the embeddings and evaluated metrics
   */
  public <ID> PgxFrame evaluate(PgxGraph graph, Iterable<PgxVertex<ID>> vertices) {
    // Repeats the 0.0f default rather than delegating to evaluateAsync(graph, vertices).
    return evaluateAsync(graph, vertices, 0.0f).join();
  }

  /**
   * Synchronous version of
   * {@link SupervisedGraphWiseModel#evaluateAsync(PgxGraph, Iterable, float) evaluateAsync}
   *
   * @param graph the graph to compute the embeddings, labels and evaluation metrics on
   * @param vertices the vertices to compute the embeddings, labels and evaluation metrics of
   * @param threshold the threshold below which a vertex is declared as not belonging to the model-from firm class
   * @param <ID> the id data type of the vertices
   * @return a PgxFrame with the embeddings and evaluated metrics
   */
  public <ID> PgxFrame evaluate(PgxGraph graph, Iterable<PgxVertex<ID>> vertices, float threshold) {
    return evaluateAsync(graph, vertices, threshold).join();
  }

  /**
   * Persists this model instance to a file.
   *
   * @param path the location in which to create the model file
   * @param key the encryption key for the model file
   * @return a PgxFuture holding null
   */
  public PgxFuture<Void> storeAsync(String path, String key) throws ExecutionException, InterruptedException {
    // The default is overwrite = false. This overload declares checked exceptions even though the
    // overload it calls declares none.
    return storeAsync(path, key, false);
  }

  /**
   * Persists this model instance to a file.
   *
   * @param path the location in which to create the model file
   * @param key the encryption key for the model file
   * @param overwrite whether an existing file should be overwritten
   * @return a PgxFuture holding null
   */
  public PgxFuture<Void> storeAsync(String path, String key, boolean overwrite) {
    // The cast gets back FileModelStorer from the type the chained setters return, because
    // storeAsync is called on that type. Path and key are passed on unchanged.
    return ((FileModelStorer) export().file().path(path).key(key).overwrite(overwrite)).storeAsync();
  }

  /**
   * Persists this model instance to a file.
   *
   * @param path the location in which to create the model file
   * @param key the encryption key for the model file
   * @throws ExecutionException if the storing operation threw an exception
   * @throws InterruptedException if the storing operation was interrupted
   */
  public void store(String path, String key) throws ExecutionException, InterruptedException {
    // get() blocks and throws the checked ExecutionException and InterruptedException declared
    // here.
    storeAsync(path, key).get();
  }

  /**
   * Persists this model instance to a file.
   *
   * @param path the location in which to create the model file
   * @param key the encryption key for the model file
   * @param overwrite whether an existing file should be overwritten
   * @throws ExecutionException if the storing operation threw an exception
   * @throws InterruptedException if the storing operation was interrupted
   */
  public void store(String path, String key, boolean overwrite) throws ExecutionException, InterruptedException {
    storeAsync(path, key, overwrite).get();
  }

  /**
   * @return loss function class used to train the model
   */
  public LossFunction getLossFunctionClass() {
    // These getters read the current config, which a completed fit replaces.
    return getConfig().getLossFunctionClass();
  }

  /**
   * @return prediction layer configs for the model
   */
  public GraphWisePredictionLayerConfig[] getPredictionLayerConfigs() {
    return getConfig().getPredictionLayerConfigs();
  }

  /**
   * @return class weights of the model
   */
  public Map<?, Float> getClassWeights() {
    return getConfig().getClassWeights();
  }

  /**
   * @return the target property with which vertices are labeled
   */
  public String getVertexTargetPropertyName() {
    return getConfig().getVertexTargetPropertyName();
  }

  <ID> PgxFuture<SupervisedGnnExplanation<ID>> inferAndExplainWithConfigAsync(PgxGraph graph,
      PgxVertex<ID> vertex, SupervisedGnnExplainerConfig config, float threshold) {
    // Package-private. Only the single serialized vertex is sent, with the threshold and explainer
    // config.
    return core.inferAndGetExplanationSupervisedGraphWiseModel(session.getSessionContext(),
        modelMetadata.getModelName(), graph.getId(), vertex.serialize(), threshold, config).thenApply(
        gnnExplanationResult -> {
          // The shared explanation parts come from the common processing step. Logits and label
          // are taken straight from the raw result, because only the supervised result carries
          // them.
          GnnExplanation<ID> explanation = processExplanationResult(graph, gnnExplanationResult);
          return new SupervisedGnnExplanation<>(explanation.getVertexFeatureImportance(),
              explanation.getImportanceGraph(), explanation.getVertexImportanceProperty(),
              explanation.getEmbedding(),
              gnnExplanationResult.getLogits(), gnnExplanationResult.getLabel());
        });
  }

  /**
   * Returns a {@link SupervisedGnnExplainer} that can be used to create configured explainers that can explain
   * predictions
   * of this model. Use this method to create a configured {@link SupervisedGnnExplainer} and then use
   * {@link SupervisedGnnExplainer#inferAndExplainAsync(PgxGraph, PgxVertex)} ,
   * {@link SupervisedGnnExplainer#inferAndExplain(PgxGraph, PgxVertex)},
   * {@link SupervisedGnnExplainer#inferExplainAndVisualize(PgxGraph, PgxVertex)}, etc. to get explanations and
   * visualizations
   * for the model predictions.
   *
   * @return an instance of a configured SupervisedGnnExplainer
   */
  public SupervisedGnnExplainer gnnExplainer() {
    // A new explainer is created on every call, bound to this model instance.
    return new SupervisedGnnExplainer(this);
  }

  /**
   * @return target vertex labels
   */
  public List<Set<String>> getTargetVertexLabels() {
    // Reads the config's target vertex label sets, one set per entry in the list.
    return getConfig().getTargetVertexLabelSets();
  }
}
