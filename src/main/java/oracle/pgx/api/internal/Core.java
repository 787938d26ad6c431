package oracle.pgx.api.internal;

import java.util.Collection;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import oracle.pgx.api.GmCompilerOptimization;
import oracle.pgx.api.GraphMetaData;
import oracle.pgx.api.Namespace;
import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.SessionContext;
import oracle.pgx.api.executionenvironment.ExecutionEnvironmentField;
import oracle.pgx.api.expansion.internal.GraphExpansionConfig;
import oracle.pgx.api.frames.internal.GraphFrameDeclaration;
import oracle.pgx.api.frames.schema.ColumnDescriptor;
import oracle.pgx.api.internal.mllib.DeepWalkModelMetadata;
import oracle.pgx.api.internal.mllib.GnnExplanationMetaData;
import oracle.pgx.api.internal.mllib.ModelMetadata;
import oracle.pgx.api.internal.mllib.SupervisedEdgeWiseModelMetadata;
import oracle.pgx.api.internal.mllib.SupervisedGnnExplainerConfig;
import oracle.pgx.api.internal.mllib.SupervisedGraphWiseModelMetadata;
import oracle.pgx.api.internal.mllib.UnsupervisedEdgeWiseModelMetadata;
import oracle.pgx.api.internal.mllib.UnsupervisedGnnExplainerConfig;
import oracle.pgx.api.internal.mllib.UnsupervisedGraphWiseModelMetadata;
import oracle.pgx.common.Either;
import oracle.pgx.common.PgxId;
import oracle.pgx.common.types.CollectionType;
import oracle.pgx.common.types.Direction;
import oracle.pgx.common.types.EntityType;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ChangeTrackingMap;
import oracle.pgx.config.FileEntityProviderConfig;
import oracle.pgx.config.GraphBuilderConfig;
import oracle.pgx.config.GraphConfig;
import oracle.pgx.config.IdGenerationStrategy;
import oracle.pgx.config.OnAddExistingElement;
import oracle.pgx.config.OnInvalidChange;
import oracle.pgx.config.OnRequiredConversion;
import oracle.pgx.config.internal.PgqlOption;
import oracle.pgx.config.mllib.ModelLoadingConfiguration;
import oracle.pgx.config.mllib.ModelStoringConfiguration;
import oracle.pgx.loaders.location.GraphLocation;

/**
 * The operations of the graph engine. Every request is asynchronous and, except {@link #createSession}, runs under the
 * given session context. Graphs, properties, collections and frames are addressed by their {@link PgxId}, maps,
 * scalars, programs, models, result sets and prepared statements by their name or id string. Entities (vertices and
 * edges) travel in their serialized form: the key for the default provider, else an {@link Entity}.
 *
 * <p>An implementation is handed out by {@link ApiProvider#createCore}.
 */
public interface Core {

    // ---- sessions and execution environment ----

    /** Creates a session for the given source with optional idle and task timeouts; answers its context. */
    PgxFuture<SessionContext> createSession(String source, Long idleTimeout, Long taskTimeout, TimeUnit unit);

    /** Destroys the session and everything it owns. */
    PgxFuture<Void> destroySession(SessionContext ctx);

    /** Sets the idle timeout of the session. */
    PgxFuture<Void> setSessionIdleTimeout(SessionContext ctx, long idleTimeout, TimeUnit unit);

    /**
     * Sets a field of the session's execution environment; {@code environment} names a sub-environment (e.g.
     * "analysis"), null means the session itself.
     */
    PgxFuture<Void> updateExecutionEnvironment(SessionContext ctx, String environment, ExecutionEnvironmentField field,
            Object value);

    // ---- graph reading and lifecycle ----

    /** Answers a graph config describing the graph at the given location, without loading it. */
    PgxFuture<GraphConfig> describeGraph(SessionContext ctx, GraphLocation location);

    /** Loads the graph of the config (or finds it loaded already); answers it under the given or a new name. */
    PgxFuture<Graph> loadGraphWithProperties(SessionContext ctx, GraphConfig config, String newGraphName);

