package oracle.pgx.api.mllib;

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
import oracle.pgx.api.internal.mllib.UnsupervisedGnnExplainerConfig;
import oracle.pgx.api.internal.mllib.UnsupervisedGraphWiseModelMetadata;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.mllib.GraphWiseEmbeddingConfig;
import oracle.pgx.config.mllib.ModelKind;
import oracle.pgx.config.mllib.UnsupervisedGraphWiseModelConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides access to functions of a GraphWise model used for unsupervised learning
 * The model can be used to "embed" vertices from a graph
 */
public class UnsupervisedGraphWiseModel extends GraphWiseModel<UnsupervisedGraphWiseModelConfig,
        UnsupervisedGraphWiseModelMetadata, UnsupervisedGraphWiseModel> {

    /**
     * The name of the algorithm this model is based on.
     */
    public static final String ALGORITHM_NAME = "UnsupervisedGraphWise";

    /**
     * The kinds of inference supported by this model.
     */
    public enum UnsupervisedGraphWiseInferenceType {
        INFER_EMBEDDINGS
    }

    /**
     * Used to warn when the cluster count for an explanation is lowered.
     */
    private static final Logger LOG = LoggerFactory.getLogger(UnsupervisedGraphWiseModel.class);

    /**
     * Constructor to create a model object for the given session and model metadata.
     *
     * @param session the session this model and graph belong to
     * @param core the core associated with the session of this model
     * @param keystorePathSupplier a supplier to the keystore path
     * @param keystorePasswordSupplier a supplier to the keystore password
     * @param modelMetadata the metadata for this model
     */
    public UnsupervisedGraphWiseModel(PgxSession session,
                                      Core core,
                                      Supplier<String> keystorePathSupplier,
                                      Supplier<char[]> keystorePasswordSupplier,
                                      UnsupervisedGraphWiseModelMetadata modelMetadata,
                                      BiFunction<PgxSession, Graph, PgxGraph> graphConstructor) {
        // Metadata already has the expected type, so no kind check is needed.
        super(session, core, keystorePathSupplier, keystorePasswordSupplier, modelMetadata, graphConstructor);
    }

    /**
     * Constructor to create a model object for the given session and model metadata.
     *
     * @param session the session this model and graph belong to
     * @param core the core associated with the session of this model
     * @param keystorePathSupplier a supplier to the keystore path
     * @param keystorePasswordSupplier a supplier to the keystore password
     * @param modelMetadata the metadata for this model
     * @param graphConstructor a supplier for constructing the graph the model is associated with
     */
    public UnsupervisedGraphWiseModel(PgxSession session,
                                      Core core,
                                      Supplier<String> keystorePathSupplier,
                                      Supplier<char[]> keystorePasswordSupplier,
                                      ModelMetadata modelMetadata,
                                      BiFunction<PgxSession, Graph, PgxGraph> graphConstructor) {
        // The base receives null, and the field is set only after the kind check passes.
        // getModelKind() returns a constant, so calling it before the field is assigned works.
        super(session, core, keystorePathSupplier, keystorePasswordSupplier, null, graphConstructor);
        if (modelMetadata.getModelKind() != this.getModelKind()) {
            ErrorMessages.throwException(
                    IllegalArgumentException::new,
                    "UNEXPECTED_MODEL_KIND",
                    this.getModelKind(),
                    modelMetadata.getModelKind()
            );
        } else {
            // This cast relies on the kind check above.
            this.modelMetadata = (UnsupervisedGraphWiseModelMetadata) modelMetadata;
        }
    }

    @Override
    protected UnsupervisedGraphWiseModel getThis() {
        return this;
    }

    @Override
    protected ModelKind getModelKind() {
        return ModelKind.UNSUPERVISED_GRAPHWISE;
    }

    @Override
    public PgxFuture<Double> fitAsync(PgxGraph graph) {
        // The server trains the model by name. The returned metadata replaces the local copy so
        // later getters and store calls see the trained state. The future yields the training
        // loss.
        return core.fitUnsupervisedGraphWiseModel(session.getSessionContext(), modelMetadata.getModelName(), graph
                .getId())
            .thenApply(metadata -> {
                // use the updated metadata
                this.modelMetadata = metadata;
                return metadata.getConfig().getTrainingLoss();
            });
    }

    @Override
    public PgxFuture<Double> fitAsync(PgxGraph trainGraph, PgxGraph valGraph) {
        // The value returned is the training loss, not a loss on the validation graph.
        return core.fitUnsupervisedGraphWiseModel(session.getSessionContext(), modelMetadata.getModelName(), trainGraph.getId(), valGraph
                .getId())
            .thenApply(
                    metadata -> {
                        this.modelMetadata = metadata;
                        return metadata.getConfig().getTrainingLoss();
                    });
    }

    @Override
    public PgxFuture<PgxFrame> getTrainingLogAsync() {
        // The log is a server-side frame that reuses the model's keystore suppliers.
        return core.getTrainingLogUnsupervisedGraphWiseModel(session.getSessionContext(), modelMetadata.getModelName())
            .thenApply(frameMetaData -> (PgxFrame) new PgxFrameImpl(
                    session, core, frameMetaData, keystorePathSupplier, keystorePasswordSupplier
            ));
    }

    @Override
    public <ID> PgxFuture<PgxFrame> inferEmbeddingsAsync(PgxGraph graph, Iterable<PgxVertex<ID>> vertices) {
        // Vertices are serialized before sending. The resulting frame holds their embeddings.
        return core.inferEmbeddingsUnsupervisedGraphWiseModel(session.getSessionContext(), modelMetadata.getModelName(), graph.getId(), serializeVertices(
                vertices))
            .thenApply(frameMetaData -> (PgxFrame) new PgxFrameImpl(
                    session, core, frameMetaData, keystorePathSupplier, keystorePasswordSupplier
            ));
    }

    <ID> PgxFuture<UnsupervisedGnnExplanation<ID>> inferAndExplainWithConfigAsync(PgxGraph graph, PgxVertex<ID> vertex,
                                                                      UnsupervisedGnnExplainerConfig config) {
        // Reads the graph size once to bound the cluster count. For example, with 5 vertices and 8
        // requested clusters, a warning is logged and the config is set to 5. The change is made
        // on the caller's config object, so it persists into later calls with that explainer.
        long numVertices = graph.getNumVertices();
        int numClusters = config.getNumClusters();
        // there cannot be more clusters than vertices in the graph
        if (numClusters > numVertices) {
            LOG.warn("Setting number of clusters used for explanation to {} instead of {} as graph only has {} vertices.", numVertices, numClusters, numVertices);
            // The cast to int assumes the vertex count here is below numClusters, which is an int.
            config.setNumClusters((int) numVertices);
            numClusters = (int) numVertices;
        }

        // Explanation needs at least 2 clusters. This throws directly on the calling thread,
        // before any server request, rather than through the returned future.
        if (numClusters < 2) {
            throw new IllegalStateException(ErrorMessages.getMessage("NOT_ENOUGH_CLUSTERS_FOR_EXPLANATION"));
        }

        return core.inferAndGetExplanationUnsupervisedGraphWiseModel(
                session.getSessionContext(), modelMetadata.getModelName(),
                        graph.getId(), vertex.serialize(), config
                )
                .thenApply(
                        gnnExplanationResult -> {
                            // Base processing builds the importance graph and scores. Its parts
                            // are rewrapped into the unsupervised subtype.
                            GnnExplanation<ID> explanation = processExplanationResult(graph, gnnExplanationResult);
                            return new UnsupervisedGnnExplanation<>(explanation.getVertexFeatureImportance(),
                                    explanation.getImportanceGraph(),
                                    explanation.getVertexImportanceProperty(),
                                    explanation.getEmbedding());
                        }
                );
    }

    /**
     * Each call returns a new explainer with its own default config, so settings do not carry over
     * between explainers.
     */
    public UnsupervisedGnnExplainer gnnExplainer() {
        return new UnsupervisedGnnExplainer(this);
    }

    /**
     * Asynchronously stores this model in the given file with the given key name.
     *
     * @param path the path of the file on the machine where the server is running where the model should be stored
     * @param key the key name for the model
     * @return a {@code PgxFuture} that is associated with computation or I/O tasks
     */
    public PgxFuture<Void> storeAsync(String path, String key) throws ExecutionException, InterruptedException {
        // Defaults overwrite to false.
        return storeAsync(path, key, false);
    }

    /**
     * Asynchronously stores this model in the given file with the given key name.
     *
     * @param path the path of the file on the machine where the server is running where the model should be stored
     * @param key the key name for the model
     * @param overwrite whether to overwrite the existing GraphWise model
     * @return a {@code PgxFuture} that is associated with computation or I/O tasks
     */
    public PgxFuture<Void> storeAsync(String path, String key, boolean overwrite) {
        // The path is on the machine where the server runs.
        return ((FileModelStorer) export().file().path(path)
                .key(key)
                .overwrite(overwrite))
                .storeAsync();
    }

    /**
     * Synchronously stores this model in the given file with the given key name.
     *
     * @param path the path of the file on the machine where the server is running where the model should be stored
     * @param key the key name for the model
     * @throws ExecutionException if a problem occurred while storing the model
     * @throws InterruptedException if the thread is interrupted while waiting
     */
    public void store(String path, String key) throws ExecutionException, InterruptedException {
        // Blocks until the store finishes. Failures arrive as ExecutionException.
        storeAsync(path, key).get();
    }

    /**
     * Synchronously stores this model in the given file with the given key name.
     *
     * @param path the path of the file on the machine where the server is running where the model should be stored
     * @param key the key name for the model
     * @param overwrite whether to overwrite the existing GraphWise model
     * @throws ExecutionException if a problem occurred while storing the model
     * @throws InterruptedException if the thread is interrupted while waiting
     */
    public void store(String path, String key, boolean overwrite) throws ExecutionException, InterruptedException {
        storeAsync(path, key, overwrite).get();
    }

    /**
     * Returns the loss function used while training
     * @return  loss function
     */
    public UnsupervisedGraphWiseModelConfig.LossFunction getLossFunction() {
        // Reads the current config, which fitAsync replaces after each training run.
        return getConfig().getLossFunction();
    }

    /**
     * Returns the configuration describing the node embedding network structure (GraphSage or GraphWise)
     * used by the model.
     * @return the configuration describing the node embedding network structure
     */
    public GraphWiseEmbeddingConfig getEmbeddingConfig() {
        return getConfig().getEmbeddingConfig();
    }
}
