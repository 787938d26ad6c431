package oracle.pgx.api.mllib;

import com.google.common.base.Functions;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.function.Supplier;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.frames.PgxFrame;
import oracle.pgx.api.frames.internal.PgxFrameImpl;
import oracle.pgx.api.internal.Core;
import oracle.pgx.api.internal.mllib.DeepWalkModelMetadata;
import oracle.pgx.api.internal.mllib.ModelMetadata;
import oracle.pgx.config.mllib.ModelKind;

/**
 * Handle to a DeepWalk model that lives in core, identified by the model name in its metadata.
 * Fitting, querying, storing and destroying are all delegated with that name.
 */
public class DeepWalkModel extends Model<DeepWalkModel> {
    private final DeepWalkModelMetadata modelMetadata;

    public DeepWalkModel(PgxSession session,
                         Core core,
                         Supplier<String> keystorePathSupplier,
                         Supplier<char[]> keystorePasswordSupplier,
                         DeepWalkModelMetadata modelMetadata) {
        super(session, core, keystorePathSupplier, keystorePasswordSupplier);
        this.modelMetadata = modelMetadata;
    }

    public DeepWalkModel(PgxSession session,
                         Core core,
                         Supplier<String> keystorePathSupplier,
                         Supplier<char[]> keystorePasswordSupplier,
                         ModelMetadata modelMetadata) {
        super(session, core, keystorePathSupplier, keystorePasswordSupplier);
        // instanceof is false for null, so null metadata is rejected here too, with
        // IllegalArgumentException, before the field is set.
        if (!(modelMetadata instanceof DeepWalkModelMetadata)) {
            throw new IllegalArgumentException("expected DeepWalkModelMetaData");
        }
        this.modelMetadata = (DeepWalkModelMetadata) modelMetadata;
    }

    @Override
    protected DeepWalkModel getThis() {
        return this;
    }

    @Override
    protected ModelKind getModelKind() {
        return ModelKind.DEEPWALK;
    }

    @Override
    String getModelName() {
        return modelMetadata.getModelName();
    }

    /**
     * Trains the model on the given graph and stores the resulting training loss in the model metadata.
     */
    public PgxFuture<Void> fitAsync(PgxGraph graph) {
        return core.fitDeepWalkModel(session.getSessionContext(), modelMetadata.getModelName(), graph.getId())
                   .thenApply(trainingLoss -> {
                       // The loss is recorded only when fitting completes normally. If fitting
                       // fails, or getLoss() is called before completion, the previous value is
                       // what getLoss() reports.
                       modelMetadata.setLoss(trainingLoss);
                       return null;
                   });
    }

    /**
     * Blocking version of {@link #fitAsync(PgxGraph)}.
     */
    public void fit(PgxGraph graph) throws ExecutionException, InterruptedException {
        // Blocks until fitting ends; a failure in core arrives as ExecutionException.
        fitAsync(graph).get();
    }

    /**
     * Return the trained vertex vectors. The frame includes the vertex id as an additional column "vertex_id".
     * A single vertex vector "v" may be accessed as a row frame with the lookup function. For example:
     * <pre>
     * {@code
     * // for some intValue = 42
     * PgxFrame frame = model.getTrainedVertexVectorsAsync().get();
     * // The value intValue may either be a long or "42" depending on the vertex id type of the graph.
     * RowFrame rowFrame = frame.lookup(PgxVertex.VERTEX_ID_PROPERTY_KEY, intValue); // locate the row where the "vertex_id" (of type Object) equals 42
     * }
     * </pre>
     *
     * @return the trained vertex vectors in a frame
     */
    public PgxFuture<PgxFrame> getTrainedVertexVectorsAsync() {
        // The frame is built with this model's session, core and keystore suppliers.
        return core.getTrainedVertexVectorsDeepWalkModel(session.getSessionContext(), modelMetadata.getModelName())
                .thenApply((frameMetaData) -> new PgxFrameImpl(session, core, frameMetaData, keystorePathSupplier, keystorePasswordSupplier));
    }

    /**
     * Return the trained vertex vectors as a frame. The frame includes the vertex id as an additional column "vertex_id".
     * A single vertex vector "v" may be accessed as a row frame with the lookup function.
     *
     * @return the trained vertex vectors in a frame
     */
    public PgxFrame getTrainedVertexVectors() throws ExecutionException, InterruptedException {
        return getTrainedVertexVectorsAsync().get();
    }

    /**
     * @param vertexIdObject the vertexID of the center vertex for which the nearest vertices are computed
     * @param k              the number of similar vertices
     * @return a frame containing the similar vertices and scores
     * @see DeepWalkModel#computeSimilarsAsync(List, int) method for multiple vertex inference.
     */
    public PgxFuture<PgxFrame> computeSimilarsAsync(Object vertexIdObject, int k) {
        // Ids travel as strings, so a Long 42 and the String "42" give the same request. A null id
        // becomes "null" instead of throwing.
        String vertexId = String.valueOf(vertexIdObject);
        return core.computeSimilarsDeepWalkModel(session.getSessionContext(), modelMetadata.getModelName(), vertexId, k)
                .thenApply(
                        (frameMetaData) -> new PgxFrameImpl(session, core, frameMetaData, keystorePathSupplier, keystorePasswordSupplier));
    }