    /** Reloads the graph from its source if needed; answers the latest snapshot. */
    PgxFuture<Graph> refresh(SessionContext ctx, PgxId graphId, boolean blockIfFull);

    /** Answers the snapshot of the graph with the given creation timestamp; -1 means the latest snapshot. */
    PgxFuture<Graph> checkout(SessionContext ctx, PgxId graphId, long creationTimestamp);

    /** Answers the graph with the given id. */
    PgxFuture<Graph> getGraphResult(SessionContext ctx, PgxId graphId);

    /** Answers the graph with the given name in the namespace (null = private, then public), or null. */
    PgxFuture<Graph> getGraphResultByName(SessionContext ctx, Namespace namespace, String graphName);

    /** Answers the names of the graphs visible in the namespace (null = all visible). */
    PgxFuture<Collection<String>> getGraphs(SessionContext ctx, Namespace namespace);

    /** Answers the metadata of the available snapshots of the graph, newest first. */
    PgxFuture<Deque<GraphMetaData>> getAvailableSnapshots(SessionContext ctx, PgxId graphId);

    /** Answers the vertex or edge properties of the graph. */
    PgxFuture<List<Property>> getGraphProperties(SessionContext ctx, PgxId graphId, EntityType entityType);

    /** Destroys the graph (this session's reference to it). */
    PgxFuture<Void> destroyGraph(SessionContext ctx, PgxId graphId);

    /** Expands the graph with data read as the expansion config says; answers the expanded graph or snapshot. */
    PgxFuture<Graph> expandGraph(SessionContext ctx, PgxId graphId, GraphExpansionConfig expansionConfig);

    // ---- graph building and change sets ----

    /** Uploads vertex and edge changes under the builder name, for a later buildGraph/buildNewGraphSnapshot. */
    PgxFuture<Void> addChanges(SessionContext ctx, String builderName,
            List<? extends ChangeTrackingMap.ChangeSetEntry<?, VertexChanges>> vertexChanges,
            List<ChangeTrackingMap.ChangeSetEntry<Object, EdgeChanges>> edgeChanges, PgxId oldGraphId,
            OnAddExistingElement onAddExistingVertex, OnAddExistingElement onAddExistingEdge,
            OnInvalidChange onInvalidChange, OnRequiredConversion onRequiredConversion,
            IdGenerationStrategy vertexIdGenerationStrategy, IdGenerationStrategy edgeIdGenerationStrategy);

    /** Builds a new graph from the changes uploaded under the builder name; answers it. */
    PgxFuture<Graph> buildGraph(SessionContext ctx, PgxId oldGraphId, String builderName, IdType vertexIdType,
            Map<String, PropertyType> vertexProperties, Map<String, PropertyType> edgeProperties, String newGraphName,
            GraphBuilderConfig config, String dataSourceVersion);

    /** Applies the changes uploaded under the builder name to the graph as a new snapshot; answers it. */
    PgxFuture<Graph> buildNewGraphSnapshot(SessionContext ctx, PgxId graphId, String builderName, IdType vertexIdType,
            Map<String, PropertyType> vertexProperties, Map<String, PropertyType> edgeProperties,
            GraphBuilderConfig config, String dataSourceVersion);

    /** Creates a graph from the frames of the declaration; answers it. */
    PgxFuture<Graph> createGraphFromFrames(SessionContext ctx, GraphFrameDeclaration declaration);

    // ---- Green-Marl programs ----

    /** Compiles the program code; answers the result (success, metadata, error message). */
    PgxFuture<CompilationResult> createAnalysis(SessionContext ctx, String code, boolean parallel,
            List<GmCompilerOptimization> disabledOptimizations, boolean verbose, boolean overwrite);

    /** Answers the metadata of the compiled program with the given id. */
    PgxFuture<CompiledProgramMetaData> getAnalysisMetaData(SessionContext ctx, String analysisId);

    /** Answers the ids of the compiled programs of the session. */
    PgxFuture<Set<String>> getAvailableAnalysisIds(SessionContext ctx);

    /** Destroys the compiled program with the given id. */
    PgxFuture<Void> destroyAnalysis(SessionContext ctx, String analysisId);

