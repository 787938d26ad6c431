package oracle.pgx.api.mllib;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import oracle.pgx.api.PgxEdge;
import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.frames.PgxFrame;
import oracle.pgx.api.internal.Core;
import oracle.pgx.api.internal.Graph;
import oracle.pgx.api.internal.mllib.EdgeWiseModelMetadata;
import oracle.pgx.config.mllib.EdgeWiseModelConfig;
import oracle.pgx.config.mllib.GraphWiseBaseConvLayerConfig;
import oracle.pgx.config.mllib.edgecombination.EdgeCombinationMethod;

/**
 * <p>
 * The {@code EdgeWiseModel} represents an Edge-wise Machine Learning Model in PGX.
 * </p>
 * <p>
 *     The underlying model must extend this class and provide {@code fitAsync} methods as well as a method to inference
 *     the embeddings for the target edge labels.
 * </p>
 *
 * @param <Config> Some subtype of the {@link EdgeWiseModelConfig}.
 * @param <Metadata> Some subtype of the {@link EdgeWiseModelMetadata}.
 * @param <ModelType> The subtype of this class to support method chaining whilst extending this class.
 */
public abstract class EdgeWiseModel<
        Config extends EdgeWiseModelConfig,
        Metadata extends EdgeWiseModelMetadata<Config>,
        ModelType extends EdgeWiseModel<Config, Metadata, ModelType>
        >
        extends Model<ModelType> {

    /**
     * Not final; all getters read through it at call time, so replacing it changes every value
     * they report.
     */
    Metadata modelMetadata;
    // This a function helping the implementation to build a PgxGraph depending on the context
    protected final BiFunction<PgxSession, Graph, PgxGraph> graphConstructor;

    public EdgeWiseModel(
            PgxSession session,
            Core core,
            Supplier<String> keystorePathSupplier,
            Supplier<char[]> keystorePasswordSupplier,
            Metadata modelMetadata,
            BiFunction<PgxSession, Graph, PgxGraph> graphConstructor
    ) {
        super(session, core, keystorePathSupplier, keystorePasswordSupplier);
        this.modelMetadata = modelMetadata;
        this.graphConstructor = graphConstructor;
    }

    @Override
    String getModelName() {
        // This name is the key for destroyAsync() and for any call a subclass makes to core.
        return modelMetadata.getModelName();
    }

    @Override
    public PgxFuture<Void> destroyAsync() {
        // Deletes the model in core by name; the local metadata stays readable.
        return core.destroyMlModel(session.getSessionContext(), modelMetadata.getModelName());
    }

    public void destroy() throws ExecutionException, InterruptedException {
        destroyAsync().get();
    }

    /**
     * @see EdgeWiseModelConfig#getNumEpochs()
     */
    public int getNumEpochs() { return modelMetadata.getConfig().getNumEpochs(); }

    /**
     * @see EdgeWiseModelConfig#getLearningRate()
     */
    public double getLearningRate() {
        // Reads modelMetadata directly, unlike the getters that go through getConfig(). If a
        // subclass overrides getConfig(), this getter and getNumEpochs() can disagree with the
        // others.
        return modelMetadata.getConfig().getLearningRate();
    }

    /**
     * @see EdgeWiseModelConfig#getBatchSize()
     */
    public int getBatchSize() { return getConfig().getBatchSize(); }

    /**
     * @see EdgeWiseModelConfig#getEmbeddingDim()
     */
    public int getEmbeddingDim() { return getConfig().getEmbeddingDim(); }

    /**
     * @see EdgeWiseModelConfig#getSeed()
     */
    public Integer getSeed() { return getConfig().getSeed(); }

    /**
     * @see EdgeWiseModelConfig#getConvLayerConfigs()
     */
    public GraphWiseBaseConvLayerConfig[] getConvLayerConfigs() { return getConfig().getConvLayerConfigs(); }

    /**
     * @see EdgeWiseModelConfig#getVertexInputPropertyNames()
     */
    public List<String> getVertexInputPropertyNames() {
        return getConfig().getVertexInputPropertyNames();
    }

    /**
     * @see EdgeWiseModelConfig#getEdgeInputPropertyNames()
     */
    public List<String> getEdgeInputPropertyNames() {
        return getConfig().getEdgeInputPropertyNames();
    }

    /**
     * @see EdgeWiseModelConfig#isFitted()
     */
    public boolean isFitted() { return getConfig().isFitted(); }

    /**
     * @see EdgeWiseModelConfig#getTrainingLoss()
     */
    public double getTrainingLoss() { return getConfig().getTrainingLoss(); }

    /**
     * @see EdgeWiseModelConfig#getInputFeatureDim()
     */
    public int getInputFeatureDim() { return getConfig().getInputFeatureDim(); }

    /**
     * @see EdgeWiseModelConfig#getEdgeInputFeatureDim()
     */
    public int getEdgeInputFeatureDim() { return getConfig().getEdgeInputFeatureDim(); }

    /**
     * @see EdgeWiseModelConfig#getEdgeCombinationMethod()
     */
    public EdgeCombinationMethod getEdgeCombinationMethod() { return getConfig().getEdgeCombinationMethod(); }

    /**
     * @return the configuration.
     */
    public Config getConfig() {
        // Public and overridable; most getters above delegate here.
        return modelMetadata.getConfig();
    }

    /**
     * Return a frame holding the logging output of this model training.
     *
     * @return the training log in a frame
     */
    public abstract PgxFuture<PgxFrame> getTrainingLogAsync();

    public PgxFrame getTrainingLog() throws ExecutionException, InterruptedException {
        // Blocks; failures arrive as ExecutionException.
        return getTrainingLogAsync().get();
    }

    /**
     * Async version of {@link EdgeWiseModel#fit(PgxGraph)}.
     *
     * @param graph The graph to train on
     * @return The future returning the loss
     */
    public abstract PgxFuture<Double> fitAsync(PgxGraph graph);

    /**
     * <p>
     *     Async version of {@link EdgeWiseModel#fit(PgxGraph, PgxGraph)}.
     * </p>
     *
     *
     * @param trainGraph The graph to train on
     * @param validGraph The graph to validate on
     * @return The future returning the loss
     */
    public abstract PgxFuture<Double> fitAsync(PgxGraph trainGraph, PgxGraph validGraph);

    /**
     * Train the underlying model on the provided graph.
     *
     * @param graph The graph to train on
     * @return The loss
     * @throws ExecutionException An exception during the async task
     * @throws InterruptedException An exception during the async task
     */
    public double fit(PgxGraph graph) throws ExecutionException, InterruptedException {
        // Blocks until training ends and returns the loss from fitAsync.
        return fitAsync(graph).get();
    }

    /**
     * <p>
     *     Train the underlying model on the provided graph, and evaluate on a separate validation provided graph.
     * </p>
     *
     * @param trainGraph The graph to train on
     * @param validGraph The graph to validate on
     * @return The loss
     * @throws ExecutionException An exception during the async task
     * @throws InterruptedException An exception during the async task
     */
    public double fit(PgxGraph trainGraph, PgxGraph validGraph) throws ExecutionException, InterruptedException {
        return fitAsync(trainGraph, validGraph).get();
    }

    public abstract PgxFuture<PgxFrame> inferEmbeddingsAsync(PgxGraph graph, Iterable<PgxEdge> edges);

    public PgxFrame inferEmbeddings(PgxGraph graph, Iterable<PgxEdge> edges) {
        // Uses join() rather than get(). Failures arrive as unchecked CompletionException, and no
        // checked exceptions are declared, unlike fit().
        return inferEmbeddingsAsync(graph, edges).join();
    }

    protected List<Object> serializeEdges(Iterable<PgxEdge> edges) {
        // Edges are serialized eagerly, in iteration order, with duplicates kept. An empty
        // iterable gives an empty list.
        List<Object> serializedEdges = new ArrayList<>();
        edges.forEach(e -> serializedEdges.add(e.serialize()));
        return serializedEdges;
    }

}