    /**
     * @param vertexId the centroid vertex for which the nearest vertices are computed
     * @param k        the number of requested top k similar vertices
     * @return a frame containing the similar vertices and scores
     * @throws ExecutionException   when the get call terminates with an exception.
     * @throws InterruptedException when the blocking get call is interrupted.
     */
    public PgxFrame computeSimilars(Object vertexId, int k) throws ExecutionException, InterruptedException {
        return computeSimilarsAsync(vertexId, k).get();
    }

    /**
     * @param vertexIdObjects a list id centroids
     * @param k               the number of similar vertices
     * @return a pgx frame containing the top k similar vertices
     */
    public PgxFuture<PgxFrame> computeSimilarsAsync(List<Object> vertexIdObjects, int k) {
        // Lists.transform is a lazy view: each id is converted when it is read, not here. A null
        // element therefore fails with NullPointerException at that point.
        List<String> vertexIds = Lists.transform(vertexIdObjects, Functions.toStringFunction());
        return core.computeSimilarsBatchedDeepWalkModel(session.getSessionContext(), modelMetadata.getModelName(), vertexIds, k).thenApply(
                (frameMetaData) -> new PgxFrameImpl(session, core, frameMetaData, keystorePathSupplier, keystorePasswordSupplier));
    }

    /**
     * @param vertexIds the list of centroid vertices for which the nearest are computed
     * @param k         the number of requested top k similar vertices
     * @return a frame containing the similar vertices and scores
     * @throws ExecutionException   when the get call terminates with an exception.
     * @throws InterruptedException when the blocking get call is interrupted.
     */
    public PgxFrame computeSimilars(List<Object> vertexIds, int k) throws ExecutionException, InterruptedException {
        return computeSimilarsAsync(vertexIds, k).get();

    }

    public PgxFuture<Void> storeAsync(String path, String key) {
        // Overwrite is not set here, so the exporter's default applies.
        return export().file().path(path).key(key).storeAsync();
    }

    public PgxFuture<Void> storeAsync(String path, String key, boolean overwrite) {
        // Same as the two-argument form, but overwrite is passed explicitly.
        return export().file().path(path).key(key).overwrite(overwrite).storeAsync();
    }

    public void store(String path, String key) throws ExecutionException, InterruptedException {
        storeAsync(path, key).get();
    }

    public void store(String path, String key, boolean overwrite) throws ExecutionException, InterruptedException {
        storeAsync(path, key, overwrite).get();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PgxFuture<Void> destroyAsync() {
        // Removes the model in core by name. The getters on this object still answer from the
        // local metadata afterwards.
        return core.destroyMlModel(session.getSessionContext(), modelMetadata.getModelName());
    }

    /**
     * Blocking version of {@link #destroyAsync()}.
     */
    public void destroy() throws ExecutionException, InterruptedException {
        destroyAsync().get();
    }

    /**
     * @return the negative sampling rate used for negative examples in the training
     */
    public int getNegativeSample() {
        return modelMetadata.getNegativeSample();
    }

    /**
     * @return the minimal sub sampling fraction used for more representative training Ex: `1e-3`
     */
    public double getSampleRate() {
        return modelMetadata.getSampleRate();
    }

    /**
     * @return the minimal word frequency filter less frequent words will not be incorporated in the training
     */
    public int getMinWordFrequency() {
        return modelMetadata.getMinWordFrequency();
    }

    /**
     * @return the batch size used during training
     */
    public int getBatchSize() {
        return modelMetadata.getBatchSize();
    }

    /**
     * @return the number of epochs over the graph
     */
    public int getNumEpochs() {
        return modelMetadata.getNumEpochs();
    }

    /**
     * @return the final vector size for each of the nodes in the graph
     */
    public int getLayerSize() {
        return modelMetadata.getLayerSize();
    }

    /**
     * @return the learning rate of the training
     */
    public double getLearningRate() {
        return modelMetadata.getLearningRate();
    }

    /**
     * @return the minimal learning rate for the final learning rate
     */
    public double getMinLearningRate() {
        return modelMetadata.getMinLearningRate();
    }

    /**
     * @return the size of the window for the Skip-gram training Context tokens used to predict
     * the current token: `window = 1`:`current token: ["foo", "bar", "foobar"]` <br>
     * `context: ["foo", "bar]` <br>
     * `current token: "bar"` <br>
     * `left token : ["foo"]` <br>
     * `right token : ["foobar"]`
     */
    public int getWindowSize() {
        return modelMetadata.getWindowSize();
    }

    /**
     * @return the number of vertices visits on every vertex
     */
    public int getWalkLength() {
        return modelMetadata.getWalkLength();
    }

    /**
     * @return the number of generated deep walks per vertex
     */
    public int getWalksPerVertex() {
        return modelMetadata.getWalksPerVertex();
    }

    /**
     * @return the Skip-gram loss
     */
    public double getLoss() {
        // Reflects the last fit on this object that completed normally.
        return modelMetadata.getLoss();
    }

    /**
     * @return the seed used for random initialization
     */
    public double getSeed() {
        return modelMetadata.getSeed();
    }

    /**
     * @return true if the accelerator is enabled
     */
    public boolean isEnableAccelerator() {
        return modelMetadata.isEnableAccelerator();
    }
}