    // ---- PGQL ----

    /** Runs a SELECT query; answers its result set. */
    PgxFuture<PgqlResultSetProxy> queryPgql(SessionContext ctx, String query, List<PgqlOption> options);

    /**
     * Runs any PGQL statement on the given graph (null = the one the statement names); answers the result set of
     * a SELECT, else null (or a result set whose create-property-graph config is set).
     */
    PgxFuture<PgqlResultSetProxy> executePgql(SessionContext ctx, PgxId graphId, String statement,
            List<PgqlOption> options);

    /** Prepares a PGQL statement with bind variables; answers the prepared statement. */
    default PgxFuture<PreparedStatementProxy> preparePgql(SessionContext ctx, String statement) {
        return preparePgql(ctx, null, statement);
    }

    /**
     * Prepares a PGQL statement with bind variables on the given graph (null = the one the statement names);
     * answers the prepared statement.
     */
    PgxFuture<PreparedStatementProxy> preparePgql(SessionContext ctx, PgxId graphId, String statement);

    /**
     * Executes the prepared statement with the bind values (1-based index to value, arrays as lists); answers the
     * result set of a SELECT, else null.
     */
    PgxFuture<PgqlResultSetProxy> executePreparedStatement(SessionContext ctx, String statementId,
            Map<Integer, Object> bindValues);

    /** Destroys the prepared statement. */
    PgxFuture<Void> destroyPreparedStatement(SessionContext ctx, String statementId);

    /** Answers the query plan of the query. */
    PgxFuture<oracle.pgx.api.Operation> explainPgql(SessionContext ctx, String query);

    /** Answers the result set with the given id, or null. */
    PgxFuture<PgqlResultSetProxy> getPgqlResultSet(SessionContext ctx, String resultSetId);

    /** Answers up to {@code size} rows of the result set starting at row {@code start} (0-based). */
    PgxFuture<List<List<Object>>> getPgqlResultRows(SessionContext ctx, String resultSetId, long start, int size);

    /** Destroys the result set. */
    PgxFuture<Void> destroyPgqlResultSet(SessionContext ctx, String resultSetId);

    // ---- collections, maps and scalars ----

    /** Creates a collection of the given kind and element type; answers its proxy (id, name). */
    PgxFuture<CollectionProxy> createCollection(SessionContext ctx, CollectionType type, PropertyType elementType,
            String name);

    /** Answers the proxy of the collection (size, elements). */
    PgxFuture<CollectionProxy> getCollectionProxy(SessionContext ctx, PgxId collectionId);

    /** Adds the (serialized) elements to the collection. */
    PgxFuture<Void> addAllToCollection(SessionContext ctx, PgxId collectionId, Collection<?> elements);

    /** Removes the (serialized) elements from the collection. */
    PgxFuture<Void> removeAllFromCollection(SessionContext ctx, PgxId collectionId, Collection<?> elements);

    /** Answers whether the collection contains the (serialized) element. */
    PgxFuture<Boolean> containsElement(SessionContext ctx, PgxId collectionId, Object element);

    /** Destroys the collection. */
    PgxFuture<Void> destroyCollection(SessionContext ctx, PgxId collectionId);

    /** Creates a session-bound map; answers its proxy (its id is the map name). */
    PgxFuture<MapProxy<Object, Object>> createMap(SessionContext ctx, PropertyType keyType, PropertyType valueType,
            String name);

    /** Answers the proxy of the map (size, get, entries, keys). */
    PgxFuture<MapProxy<Object, Object>> getMapProxy(SessionContext ctx, String mapName);

    /** Puts an entry into the map. */
    PgxFuture<Void> setMapEntry(SessionContext ctx, String mapName, Object key, Object value);

    /** Removes the key from the map; answers whether it was there. */
    PgxFuture<Boolean> removeMapEntry(SessionContext ctx, String mapName, Object key);

    /** Destroys the map. */
    PgxFuture<Void> destroyMap(SessionContext ctx, String mapName);

    /** Creates a graph-bound scalar of the given type and dimension (0 = not a vector); answers its name. */
    PgxFuture<String> createScalar(SessionContext ctx, PgxId graphId, PropertyType type, int dimension, String name);

