package oracle.pgx.api.mllib;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import oracle.pgx.api.PgxEdge;
import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.frames.PgxFrame;
import oracle.pgx.api.frames.internal.PgxFrameImpl;
import oracle.pgx.api.internal.Core;
import oracle.pgx.api.internal.Graph;
import oracle.pgx.api.internal.mllib.ModelMetadata;
import oracle.pgx.api.internal.mllib.SupervisedEdgeWiseModelMetadata;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.mllib.GraphWisePredictionLayerConfig;
import oracle.pgx.config.mllib.ModelKind;
import oracle.pgx.config.mllib.SupervisedEdgeWiseModelConfig;
import oracle.pgx.config.mllib.loss.LossFunction;

/**
 * This type represents an edgewise model to predict properties of edges with supervision.
 *
 * The model can be trained with a train set graph by calling the {@link FittableModel#fit fit()} method.
 * One {@code fit()} variant takes only a training graph, the other additionally takes a validation graph.
 *
 * The target property must be supplied to the model config via
 * {@code SupervisedEdgeWiseModelBuilder#setEdgeTargetPropertyName()}.
 *
 * The asynchronous methods submit the request and return a future; the user can wait for the result by invoking
 * {@code result.get()}. The synchronous methods wait for the result.
 */
public class SupervisedEdgeWiseModel extends EdgeWiseModel<SupervisedEdgeWiseModelConfig, SupervisedEdgeWiseModelMetadata, SupervisedEdgeWiseModel> {

    /**
     * The name of the algorithms used during training.
     */
    public static final String ALGORITHM_NAME = "SupervisedEdgeWise";

    public enum SupervisedEdgeWiseInferenceType {
        INFER_EMBEDDINGS, INFER_LABELS, EVALUATE_LABELS, INFER_LOGITS, INFER, EVALUATE
    }


    public SupervisedEdgeWiseModel(PgxSession session, Core core, Supplier<String> keystorePathSupplier, Supplier<char[]> keystorePasswordSupplier,
        BiFunction<PgxSession, Graph, PgxGraph> graphConstructor, SupervisedEdgeWiseModelMetadata modelMetadata) {
        super(session, core, keystorePathSupplier, keystorePasswordSupplier, modelMetadata, graphConstructor);
    }

