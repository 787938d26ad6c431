package oracle.pgx.api.mllib;

import java.util.List;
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
import oracle.pgx.api.internal.mllib.UnsupervisedEdgeWiseModelMetadata;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.mllib.GraphWiseDgiLayerConfig;
import oracle.pgx.config.mllib.ModelKind;
import oracle.pgx.config.mllib.UnsupervisedEdgeWiseModelConfig;

/**
 * Model use for Edge embedding and unsupervised training.
 */
public class UnsupervisedEdgeWiseModel
        extends EdgeWiseModel<UnsupervisedEdgeWiseModelConfig, UnsupervisedEdgeWiseModelMetadata, UnsupervisedEdgeWiseModel> {

    /**
     * The name of the algorithm this model is based on.
     */
    public static final String ALGORITHM_NAME = "UnsupervisedEdgeWise";

    /**
     * The kinds of inference supported by this model.
     */
    public enum UnsupervisedEdgeWiseInferenceType {
        /**
         * Embedding inference is the only kind this model declares.
         */
        INFER_EMBEDDINGS
    }

    /**
     * Constructor to create a model object for the given session and model metadata.
     *
     * @param session the session this model and graph belong to
     * @param core the core associated with the session of this model
     * @param keystorePathSupplier a supplier to the keystore path
     * @param keystorePasswordSupplier a supplier to the keystore password
     * @param graphConstructor a function for constructing the graph the model is associated with
     * @param modelMetadata the metadata for this model
     */
    public UnsupervisedEdgeWiseModel(PgxSession session,
                                     Core core,
                                     Supplier<String> keystorePathSupplier,
                                     Supplier<char[]> keystorePasswordSupplier,
                                     BiFunction<PgxSession, Graph, PgxGraph> graphConstructor,
                                     UnsupervisedEdgeWiseModelMetadata modelMetadata) {
        // Metadata already has the expected type, so it goes straight to the base constructor
        // without a kind check.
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
     */
    public UnsupervisedEdgeWiseModel(PgxSession session,
                                     Core core,
                                     Supplier<String> keystorePathSupplier,
                                     Supplier<char[]> keystorePasswordSupplier,
                                     BiFunction<PgxSession, Graph, PgxGraph> graphConstructor,
                                     ModelMetadata modelMetadata) {
        // The base receives null, and the field is assigned only after the kind check, so
        // mismatching metadata is never stored. getModelKind() can run here before the field is
        // set because it returns a constant.
        super(session, core, keystorePathSupplier, keystorePasswordSupplier, null, graphConstructor);
        if (modelMetadata.getModelKind() != getModelKind()) {
            // The message gets the expected kind first, then the kind actually found in the
            // metadata.
            ErrorMessages.throwException(IllegalArgumentException::new, "UNEXPECTED_MODEL_KIND", getModelKind(), modelMetadata.getModelKind());
        } else {
            // This cast relies on the kind check above.
            this.modelMetadata = (UnsupervisedEdgeWiseModelMetadata) modelMetadata;
        }
    }

    @Override
    protected UnsupervisedEdgeWiseModel getThis() {
        return this;
    }

    @Override
    protected ModelKind getModelKind() {
        return ModelKind.UNSUPERVISED_EDGEWISE;
    }

    @Override
    public PgxFuture<Double> fitAsync(PgxGraph graph) {
        // Training runs on the server against the model's name. The returned metadata replaces the
        // local copy so later getConfig(), getter and store calls see the trained state. The
        // future yields the training loss from that new config.
        return core.fitUnsupervisedEdgeWiseModel(session.getSessionContext(), modelMetadata.getModelName(), graph.getId())
            .thenApply(metadata -> {
                // use the updated metadata
                this.modelMetadata = metadata;
                return metadata.getConfig().getTrainingLoss();
            });
    }

    @Override
    public PgxFuture<Double> fitAsync(PgxGraph trainGraph, PgxGraph valGraph) {
        // The validation graph goes to the server too, but the value returned is still the
        // training loss, not a validation loss.
        return core.fitUnsupervisedEdgeWiseModel(session.getSessionContext(), modelMetadata.getModelName(), trainGraph.getId(), valGraph
                .getId())
            .thenApply(
                    metadata -> {
                        this.modelMetadata = metadata;
                        return metadata.getConfig().getTrainingLoss();
                    });
    }

    @Override
    public PgxFuture<PgxFrame> getTrainingLogAsync() {
        // The log comes back as a server-side frame. The frame reuses the model's keystore
        // suppliers for any later export.
        return core.getTrainingLogUnsupervisedEdgeWiseModel(session.getSessionContext(), modelMetadata.getModelName())
            .thenApply(frameMetaData -> (PgxFrame) new PgxFrameImpl(
                    session, core, frameMetaData, keystorePathSupplier, keystorePasswordSupplier
            ));
    }

    @Override
    public PgxFuture<PgxFrame> inferEmbeddingsAsync(PgxGraph graph, Iterable<PgxEdge> edges) {
        // Edges are serialized before sending. The resulting frame refers to the given graph by
        // its id, so the graph must belong to this session's server.
        return core.inferEmbeddingsUnsupervisedEdgeWiseModel(session.getSessionContext(), modelMetadata.getModelName(), graph.getId(), serializeEdges(edges))
            .thenApply(frameMetaData -> (PgxFrame) new PgxFrameImpl(
                    session, core, frameMetaData, keystorePathSupplier, keystorePasswordSupplier
            ));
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
     * @param overwrite whether to overwrite the existing model
     * @return a {@code PgxFuture} that is associated with computation or I/O tasks
     */
    public PgxFuture<Void> storeAsync(String path, String key, boolean overwrite) {
        // The path is on the machine where the server runs, not the client.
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
        // Blocks until the store finishes. Failures arrive as ExecutionException from get().
        storeAsync(path, key).get();
    }

    /**
     * Synchronously stores this model in the given file with the given key name.
     *
     * @param path the path of the file on the machine where the server is running where the model should be stored
     * @param key the key name for the model
     * @param overwrite whether to overwrite the existing model
     * @throws ExecutionException if a problem occurred while storing the model
     * @throws InterruptedException if the thread is interrupted while waiting
     */
    public void store(String path, String key, boolean overwrite) throws ExecutionException, InterruptedException {
        storeAsync(path, key, overwrite).get();
    }

    /**
     * Return the type of loss function
     */
    public UnsupervisedEdgeWiseModelConfig.LossFunction getLossFunction() {
        // These getters read the current config, which fitAsync replaces after each training run.
        return getConfig().getLossFunction();
    }

    /**
     * Target edge label sets of the model
     */
    public List<Set<String>> getTargetEdgeLabels() {
        return getConfig().getTargetEdgeLabelSets();
    }

    /**
     * Configuration of the DGI layer
     */
    public GraphWiseDgiLayerConfig getDgiLayerConfigs() {
        return getConfig().getDgiLayerConfig();
    }

}