    /** Answers the value of the scalar. */
    PgxFuture<ScalarValue<Comparable<?>>> getScalarValue(SessionContext ctx, String scalarName);

    /** Sets the value of the scalar. */
    PgxFuture<Void> setScalarValue(SessionContext ctx, String scalarName, Object value);

    /** Destroys the scalar. */
    PgxFuture<Void> destroyScalar(SessionContext ctx, String scalarName);

    // ---- entities and properties ----

    /** Answers the value of the property for the (serialized) entity. */
    PgxFuture<PropertyValue> getPropertyValue(SessionContext ctx, PgxId graphId, PgxId propertyId,
            EntityType entityType, Object entity);

    /**
     * Sets the property for the (serialized) entities of the map keys to the map values; {@code defaultValue},
     * if not null, is set for all other entities.
     */
    <V> PgxFuture<Void> setProperty(SessionContext ctx, PgxId graphId, PgxId propertyId, EntityType entityType,
            Map<Object, V> values, V defaultValue);

    /** Answers whether the graph has a vertex or edge with the given key. */
    PgxFuture<Boolean> exists(SessionContext ctx, PgxId graphId, EntityType entityType, IdType idType, Object key);

    /** Answers the vertex or edge with the given key ({@link Vertex} or {@link Edge}). */
    <E extends Entity> PgxFuture<E> getEntity(SessionContext ctx, PgxId graphId, EntityType entityType, IdType idType,
            Object key);

    /** Answers the number of outgoing, incoming or all edges of the vertex with the given key. */
    PgxFuture<Long> getEdgeCount(SessionContext ctx, PgxId graphId, String vertexKey, Direction direction);

    /** Answers the label of the (serialized) edge. */
    PgxFuture<EdgeLabel> getEdgeLabel(SessionContext ctx, PgxId graphId, Object edge);

    /** Answers the labels of the (serialized) vertex. */
    PgxFuture<VertexLabels> getVertexLabels(SessionContext ctx, PgxId graphId, Object vertex);

    /** Answers the outgoing, incoming or all edges of the (serialized) vertex. */
    PgxFuture<Either<Collection<Edge>, CollectionProxy>> getEdges(SessionContext ctx, PgxId graphId, Object vertex,
            Direction direction);

    /** Answers the neighbours of the (serialized) vertex in the given direction. */
    PgxFuture<Either<Collection<Vertex>, CollectionProxy>> getNeighbors(SessionContext ctx, PgxId graphId,
            Object vertex, Direction direction, IdType idType);

    /** Answers the source (INCOMING) or destination (OUTGOING) vertex of the (serialized) edge. */
    PgxFuture<Vertex> getVertexFromEdge(SessionContext ctx, PgxId graphId, Object edge, Direction direction);

    // ---- frames ----

    /** Creates a frame with the given schema and columns (column name to values); answers its metadata. */
    PgxFuture<FrameMetaData> createFrame(SessionContext ctx, List<ColumnDescriptor> schema,
            Map<String, List<Object>> columns, String name);

    /** Loads a frame from the file provider config (name, files, format, columns as properties); answers its metadata. */
    PgxFuture<FrameMetaData> loadFrame(SessionContext ctx, FileEntityProviderConfig config);

    /** Stores the frame as the file provider config says. */
    PgxFuture<Void> storeFrame(SessionContext ctx, PgxId frameId, FileEntityProviderConfig config, boolean overwrite);

    /** Destroys the frame. */
    PgxFuture<Void> destroyFrame(SessionContext ctx, PgxId frameId);

    /** Flattens the vector columns of the frame (all if none given); answers the resulting frame. */
    PgxFuture<FrameMetaData> flattenFrame(SessionContext ctx, PgxId frameId, boolean inPlace, String[] columns);

    /** Keeps the first n rows; answers the resulting frame. */
    PgxFuture<FrameMetaData> frameHead(SessionContext ctx, PgxId frameId, long numRows, boolean inPlace);

