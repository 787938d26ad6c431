package oracle.pgx.api.mllib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.PgxVertex;
import oracle.pgx.api.VertexProperty;
import oracle.pgx.api.frames.PgxFrame;
import oracle.pgx.api.internal.Core;
import oracle.pgx.api.internal.Graph;
import oracle.pgx.api.internal.mllib.GnnExplanationMetaData;
import oracle.pgx.api.internal.mllib.GraphWiseModelMetadata;
import oracle.pgx.common.PgxId;
import oracle.pgx.config.mllib.GraphWiseBaseConvLayerConfig;
import oracle.pgx.config.mllib.GraphWiseModelConfig;

/**
 * Base class of the GraphWise models.
 */
public abstract class GraphWiseModel<Config extends GraphWiseModelConfig, Metadata extends GraphWiseModelMetadata<Config>, ModelType extends GraphWiseModel<Config, Metadata, ModelType>>
    extends Model<ModelType> {

  /**
   * Package-private and not final, so code in this package can replace the metadata. All config
   * getters below read through it on every call.
   */
  Metadata modelMetadata;

  /**
   * Constructs the {@link PgxGraph} instances returned from PGX out of the {@link PgxSession} and
   * the internal {@link Graph}.
   */
  protected final BiFunction<PgxSession, Graph, PgxGraph> graphConstructor;

  public GraphWiseModel(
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
    return modelMetadata.getModelName();
  }

  /**
   * Asynchronously deletes the model instance on the PGX server.
   */
  @Override
  public PgxFuture<Void> destroyAsync() {
    // The server identifies the model by name, so this relies on getModelName() matching the
    // server-side name.
    return core.destroyMlModel(session.getSessionContext(), modelMetadata.getModelName());
  }

  /**
   * Destroys (deletes) the model instance from the PGX server.
   *
   * @throws ExecutionException if the deletion failed
   * @throws InterruptedException if interrupted while waiting
   */
  public void destroy() throws ExecutionException, InterruptedException {
    destroyAsync().get();
  }

  /**
   * Get the number of training epochs.
   *
   * @return Number of training epochs.
   */
  public int getNumEpochs() {
    return modelMetadata.getConfig().getNumEpochs();
  }

  /**
   * Returns the model's fixed learning rate parameter.
   *
   * @return A double specifying the learning rate parameter of the model.
   */
  public double getLearningRate() {
    return this.modelMetadata.getConfig().getLearningRate();
  }

  /**
   * Returns the model's fixed batch size.
   *
   * @return An int specifying the batch size of the model.
   */
  public int getBatchSize() {
    // Same as modelMetadata.getConfig(); the getters use either form interchangeably.
    return getConfig().getBatchSize();
  }

  /**
   * Get embedding dimension.
   * @return the embedding dimension
   */
  public int getEmbeddingDim() {
    return getConfig().getEmbeddingDim();
  }

  /**
   * Get training Seed value.
   * @return the seed
   */
  public Integer getSeed() {
    // Boxed, so it may be null when no seed is present in the config.
    return getConfig().getSeed();
  }

  public GraphWiseBaseConvLayerConfig[] getConvLayerConfigs() {
    return getConfig().getConvLayerConfigs();
  }

  public List<String> getVertexInputPropertyNames() {
    return getConfig().getVertexInputPropertyNames();
  }

  public List<String> getEdgeInputPropertyNames() {
    return getConfig().getEdgeInputPropertyNames();
  }

  public boolean isFitted() {
    return getConfig().isFitted();
  }

  public double getTrainingLoss(){
    return getConfig().getTrainingLoss();
  }

  public int getInputFeatureDim() {
    return getConfig().getInputFeatureDim();
  }

  public int getEdgeInputFeatureDim() {
    return getConfig().getEdgeInputFeatureDim();
  }

  /**
   *  Getter for the {@link GraphWiseModelConfig} config of the GraphWise model.
   * @return the model config
   */
  public Config getConfig() {
    return modelMetadata.getConfig();
  }

  /**
   * Asynchronously get the training log or diagnostics.
   *
   * @return {@link PgxFrame}: pgx frame with the training log.
   */
  public abstract PgxFuture<PgxFrame> getTrainingLogAsync();

  /**
   *  Get the training log or diagnostics.
   *
   * @return {@link PgxFrame}: pgx frame with the training log.
   * @throws ExecutionException if the request failed
   * @throws InterruptedException if interrupted while waiting
   */
  public PgxFrame getTrainingLog() throws ExecutionException, InterruptedException {
    return getTrainingLogAsync().get();
  }

  /**
   * Asynchronous call to train the model on the given training graph.
   *
   * @param graph Graph for model training.
   * @return The loss value.
   */
  public abstract PgxFuture<Double> fitAsync(PgxGraph graph);

  /**
   * Asynchronous call to train the model on the given training graph performing validation on the provided validation
   * graph.
   *
   * @param trainGraph Graph for model training.
   * @param valGraph Graph for model validation during training.
   * @return The loss value on the training graph.
   */
  public abstract PgxFuture<Double> fitAsync(PgxGraph trainGraph, PgxGraph valGraph);

  /**
   * Train the model on the given training graph and returns the training loss target.
   *
   * @param graph Graph for model training.
   * @return The loss value.
   * @throws ExecutionException if training failed
   * @throws InterruptedException if interrupted while waiting
   */
  public double fit(PgxGraph graph) throws ExecutionException, InterruptedException {
    return fitAsync(graph).get();
  }

  /**
   *  Train the model on the given training graph performing validation on the provided validation graph
   *  and returns the training loss target.
   *
   * @param trainGraph Graph for model training.
   * @param valGraph Graph for model validation during training.
   * @return The loss value on the training graph.
   * @throws ExecutionException if training failed
   * @throws InterruptedException if interrupted while waiting
   */
  public double fit(PgxGraph trainGraph, PgxGraph valGraph) throws ExecutionException, InterruptedException {
    return fitAsync(trainGraph, valGraph).get();
  }

  /**
   * Asynchronously call to infer embeddings for the given vertices.
   *
   * @param graph graph for embeddings inference.
   * @param vertices Iterable collection of vertices to find embeddings for.
   * @return {@link PgxFrame} containing the embeddings calculated for the given vertices.
   */
  public abstract <ID> PgxFuture<PgxFrame> inferEmbeddingsAsync(PgxGraph graph, Iterable<PgxVertex<ID>> vertices);

  /**
   * Call to infer embeddings for the given vertices.
   *
   * @param graph graph for embeddings inference.
   * @param vertices Iterable collection of vertices to find embeddings for.
   * @return {@link PgxFrame} containing the embeddings calculated for the given vertices.
   */
  public <ID> PgxFrame inferEmbeddings(PgxGraph graph, Iterable<PgxVertex<ID>> vertices) {
    // Uses join() rather than get(), so a failure surfaces as an unchecked exception and no
    // checked exceptions are declared.
    return inferEmbeddingsAsync(graph, vertices).join();
  }

  ///////////////////////////////////////////////////////////////////////////////////////
  /// Utility methods
  ///////////////////////////////////////////////////////////////////////////////////////

  /**
   * Serializes the given vertices.
   */
  protected <ID> List<Object> serializeVertices(Iterable<PgxVertex<ID>> vertices) {
    // Keeps the iteration order of the input; an empty iterable yields an empty list.
    List<Object> serializedVertices = new ArrayList<>();
    vertices.forEach(v -> serializedVertices.add(v.serialize()));
    return serializedVertices;
  }

  /**
   * Process the explanation metadata and return the {@link GnnExplanation} object.
   * @param graph the explained graph
   * @param gnnExplanationMetaData the explanation metadata
   * @return the explanation
   */
  protected <ID> GnnExplanation<ID> processExplanationResult(
      PgxGraph graph,
      GnnExplanationMetaData gnnExplanationMetaData
  ) {
    // The importance graph arrives as an internal Graph and must be wrapped with this session
    // before its properties can be queried.
    PgxGraph importanceGraph = graphConstructor.apply(session, gnnExplanationMetaData.getImportanceGraph());
    PgxId importancePropId = gnnExplanationMetaData.getVertexImportancePropertyId();
    // The vertex importance property is looked up by id on the importance graph. If no property
    // has that id, an IllegalStateException is thrown. The cast to Float values is unchecked.
    VertexProperty<ID, Float> vertexImportanceProperty =
        (VertexProperty<ID, Float>) importanceGraph.getVertexProperties().stream()
            .filter(p -> p.getPropertyId().equals(importancePropId))
            .findAny()
            .orElseThrow(IllegalStateException::new);
    Map<VertexProperty<ID, ?>, Float> featureImportancePropertyMap = new HashMap<>();
    Map<PgxId, Float> featureImportanceIdMap = gnnExplanationMetaData.getVertexFeatureImportances();
    // Only properties of the explained graph whose ids appear in the importance map are kept. Ids
    // in the map with no matching property are silently dropped.
    for (VertexProperty<?, ?> property : graph.getVertexProperties()) {
      PgxId propertyId = property.getPropertyId();
      if (featureImportanceIdMap.containsKey(propertyId)) {
        // The cast to the caller's ID type is unchecked and relies on the explained graph using
        // that vertex ID type.
        featureImportancePropertyMap.put((VertexProperty<ID, ?>) property,
            featureImportanceIdMap.get(property.getPropertyId()));
      }
    }
    return new GnnExplanation<>(featureImportancePropertyMap, importanceGraph, vertexImportanceProperty,
        gnnExplanationMetaData.getEmbedding());
  }
}