    /**
     * Accepts metadata of any model kind. The kind is checked against SUPERVISED_EDGEWISE before
     * the downcast, so metadata for another kind never reaches the cast.
     */
    public SupervisedEdgeWiseModel(PgxSession session, Core core, Supplier<String> keystorePathSupplier, Supplier<char[]> keystorePasswordSupplier,
        BiFunction<PgxSession, Graph, PgxGraph> graphConstructor, ModelMetadata modelMetadata) {
        // The superclass gets null here because the metadata can only be cast to the supervised
        // edgewise type after the kind check below.
        super(session, core, keystorePathSupplier, keystorePasswordSupplier, null, graphConstructor);
        if (modelMetadata.getModelKind() != getModelKind()) {
            ErrorMessages.throwException(IllegalArgumentException::new, "UNEXPECTED_MODEL_KIND", getModelKind(), modelMetadata.getModelKind());
        } else {
            // Only reached when the kinds match, which is what makes this cast valid.
            this.modelMetadata = (SupervisedEdgeWiseModelMetadata) modelMetadata;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected SupervisedEdgeWiseModel getThis() {
        return this;
    }

    @Override
    protected ModelKind getModelKind() {
        // The constructor compares incoming metadata against this value.
        return ModelKind.SUPERVISED_EDGEWISE;
    }

    @Override
    public PgxFuture<Double> fitAsync(PgxGraph graph) {
        // The metadata returned by fitting replaces the model's current metadata. Config getters
        // such as getLossFunctionClass and getClassWeights read from it, so they reflect the
        // fitted state. The request uses the model name from the metadata held before fitting. The
        // value returned is the training loss from the new config.
        return core.fitSupervisedEdgeWiseModel(session.getSessionContext(), modelMetadata.getModelName(), graph.getId()).thenApply(metadata -> {
            this.modelMetadata = metadata;
            return metadata.getConfig().getTrainingLoss();
        });
    }

    @Override
    public PgxFuture<Double> fitAsync(PgxGraph trainGraph, PgxGraph valGraph) {
        // Same as the single-graph fit, but the validation graph's id is sent as well. The stored
        // metadata is likewise replaced only once the future completes.
        return core.fitSupervisedEdgeWiseModel(session.getSessionContext(), modelMetadata.getModelName(), trainGraph.getId(), valGraph.getId())
            .thenApply(metadata -> {
                this.modelMetadata = metadata;
                return metadata.getConfig().getTrainingLoss();
            });
    }

    @Override
    public PgxFuture<PgxFrame> getTrainingLogAsync() {
        // The training log frame is built with the same session, core and keystore suppliers as
        // the model.
        return core.getTrainingLogSupervisedEdgeWiseModel(session.getSessionContext(), modelMetadata.getModelName())
            .thenApply(frameMetaData -> new PgxFrameImpl(session, core, frameMetaData, keystorePathSupplier, keystorePasswordSupplier));
    }

    /**
     * Infer embeddings for the given edges of a graph.
     *
     * @param pgxGraph Graph to infer for
     * @param edges Edges to infer for
     * @return Frame with the inferred embeddings.
     */
    @Override
    public PgxFuture<PgxFrame> inferEmbeddingsAsync(PgxGraph pgxGraph, Iterable<PgxEdge> edges) {
        // Edges are serialized before the request is sent. The result arrives as frame metadata
        // and is wrapped into a frame bound to this session.
        return core
                .inferEmbeddingsSupervisedEdgeWiseModel(session.getSessionContext(),
                                modelMetadata.getModelName(), pgxGraph.getId(), serializeEdges(edges))
                .thenApply(frameMetaData -> new PgxFrameImpl(session, core, frameMetaData,
                        keystorePathSupplier, keystorePasswordSupplier));
    }

    /**
     * Infer logits for every edge and available class.
     *
     * @param pgxGraph Graph to infer for
     * @param edges Edges to infer for
     * @return Logits for every edge and class
     */
    public PgxFuture<PgxFrame> inferLogitsAsync(PgxGraph pgxGraph, Iterable<PgxEdge> edges) {
        // Unlike the label methods, this takes no threshold.
        return core
                .inferLogitsSupervisedEdgeWiseModel(session.getSessionContext(),
                                modelMetadata.getModelName(), pgxGraph.getId(),
                                serializeEdges(edges))
                .thenApply(frameMetaData -> new PgxFrameImpl(session, core, frameMetaData,
                                keystorePathSupplier, keystorePasswordSupplier));
    }

    /**
     * Equivalent to {@code inferLogitsAsync(pgxGraph, edges).join()}. See docs of {@code inferLogitsAsync} for details.
     *
     * @param pgxGraph Graph to infer for
     * @param edges Edges to infer for
     * @return Logits for every edge and class
     */
    public PgxFrame inferLogits(PgxGraph pgxGraph, Iterable<PgxEdge> edges) {
        return inferLogitsAsync(pgxGraph, edges).join();
    }

    /**
     * Infer labels for every edge.
     *
     * The labels represent the ones that are above a certain threshold. The threshold can be specified via the
     * second signature of {@code inferLabels}. Otherwise 0.0 is used.
     *
     * @param pgxGraph Graph to infer for
     * @param edges Edges to infer for
     * @return Labels for every edge
     */
    public PgxFuture<PgxFrame> inferLabelsAsync(PgxGraph pgxGraph, Iterable<PgxEdge> edges) {
        // The default threshold is 0.0f. An edge gets a label only if its score is above 0.0.
        return inferLabelsAsync(pgxGraph, edges, 0.0f);
    }

    /**
     * Infer labels for every edge.
     *
     * The labels represent the ones that are above the given threshold.
     *
     * @param pgxGraph Graph to infer for
     * @param edges Edges to infer for
     * @param threshold Threshold above which labels are assigned
     * @return Labels for every edge
     */
    public PgxFuture<PgxFrame> inferLabelsAsync(PgxGraph pgxGraph, Iterable<PgxEdge> edges, float threshold) {
        return core
            .inferLabelsSupervisedEdgeWiseModel(session.getSessionContext(), modelMetadata.getModelName(), pgxGraph.getId(),
                serializeEdges(edges), threshold)
            .thenApply(frameMetaData -> new PgxFrameImpl(session, core, frameMetaData, keystorePathSupplier, keystorePasswordSupplier));
    }

    /**
     * Evaluate the labels given in the input graph and edges.
     *
     * Same as inferLabels, but the predicted labels are compared against the labels available in the target edge
     * property of the input graph. A threshold of 0.0 is used.
     *
     * @param pgxGraph Graph to evaluate on
     * @param edges Edges to evaluate
     * @return Frame with the evaluation of the predicted labels
     */
    public PgxFuture<PgxFrame> evaluateLabelsAsync(PgxGraph pgxGraph, Iterable<PgxEdge> edges) {
        // Uses the same 0.0f default as inferLabelsAsync, so evaluation and inference agree when
        // no threshold is given.
        return evaluateLabelsAsync(pgxGraph, edges, 0.0f);
    }

    /**
     * Same as {@code evaluateLabelsAsync(pgxGraph, edges)}, but with the given threshold.
     */
    public PgxFuture<PgxFrame> evaluateLabelsAsync(PgxGraph pgxGraph, Iterable<PgxEdge> edges, float threshold) {
        return core
                .evaluateLabelsSupervisedEdgeWiseModel(session.getSessionContext(),
                                modelMetadata.getModelName(), pgxGraph.getId(),
                                serializeEdges(edges), threshold)
                .thenApply(frameMetaData -> new PgxFrameImpl(session, core, frameMetaData,
                                keystorePathSupplier, keystorePasswordSupplier));
    }

    /**
     * Equivalent to {@code inferLabelsAsync(pgxGraph, edges).join()}. See docs of {@code inferLabelsAsync} for details.
     */
    public PgxFrame inferLabels(PgxGraph pgxGraph, Iterable<PgxEdge> edges) {
        // Calls the three-argument form with 0.0f directly. This gives the same result as going
        // through the two-argument async overload. join blocks until the request finishes.
        return inferLabelsAsync(pgxGraph, edges, 0.0f).join();
    }

    /**
     * Equivalent to {@code inferLabelsAsync(pgxGraph, edges, threshold).join()}. See docs of {@code inferLabelsAsync} for details.
     */
    public PgxFrame inferLabels(PgxGraph pgxGraph, Iterable<PgxEdge> edges, float threshold) {
        return inferLabelsAsync(pgxGraph, edges, threshold).join();
    }

    /**
     * Equivalent to {@code evaluateLabelsAsync(pgxGraph, edges).join()}. See docs of {@code evaluateLabelsAsync} for details.
     */
    public PgxFrame evaluateLabels(PgxGraph pgxGraph, Iterable<PgxEdge> edges) {
        return evaluateLabelsAsync(pgxGraph, edges, 0.0f).join();
    }

    /**
     * Equivalent to {@code evaluateLabelsAsync(pgxGraph, edges, threshold).join()}. See docs of {@code evaluateLabelsAsync} for details.
     */
    public PgxFrame evaluateLabels(PgxGraph pgxGraph, Iterable<PgxEdge> edges, float threshold) {
        return evaluateLabelsAsync(pgxGraph, edges, threshold).join();
    }

    /**
     * Runs an inference routine for every edge specified, using a threshold of 0.0.
     * @param pgxGraph Graph to run prediction on
     * @param edges Edges to predict labels on.
     * @return Frame with the inference results.
     */
    public PgxFuture<PgxFrame> inferAsync(PgxGraph pgxGraph, Iterable<PgxEdge> edges) {
        // Also defaults to 0.0f. Any threshold change must be applied to every two-argument
        // overload in this class to keep them consistent.
        return inferAsync(pgxGraph, edges, 0.0f);
    }

    /**
     * @see #inferAsync(PgxGraph, Iterable).
     */
    public PgxFuture<PgxFrame> inferAsync(PgxGraph pgxGraph, Iterable<PgxEdge> edges, float threshold) {
        return core
                .inferSupervisedEdgeWiseModel(session.getSessionContext(),
                                modelMetadata.getModelName(), pgxGraph.getId(),
                                serializeEdges(edges), threshold)
                .thenApply(frameMetaData -> new PgxFrameImpl(session, core, frameMetaData,
                                keystorePathSupplier, keystorePasswordSupplier));
    }

    /**
     * Runs an evaluation for every edge specified, using a threshold of 0.0.
     * @param pgxGraph Graph to run prediction on
     * @param edges Edges to predict and evaluate on.
     * @return Frame with the evaluation results.
     */
    public PgxFuture<PgxFrame> evaluateAsync(PgxGraph pgxGraph, Iterable<PgxEdge> edges) {
        return evaluateAsync(pgxGraph, edges, 0.0f);
    }

    /**
     * @see #evaluateAsync(PgxGraph, Iterable).
     */
    public PgxFuture<PgxFrame> evaluateAsync(PgxGraph pgxGraph, Iterable<PgxEdge> edges, float threshold) {
        return core
                .evaluateSupervisedEdgeWiseModel(session.getSessionContext(),
                                modelMetadata.getModelName(), pgxGraph.getId(),
                                serializeEdges(edges), threshold)
                .thenApply(frameMetaData -> new PgxFrameImpl(session, core, frameMetaData,
                                keystorePathSupplier, keystorePasswordSupplier));
    }

    /**
     * See description of {@code inferAsync(PgxGraph, Iterable<PgxEdge>)}.
     */
    public PgxFrame infer(PgxGraph pgxGraph, Iterable<PgxEdge> edges) {
        return inferAsync(pgxGraph, edges, 0.0f).join();
    }

    /**
     * See description of {@code inferAsync(PgxGraph, Iterable<PgxEdge>, float)}.
     */
    public PgxFrame infer(PgxGraph pgxGraph, Iterable<PgxEdge> edges, float threshold) {
        return inferAsync(pgxGraph, edges, threshold).join();
    }

    /**
     * See description of {@code evaluateAsync(PgxGraph, Iterable<PgxEdge>)}.
     */
    public PgxFrame evaluate(PgxGraph pgxGraph, Iterable<PgxEdge> edges) {
        return evaluateAsync(pgxGraph, edges, 0.0f).join();
    }

    /**
     * See description of {@code evaluateAsync(PgxGraph, Iterable<PgxEdge>, float)}.
     */
    public PgxFrame evaluate(PgxGraph pgxGraph, Iterable<PgxEdge> edges, float threshold) {
        return evaluateAsync(pgxGraph, edges, threshold).join();
    }


    /**
     * See {@link ModelExporter#file export().file()}.
     */
    public PgxFuture<Void> storeAsync(String destination, String key) throws ExecutionException, InterruptedException {
        // Overwrite defaults to false. This variant declares checked exceptions but does not wait;
        // it only returns the future.
        return this.storeAsync(destination, key, false);
    }

    public PgxFuture<Void> storeAsync(String destination, String key, boolean overwrite) {
        // Sets path, key and overwrite flag on the file exporter before storing. The cast assumes
        // this chain yields a FileModelStorer.
        return ((FileModelStorer) export().file().path(destination).key(key).overwrite(overwrite)).storeAsync();
    }

    /**
     * See {@link ModelExporter#file export().file()}.
     */
    public void store(String destination, String key) throws ExecutionException, InterruptedException {
        // get blocks until storing finishes. A failed store is surfaced as ExecutionException.
        this.storeAsync(destination, key).get();
    }

    /**
     * See {@link ModelExporter#file export().file()}.
     */
    public void store(String destination, String key, boolean overwrite) throws ExecutionException, InterruptedException {
        this.storeAsync(destination, key, overwrite).get();
    }

    /**
     * Return the loss function used by the model.
     * @return The loss function of the model configuration.
     */
    public LossFunction getLossFunctionClass(){
        // Read from the current config, which is replaced on every fit.
        return getConfig().getLossFunctionClass();
    }

    /**
     * Retrieve prediction layer configurations of the model.
     * @return Array of layer configurations.
     */
    public GraphWisePredictionLayerConfig[] getPredictionLayerConfigs(){
        return getConfig().getPredictionLayerConfigs();
    }

    /**
     * The class weights used for training.
     * @return Mapping from labels to the corresponding class weights.
     */
    public Map<?, Float> getClassWeights() {
        // Key type matches the label type inferred by the builder: String, Integer, Long or
        // Boolean.
        return getConfig().getClassWeights();
    }

    /**
     * The name of the edge property that was used to train this model.
     * @return Name of the property.
     */
    public String getEdgeTargetPropertyName() {
        return getConfig().getEdgeTargetPropertyName();
    }

    /**
     * Edge label-subsets used during training.
     */
    public List<Set<String>> getTargetEdgeLabels(){
        // Returns the label sets from the config; a list of sets, one per label subset.
        return getConfig().getTargetEdgeLabelSets();
    }
}