    /** Keeps the last n rows; answers the resulting frame. */
    PgxFuture<FrameMetaData> frameTail(SessionContext ctx, PgxId frameId, long numRows, boolean inPlace);

    /** Selects and renames columns (old name to new name, in output order); answers the resulting frame. */
    PgxFuture<FrameMetaData> selectFrame(SessionContext ctx, PgxId frameId, LinkedHashMap<String, String> columns,
            boolean inPlace);

    /** Appends the rows of the other frames; answers the resulting frame. */
    PgxFuture<FrameMetaData> frameUnion(SessionContext ctx, PgxId frameId, PgxId other, PgxId[] others);

    /** Joins two frames on the given columns, prefixing their column names; answers the resulting frame. */
    PgxFuture<FrameMetaData> joinFrame(SessionContext ctx, PgxId left, PgxId right, String leftOn, String rightOn,
            String leftPrefix, String rightPrefix);

    /** Answers the number of rows of the frame. */
    PgxFuture<Long> frameCount(SessionContext ctx, PgxId frameId);

    /** Answers a text table of numResults rows starting at row from. */
    PgxFuture<String> printFrame(SessionContext ctx, PgxId frameId, long numResults, long from, boolean truncate,
            String lineSeparator);

    /** Answers the frame as a PGQL result set. */
    PgxFuture<PgqlResultSetProxy> frameToPgqlResultSet(SessionContext ctx, PgxId frameId);

    // ---- ML models ----

    /** Destroys the model. */
    PgxFuture<Void> destroyMlModel(SessionContext ctx, String modelName);

    /** Stores the model as the configuration says. */
    PgxFuture<Void> storeMlModel(SessionContext ctx, String modelName, ModelStoringConfiguration config);

    /** Loads a model; answers its metadata (the subtype of its kind). */
    PgxFuture<ModelMetadata> loadMlModel(SessionContext ctx, ModelLoadingConfiguration config);

    /** Creates a DeepWalk model; answers its metadata with its name. */
    PgxFuture<DeepWalkModelMetadata> createDeepWalkModel(SessionContext ctx, DeepWalkModelMetadata metadata);

    /** Creates a supervised GraphWise model; answers its metadata with its name. */
    PgxFuture<SupervisedGraphWiseModelMetadata> createSupervisedGraphWiseModel(SessionContext ctx,
            SupervisedGraphWiseModelMetadata metadata);

    /** Creates an unsupervised GraphWise model; answers its metadata with its name. */
    PgxFuture<UnsupervisedGraphWiseModelMetadata> createUnsupervisedGraphWiseModel(SessionContext ctx,
            UnsupervisedGraphWiseModelMetadata metadata);

    /** Creates a supervised EdgeWise model; answers its metadata with its name. */
    PgxFuture<SupervisedEdgeWiseModelMetadata> createSupervisedEdgeWiseModel(SessionContext ctx,
            SupervisedEdgeWiseModelMetadata metadata);

    /** Creates an unsupervised EdgeWise model; answers its metadata with its name. */
    PgxFuture<UnsupervisedEdgeWiseModelMetadata> createUnsupervisedEdgeWiseModel(SessionContext ctx,
            UnsupervisedEdgeWiseModelMetadata metadata);

    /** Trains the DeepWalk model on the graph; answers the training loss. */
    PgxFuture<Double> fitDeepWalkModel(SessionContext ctx, String modelName, PgxId graphId);

    /** Trains the model on the graph; answers its updated metadata. */
    PgxFuture<SupervisedGraphWiseModelMetadata> fitSupervisedGraphWiseModel(SessionContext ctx, String modelName,
            PgxId graphId);

    /** Trains the model on the graph, validating on the other; answers its updated metadata. */
    PgxFuture<SupervisedGraphWiseModelMetadata> fitSupervisedGraphWiseModel(SessionContext ctx, String modelName,
            PgxId trainGraphId, PgxId validationGraphId);

    /** Trains the model on the graph; answers its updated metadata. */
    PgxFuture<UnsupervisedGraphWiseModelMetadata> fitUnsupervisedGraphWiseModel(SessionContext ctx, String modelName,
            PgxId graphId);

    /** Trains the model on the graph, validating on the other; answers its updated metadata. */
    PgxFuture<UnsupervisedGraphWiseModelMetadata> fitUnsupervisedGraphWiseModel(SessionContext ctx, String modelName,
            PgxId trainGraphId, PgxId validationGraphId);

    /** Trains the model on the graph; answers its updated metadata. */
    PgxFuture<SupervisedEdgeWiseModelMetadata> fitSupervisedEdgeWiseModel(SessionContext ctx, String modelName,
            PgxId graphId);

    /** Trains the model on the graph, validating on the other; answers its updated metadata. */
    PgxFuture<SupervisedEdgeWiseModelMetadata> fitSupervisedEdgeWiseModel(SessionContext ctx, String modelName,
            PgxId trainGraphId, PgxId validationGraphId);

    /** Trains the model on the graph; answers its updated metadata. */
    PgxFuture<UnsupervisedEdgeWiseModelMetadata> fitUnsupervisedEdgeWiseModel(SessionContext ctx, String modelName,
            PgxId graphId);

    /** Trains the model on the graph, validating on the other; answers its updated metadata. */
    PgxFuture<UnsupervisedEdgeWiseModelMetadata> fitUnsupervisedEdgeWiseModel(SessionContext ctx, String modelName,
            PgxId trainGraphId, PgxId validationGraphId);

    /** Answers a frame of the trained vertex vectors of the DeepWalk model. */
    PgxFuture<FrameMetaData> getTrainedVertexVectorsDeepWalkModel(SessionContext ctx, String modelName);

    /** Answers a frame of the k vertices most similar to the given one. */
    PgxFuture<FrameMetaData> computeSimilarsDeepWalkModel(SessionContext ctx, String modelName, String vertexId,
            int k);

    /** Answers a frame of the k vertices most similar to each of the given ones. */
    PgxFuture<FrameMetaData> computeSimilarsBatchedDeepWalkModel(SessionContext ctx, String modelName,
            List<String> vertexIds, int k);

    /** Answers the training log (epoch, loss) of the model as a frame. */
    PgxFuture<FrameMetaData> getTrainingLogSupervisedGraphWiseModel(SessionContext ctx, String modelName);

    /** Answers the training log (epoch, loss) of the model as a frame. */
    PgxFuture<FrameMetaData> getTrainingLogUnsupervisedGraphWiseModel(SessionContext ctx, String modelName);

    /** Answers the training log (epoch, loss) of the model as a frame. */
    PgxFuture<FrameMetaData> getTrainingLogSupervisedEdgeWiseModel(SessionContext ctx, String modelName);

    /** Answers the training log (epoch, loss) of the model as a frame. */
    PgxFuture<FrameMetaData> getTrainingLogUnsupervisedEdgeWiseModel(SessionContext ctx, String modelName);

    /** Answers a frame of the embeddings of the (serialized) vertices. */
    PgxFuture<FrameMetaData> inferEmbeddingsSupervisedGraphWiseModel(SessionContext ctx, String modelName,
            PgxId graphId, List<Object> vertices);

    /** Answers a frame of the embeddings of the (serialized) vertices. */
    PgxFuture<FrameMetaData> inferEmbeddingsUnsupervisedGraphWiseModel(SessionContext ctx, String modelName,
            PgxId graphId, List<Object> vertices);

    /** Answers a frame of the embeddings of the (serialized) edges. */
    PgxFuture<FrameMetaData> inferEmbeddingsSupervisedEdgeWiseModel(SessionContext ctx, String modelName,
            PgxId graphId, List<Object> edges);

    /** Answers a frame of the embeddings of the (serialized) edges. */
    PgxFuture<FrameMetaData> inferEmbeddingsUnsupervisedEdgeWiseModel(SessionContext ctx, String modelName,
            PgxId graphId, List<Object> edges);

    /** Answers a frame of the logits of the (serialized) vertices. */
    PgxFuture<FrameMetaData> inferLogitsSupervisedGraphWiseModel(SessionContext ctx, String modelName, PgxId graphId,
            List<Object> vertices);

    /** Answers a frame of the logits of the (serialized) edges. */
    PgxFuture<FrameMetaData> inferLogitsSupervisedEdgeWiseModel(SessionContext ctx, String modelName, PgxId graphId,
            List<Object> edges);

    /** Answers a frame of the labels inferred for the (serialized) vertices. */
    PgxFuture<FrameMetaData> inferLabelsSupervisedGraphWiseModel(SessionContext ctx, String modelName, PgxId graphId,
            List<Object> vertices, float threshold);

    /** Answers a frame of the labels inferred for the (serialized) edges. */
    PgxFuture<FrameMetaData> inferLabelsSupervisedEdgeWiseModel(SessionContext ctx, String modelName, PgxId graphId,
            List<Object> edges, float threshold);

    /** Answers a frame of label metrics of the (serialized) vertices. */
    PgxFuture<FrameMetaData> evaluateLabelsSupervisedGraphWiseModel(SessionContext ctx, String modelName,
            PgxId graphId, List<Object> vertices, float threshold);

    /** Answers a frame of label metrics of the (serialized) edges. */
    PgxFuture<FrameMetaData> evaluateLabelsSupervisedEdgeWiseModel(SessionContext ctx, String modelName,
            PgxId graphId, List<Object> edges, float threshold);

    /** Answers a frame of the inference results (labels, probabilities) of the (serialized) vertices. */
    PgxFuture<FrameMetaData> inferSupervisedGraphWiseModel(SessionContext ctx, String modelName, PgxId graphId,
            List<Object> vertices, float threshold);

    /** Answers a frame of the inference results (labels, probabilities) of the (serialized) edges. */
    PgxFuture<FrameMetaData> inferSupervisedEdgeWiseModel(SessionContext ctx, String modelName, PgxId graphId,
            List<Object> edges, float threshold);

    /** Answers a frame of evaluation metrics of the (serialized) vertices. */
    PgxFuture<FrameMetaData> evaluateSupervisedGraphWiseModel(SessionContext ctx, String modelName, PgxId graphId,
            List<Object> vertices, float threshold);

    /** Answers a frame of evaluation metrics of the (serialized) edges. */
    PgxFuture<FrameMetaData> evaluateSupervisedEdgeWiseModel(SessionContext ctx, String modelName, PgxId graphId,
            List<Object> edges, float threshold);

    /** Answers a frame of the anomaly scores of the (serialized) vertices. */
    PgxFuture<FrameMetaData> inferAnomalyScoresUnsupervisedGraphWiseModel(SessionContext ctx, String modelName,
            PgxId graphId, List<Object> vertices);

    /** Answers a frame of the anomaly labels of the (serialized) vertices for the threshold. */
    PgxFuture<FrameMetaData> inferAnomalyLabelsUnsupervisedGraphWiseModel(SessionContext ctx, String modelName,
            PgxId graphId, List<Object> vertices, float threshold);

    /** Answers the anomaly score threshold for the contamination factor. */
    PgxFuture<Double> findAnomalyThresholdUnsupervisedGraphWiseModel(SessionContext ctx, String modelName,
            PgxId graphId, List<Object> vertices, float contaminationFactor);

    /** Answers a frame of anomaly label metrics against the given vertex property value. */
    PgxFuture<FrameMetaData> evaluateAnomalyLabelsUnsupervisedGraphWiseModel(SessionContext ctx, String modelName,
            PgxId graphId, List<Object> vertices, String anomalyPropertyName, Object anomalyPropertyValue,
            float threshold);

    /** Answers the explanation (with logits and label) of the inference for the (serialized) vertex. */
    PgxFuture<GnnExplanationMetaData> inferAndGetExplanationSupervisedGraphWiseModel(SessionContext ctx,
            String modelName, PgxId graphId, Object vertex, float threshold, SupervisedGnnExplainerConfig config);

    /** Answers the explanation of the embedding of the (serialized) vertex. */
    PgxFuture<GnnExplanationMetaData> inferAndGetExplanationUnsupervisedGraphWiseModel(SessionContext ctx,
            String modelName, PgxId graphId, Object vertex, UnsupervisedGnnExplainerConfig config);
}
