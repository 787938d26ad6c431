/*
 * Collects vertex and edge additions and resets into a Changes object, checking each vertex ID
 * against the builder's IdType and the configured ID generation strategy before recording
 * anything. Config values may be changed only until the first vertex or edge builder is created,
 * which locks them. Building takes one of two paths. For a GraphChangeSet, or when the server does
 * not create partitioned graphs, the recorded changes are sent to the session core and a graph is
 * built from them. Otherwise the changes are grouped into entities, each entity becomes a frame,
 * the frames are combined into a partitioned graph, and then they are destroyed.
 */
package oracle.pgx.api;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import oracle.pgx.api.frames.PgxFrame;
import oracle.pgx.api.frames.PgxGraphFromFramesCreator;
import oracle.pgx.api.graphbuilder.EdgeBuilderImpl;
import oracle.pgx.api.graphbuilder.VertexBuilderImpl;
import oracle.pgx.api.internal.ApiObject;
import oracle.pgx.api.internal.Changes;
import oracle.pgx.api.internal.EdgeChanges;
import oracle.pgx.api.internal.VertexChanges;
import oracle.pgx.api.internal.partitionedgraphbuilder.FrameFromGraphBuilderEntityCreator;
import oracle.pgx.api.internal.partitionedgraphbuilder.PartitionedGraphBuilderEntity;
import oracle.pgx.api.internal.partitionedgraphbuilder.PartitionedGraphEdgeBuilderEntity;
import oracle.pgx.api.internal.partitionedgraphbuilder.PartitionedGraphVertexBuilderEntity;
import oracle.pgx.common.Pair;
import oracle.pgx.common.PgxId;
import oracle.pgx.common.types.ChangeType;
import oracle.pgx.common.types.EntityType;
import oracle.pgx.common.types.IdStrategy;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ChangeTrackingMap;
import oracle.pgx.common.util.EntityIdConversionHelper;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.common.util.InvalidChangeHandler;
import oracle.pgx.common.util.InvalidChangeHandler.VertexLocation;
import oracle.pgx.config.GraphBuilderConfig;
import oracle.pgx.config.IdGenerationStrategy;
import oracle.pgx.config.OnAddExistingElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Graph builder class.
 * <p>
 * A graph builder collects vertex and edge definitions which are used to build a {@code PgxGraph}.
 *
 * <p>
 * Vertices are added via {@link #addVertex(Object)} or {@link #addVertex()}, which return a
 * {@code VertexBuilder} that can be used to add properties to the vertex definition. <br>
 * Edges are added via the {@code addEdge} methods, which return an {@code EdgeBuilder} that can be
 * used to add properties to the edge definition.
 *
 * <p>
 * Once a vertex or edge builder has been created, the configuration of the graph builder is locked.
 *
 * @param <VID>
 *          vertex ID type of the graph builder
 */
public class GraphBuilderImpl<VID> extends ApiObject implements GraphBuilder<VID> {
    /**
     * Used for a debug line with the parsed config and an info line with the size and property
     * names of each graph built through the core.
     */
    private static final Logger LOG = LoggerFactory.getLogger(GraphBuilderImpl.class);

    /**
     * Read at construction time for the partitioning flag, and used later for core calls, frame
     * creation and graph-from-frames creation.
     */
    protected final PgxSession session;
    /**
     * Modifications applied to this graph builder
     */
    protected final Changes<VID> changes;

    /**
     * A randomly generated UUID identifying the graph builder.
     */
    protected final String graphBuilderName;

    /**
     * Version of the data source that this graph builder refers to. It is passed on when the graph is
     * built.
     */
    protected String dataSourceVersion;

    /**
     * The vertex ID data type of the graph builder.
     */
    protected final IdType idType;

    /**
     * Holds only fields that were set explicitly; getConfigParameter falls back to each field's
     * default. The copy constructor shares this map by reference, not as a copy.
     */
    private final Map<GraphBuilderConfig.Field, Object> configValues;
    /**
     * Read once from the server instance at construction. Unless this is a GraphChangeSet, it
     * selects the frame-based build path in buildAsync.
     */
    private final boolean partitioned;
    /**
     * Can be set only while the config is unlocked. The partitioned path combines it with
     * RETAIN_VERTEX_ID to pick an IdStrategy. The non-partitioned path throws if it is true.
     */
    private boolean partitionedVerticesIds;
    /**
     * Edge counterpart of partitionedVerticesIds, combined with RETAIN_EDGE_ID on the partitioned
     * path.
     */
    private boolean partitionedEdgesIds;
    /**
     * A flag that locks the config of the graph builder. When a new vertex/edge builder is created,
     * the config is locked.
     */
    protected boolean isConfigLocked;

    /**
     * A fresh UUID per builder. The non-partitioned build passes it to both addChanges and
     * buildGraph, which ties the uploaded changes to the build request.
     */
    private static String createRandomGraphBuilderName() {
        return UUID.randomUUID().toString();
    }

    /**
     * Constructs a tracking graph builder.
     *
     * @param session
     *          the session
     * @param idType
     *          the idType of vertex in a graph builder
     * @param intent
     *          indicate whether it is for create a graph or update the graph
     */
    protected GraphBuilderImpl(PgxSession session, IdType idType, Changes.ChangesIntent intent) {
        this.session = session;
        this.changes = new Changes<>(idType, intent);
        this.graphBuilderName = createRandomGraphBuilderName();
        this.idType = idType;
        this.configValues = new EnumMap<>(GraphBuilderConfig.Field.class);
        // Goes through getSession(), which returns the session assigned above, so the session must
        // be assigned first.
        this.partitioned = getSession().getServerInstance().isCreatePartitionedGraphsWithGraphBuilder();
    }

    /* package */GraphBuilderImpl(PgxSession session, IdType idType) {
        // Package-level shortcut that always uses the CREATE intent.
        this(session, idType, Changes.ChangesIntent.CREATE);
    }


    /**
     * Constructs a tracking graph builder.
     *
     * @param base
     *          the base graph builder
     */
    protected GraphBuilderImpl(GraphBuilderImpl<VID> base) {
        this.session = base.session;
        // Shares the base's Changes by reference, so anything added through either builder lands
        // in the same change set. assertSameGraphBuilder compares Changes by identity.
        this.changes = base.changes;
        this.graphBuilderName = base.graphBuilderName;
        this.idType = base.idType;
        this.configValues = base.configValues;
        // A builder derived from a base always starts locked, so config setters on it throw
        // immediately.
        this.isConfigLocked = true;
        this.partitioned = base.partitioned;
    }

    /**
     * Guard method which throws an exception if a {@link GraphBuilderConfig.Field} config parameter is
     * not set the expected value.
     *
     * @param configField
     *          config field to check the current value of
     * @param validIdGenerationStrategy
     *          the only allowed {@link IdGenerationStrategy} that should be set for the given
     *          <code>configField</code>
     * @param entityType
     *          the type of the current graph entity
     * @throws UnsupportedOperationException
     *           if the given {@link GraphBuilderConfig.Field} is not set to the specified
     *           {@link IdGenerationStrategy}
     */
    protected void expectedIdGenerationStrategy(
            GraphBuilderConfig.Field configField,
            IdGenerationStrategy validIdGenerationStrategy,
            EntityType entityType) {
        // getConfigParameter returns the field default when nothing was set. For example, after
        // setVertexIdGenerationStrategy(AUTO_GENERATED), calling addVertex(id), which expects
        // USER_IDS, throws here.
        IdGenerationStrategy currentMode = (IdGenerationStrategy) getConfigParameter(configField);
        if (!currentMode.equals(validIdGenerationStrategy)) {
            throw new UnsupportedOperationException(
                    ErrorMessages.getMessage(
                            "INVALID_ID_GENERATION_STRATEGY",
                            entityType,
                            currentMode,
                            validIdGenerationStrategy));
        }
    }

    /**
     * Create a vertex builder for the given vertex ID and lock the config.
     *
     * @return a vertex builder
     */
    protected VertexBuilder<VID> getVertexBuilder(VID vertexId, boolean isIgnored) {
        // The config is locked even when the returned builder is ignored. An invalid vertex ID
        // therefore still freezes the configuration.
        VertexBuilderImpl<VID> vertexBuilder = new VertexBuilderImpl<>(this, vertexId, isIgnored);
        isConfigLocked = true;
        return vertexBuilder;
    }

    /**
     * Create an edge builder for the given edge ID and lock the config.
     *
     * @return an edge builder
     */
    protected EdgeBuilder<VID> getEdgeBuilder(Object edgeId, boolean isIgnored) {
        // edgeId may be a long, a String, or the -1L placeholder used for ignored auto-ID edges.
        // The config is locked either way.
        EdgeBuilderImpl<VID> edgeBuilder = new EdgeBuilderImpl<>(this, edgeId, isIgnored);
        isConfigLocked = true;
        return edgeBuilder;
    }

    @Override
    public void setDataSourceVersion(String version) {
        // Used only by the non-partitioned build, which passes it to buildGraph. Frame-based
        // builds do not read it.
        dataSourceVersion = version;
    }


    @Override
    public VertexBuilder<VID> addVertex(VID vertexId) {
        InvalidChangeHandler invalidChangeHandler = changes.getInvalidChangeHandler();
        // If the ID cannot be converted to idType, the mismatch is reported to the handler and an
        // ignored builder is returned. Nothing is recorded, and the strategy check is skipped.
        if (!EntityIdConversionHelper.canConvertVertexId(idType, vertexId)) {
            invalidChangeHandler
                    .handleVertexIdMismatch(idType, vertexId, ChangeType.ADD, VertexLocation.STANDALONE);
            return getVertexBuilder(vertexId, true);
        }

        // Replaces the argument with its idType form. The STANDALONE location tells the handler
        // this is a vertex on its own rather than an edge endpoint.
        vertexId = (VID) EntityIdConversionHelper
                .toVertexIdAndLogIfNecessary(idType, vertexId, invalidChangeHandler, VertexLocation.STANDALONE);
        // Runs before anything is recorded, so a wrong strategy throws with the change set
        // untouched.
        expectedIdGenerationStrategy(
                GraphBuilderConfig.Field.VERTEX_ID_GENERATION_STRATEGY,
                IdGenerationStrategy.USER_IDS,
                EntityType.VERTEX);

        changes.addVertex(vertexId);
        // Always returns a non-ignored builder, whatever changes.addVertex reported. addVertex()
        // below instead turns a false result into an ignored builder.
        return getVertexBuilder(vertexId, false);
    }

    @Override
    public VertexBuilder<VID> addVertex() {
        expectedIdGenerationStrategy(
                GraphBuilderConfig.Field.VERTEX_ID_GENERATION_STRATEGY,
                IdGenerationStrategy.AUTO_GENERATED,
                EntityType.VERTEX);

        // The ID comes from Changes, so IDs are generated in the shared change set rather than in
        // this object.
        VID currentImplicitId = changes.getImplicitVertexId();
        boolean success = changes.addVertex(currentImplicitId);
        // A rejected implicit ID gives an ignored builder instead of an exception.
        return getVertexBuilder(currentImplicitId, !success);
    }

    @Override
    public GraphBuilder<VID> resetVertex(VID vertexId) {
        InvalidChangeHandler invalidChangeHandler = changes.getInvalidChangeHandler();
        // An unconvertible ID is reported with a null change type, and the call returns without
        // resetting anything.
        if (!EntityIdConversionHelper.canConvertVertexId(idType, vertexId)) {
            invalidChangeHandler
                    .handleVertexIdMismatch(idType, vertexId, null, VertexLocation.STANDALONE);
            return this;
        }

        vertexId = (VID) EntityIdConversionHelper
                .toVertexIdAndLogIfNecessary(idType, vertexId, invalidChangeHandler, VertexLocation.STANDALONE);
        changes.resetVertex(vertexId);
        return this;
    }

    @Override
    public GraphBuilder<VID> resetVertex(VertexBuilder<VID> vertex) {
        // Rejects vertex builders that do not share this builder's session, Changes, name and old
        // graph ID, and only then resets by the builder's ID.
        assertSameGraphBuilder(this, vertex);
        return resetVertex(vertex.getId());
    }

    @Override
    public GraphBuilder<VID> resetEdge(long edgeId) {
        // Edge IDs are passed straight to Changes with no type check in this class.
        changes.resetEdge(edgeId);
        return this;
    }

    @Override
    public GraphBuilder<VID> resetEdge(String edgeId) {
        changes.resetEdge(edgeId);
        return this;
    }

    @Override
    public EdgeBuilder<VID> addEdge(long edgeId, VID srcVertex, VID dstVertex) {
        // Endpoints given as raw IDs require user vertex IDs. The helper then checks that edge IDs
        // are also user-supplied. These overloads pass true for withLazyVertices, while the
        // VertexBuilder overloads pass false.
        expectedIdGenerationStrategy(
                GraphBuilderConfig.Field.VERTEX_ID_GENERATION_STRATEGY,
                IdGenerationStrategy.USER_IDS,
                EntityType.VERTEX);
        return addEdgeWithoutVertexIdGenerationStrategyCheck(
                edgeId,
                srcVertex,
                dstVertex,
                true);
    }

    @Override
    public EdgeBuilder<VID> addEdge(String edgeId, VID srcVertex, VID dstVertex) {
        expectedIdGenerationStrategy(
                GraphBuilderConfig.Field.VERTEX_ID_GENERATION_STRATEGY,
                IdGenerationStrategy.USER_IDS,
                EntityType.VERTEX);
        // Same checks as the long overload; only the edge ID type differs.
        return addEdgeWithoutVertexIdGenerationStrategyCheck(edgeId, srcVertex, dstVertex, true);
    }

    protected EdgeBuilder<VID> addEdgeWithoutVertexIdGenerationStrategyCheck(
            Object edgeId,
            VID srcVertex,
            VID dstVertex,
            boolean withLazyVertices) {
        InvalidChangeHandler invalidChangeHandler = changes.getInvalidChangeHandler();
        // If either endpoint cannot be converted, this returns an ignored builder that still
        // carries the given edge ID, and nothing is added.
        if (!changes.canConvertSrcAndDstVertexIdTypeAndLogIfNecessary(srcVertex, dstVertex, idType)) {
            return getEdgeBuilder(edgeId, true);
        }


        // Each endpoint is converted with its own location (source or destination) so the handler
        // can report which end needed converting.
        srcVertex =
                (VID) EntityIdConversionHelper
                        .toVertexIdAndLogIfNecessary(idType, srcVertex, invalidChangeHandler, VertexLocation.EDGE_SOURCE);
        dstVertex = (VID) EntityIdConversionHelper
                .toVertexIdAndLogIfNecessary(idType, dstVertex, invalidChangeHandler, VertexLocation.EDGE_DESTINATION);

        // The edge-ID strategy is checked only after both endpoints have passed conversion. An
        // unconvertible endpoint therefore never reaches this check.
        expectedIdGenerationStrategy(
                GraphBuilderConfig.Field.EDGE_ID_GENERATION_STRATEGY,
                IdGenerationStrategy.USER_IDS,
                EntityType.EDGE);
        changes.addEdge(edgeId, srcVertex, dstVertex, withLazyVertices);
        // As in addVertex(VID), the result of changes.addEdge does not affect whether the returned
        // builder is ignored.
        return getEdgeBuilder(edgeId, false);
    }

    @Override
    public EdgeBuilder<VID> addEdge(VID srcVertex, VID dstVertex) {
        expectedIdGenerationStrategy(
                GraphBuilderConfig.Field.VERTEX_ID_GENERATION_STRATEGY,
                IdGenerationStrategy.USER_IDS,
                EntityType.VERTEX);
        return addEdgeWithoutVertexIdGenerationStrategyCheck(srcVertex, dstVertex, true);
    }

    protected EdgeBuilder<VID> addEdgeWithoutVertexIdGenerationStrategyCheck(
            VID srcVertex,
            VID dstVertex,
            boolean withLazyVertices) {
        InvalidChangeHandler invalidChangeHandler = changes.getInvalidChangeHandler();
        if (!changes.canConvertSrcAndDstVertexIdTypeAndLogIfNecessary(srcVertex, dstVertex, idType)) {
            // No implicit edge ID has been taken yet, so -1L is used as the edge ID of the ignored
            // builder.
            return getEdgeBuilder(-1L, true);
        }

        srcVertex = (VID) EntityIdConversionHelper
                .toVertexIdAndLogIfNecessary(idType, srcVertex, invalidChangeHandler, VertexLocation.EDGE_SOURCE);
        dstVertex = (VID) EntityIdConversionHelper
                .toVertexIdAndLogIfNecessary(idType, dstVertex, invalidChangeHandler, VertexLocation.EDGE_DESTINATION);


        expectedIdGenerationStrategy(
                GraphBuilderConfig.Field.EDGE_ID_GENERATION_STRATEGY,
                IdGenerationStrategy.AUTO_GENERATED,
                EntityType.EDGE);
        // Requested only after both conversions and the AUTO_GENERATED edge strategy check have
        // passed.
        long currentImplicitId = changes.getImplicitEdgeId();
        boolean success = changes.addEdge(currentImplicitId, srcVertex, dstVertex, withLazyVertices);

        // A false result from changes.addEdge gives an ignored builder carrying the implicit ID.
        return getEdgeBuilder(currentImplicitId, !success);
    }

    /**
     * Both arguments must be GraphBuilderImpl instances with the identical session and Changes
     * object, an equal name and an equal old graph ID. Any other GraphBuilder implementation is
     * rejected outright. Vertex builders are checked through this same method.
     */
    protected final void assertSameGraphBuilder(GraphBuilder<VID> builder1, GraphBuilder<VID> builder2) {
        if ((builder1 instanceof GraphBuilderImpl) && (builder2 instanceof GraphBuilderImpl)) {
            GraphBuilderImpl<VID> graphBuilder1 = (GraphBuilderImpl<VID>) builder1;
            GraphBuilderImpl<VID> graphBuilder2 = (GraphBuilderImpl<VID>) builder2;
            if (!((graphBuilder1.session == graphBuilder2.session) &&
                    (graphBuilder1.changes == graphBuilder2.changes) &&
                    Objects.equals(graphBuilder1.graphBuilderName, graphBuilder2.graphBuilderName) &&
                    Objects.equals(graphBuilder1.getOldGraphId(), graphBuilder2.getOldGraphId()))) {
                throw new IllegalArgumentException(ErrorMessages.getMessage("CHANGES_COME_FROM_TWO_DIFFERENT_GRAPH_BUILDERS"));
            }
        } else {
            throw new IllegalArgumentException(ErrorMessages.getMessage("CHANGES_COME_FROM_TWO_DIFFERENT_GRAPH_BUILDERS"));
        }
    }

    /**
     * Checks both endpoint builders against the same origin. The raw GraphBuilder parameter is
     * cast back to GraphBuilder<VID>.
     */
    private void assertSameGraphBuilder(
            GraphBuilder originBuilder,
            VertexBuilder<VID> srcVertex,
            VertexBuilder<VID> dstVertex) {
        assertSameGraphBuilder((GraphBuilder<VID>) originBuilder, srcVertex);
        assertSameGraphBuilder((GraphBuilder<VID>) originBuilder, dstVertex);
    }

    @Override
    public EdgeBuilder<VID> addEdge(
            long edgeId,
            VertexBuilder<VID> srcVertex,
            VertexBuilder<VID> dstVertex) {
        // The ownership check runs before either ID is read, so a foreign vertex builder fails
        // without touching the change set.
        assertSameGraphBuilder(this, srcVertex, dstVertex);
        VID srcVertexId = srcVertex.getId();
        VID dstVertexId = dstVertex.getId();
        // The vertex ID strategy is not checked here. The IDs come from existing vertex builders,
        // whose IDs were produced under whichever strategy applied when they were added.
        return addEdgeWithoutVertexIdGenerationStrategyCheck(edgeId, srcVertexId, dstVertexId, false);
    }

    @Override
    public EdgeBuilder<VID> addEdge(
            String edgeId,
            VertexBuilder<VID> srcVertex,
            VertexBuilder<VID> dstVertex) {
        assertSameGraphBuilder(this, srcVertex, dstVertex);
        VID srcVertexId = srcVertex.getId();
        VID dstVertexId = dstVertex.getId();
        return addEdgeWithoutVertexIdGenerationStrategyCheck(edgeId, srcVertexId, dstVertexId, false);
    }

    @Override
    public EdgeBuilder<VID> addEdge(VertexBuilder<VID> srcVertex, VertexBuilder<VID> dstVertex) {
        assertSameGraphBuilder(this, srcVertex, dstVertex);
        VID srcVertexId = srcVertex.getId();
        VID dstVertexId = dstVertex.getId();
        // Auto-ID counterpart, also without withLazyVertices.
        return addEdgeWithoutVertexIdGenerationStrategyCheck(srcVertexId, dstVertexId, false);
    }


    /**
     * Only explicitly set fields are copied, under their string keys. Unset fields are left for
     * GraphBuilderConfig.parse to handle. The config is rebuilt on each call, so it reflects the
     * values at build time.
     */
    protected GraphBuilderConfig createGraphBuilderConfig() {
        Map<String, Object> rawMap = new HashMap<>();
        configValues.forEach((field, o) -> rawMap.put(field.toKey(), o));
        return GraphBuilderConfig.parse(rawMap, true, null);
    }


    @Override
    public final PgxFuture<PgxGraph> buildAsync(String newGraphName) {
        // A GraphChangeSet always takes the core-based path, even when the server creates
        // partitioned graphs for builders.
        boolean isGraphChangeSet = this instanceof GraphChangeSet;
        if (isGraphChangeSet || !partitioned) {
            return buildGraphAsync(newGraphName);
        }
        return buildPartitionedGraphAsync(newGraphName);
    }


    private PgxFuture<PgxGraph> buildPartitionedGraphAsync(String newGraphName) {
        // Both calls are made only for their validation, and their results are discarded. A
        // request for partitioned IDs without retained IDs therefore throws before any frame is
        // created.
        getValidatedVertexIdStrategy();
        getValidatedEdgeIdStrategy();
        List<ChangeTrackingMap.ChangeSetEntry<VID, VertexChanges>> vertexChanges = changes.getVertexChanges();
        List<ChangeTrackingMap.ChangeSetEntry<Object, EdgeChanges>> edgeChanges = changes.getEdgeChanges();
        // The vertex ID type is derived from both vertex and edge changes, and the edge ID type
        // from edge changes alone. Both are passed to every frame creator.
        IdType vertexIdType = Changes.extractVertexIdType(vertexChanges, edgeChanges);
        IdType edgeIdType = Changes.extractEdgeIdType(edgeChanges);
        PartitionedGraphBuilderEntity partitionedGraphBuilderEntity = new PartitionedGraphBuilderEntity();
        // The vertex-ID map is initialized before either entity map is filled.
        partitionedGraphBuilderEntity.initializeVertexIdToEntityMap(vertexChanges);
        Map<String, PartitionedGraphVertexBuilderEntity> vertexEntities =
                partitionedGraphBuilderEntity.initializeAndFillEntitiesData(
                        vertexChanges);
        Map<String, PartitionedGraphEdgeBuilderEntity> edgeEntities =
                partitionedGraphBuilderEntity.initializeAndFillEntitiesData(
                        edgeChanges);
        Map<String, Pair<String, String>> edgeEntityToSrcAndDstEntitiesMapping = new HashMap<>();
        Map<PartitionedGraphBuilderEntity, PgxFuture<PgxFrame>> vertexEntityToFrameMapping = new HashMap<>();
        Map<PartitionedGraphEdgeBuilderEntity, PgxFuture<PgxFrame>> edgeEntityToFrameMapping = new HashMap<>();
        List<PgxFuture<PgxFrame>> frameFutureList = new ArrayList<>();
        try {
            for (String key : vertexEntities.keySet()) {
                PartitionedGraphBuilderEntity vertexEntity = vertexEntities.get(key);
                FrameFromGraphBuilderEntityCreator creator =
                        new FrameFromGraphBuilderEntityCreator(session, vertexEntity, vertexIdType, edgeIdType);
                // If any frame fails to be created, this destroys every frame future recorded so
                // far and rethrows the cause wrapped in a RuntimeException.
                PgxFuture<PgxFrame> framePgxFuture = creator.createFrameAsync().exceptionally(throwable -> {
                    deleteAllCreatedFrames(frameFutureList);
                    throw new RuntimeException(throwable);
                });
                vertexEntityToFrameMapping.put(vertexEntity, framePgxFuture);
                // Synchronized on the same list as deleteAllCreatedFrames, because a failure
                // callback may iterate and clear the list while this loop is still adding to it.
                synchronized (frameFutureList) {
                    frameFutureList.add(framePgxFuture);
                }
            }
            for (String key : edgeEntities.keySet()) {
                PartitionedGraphEdgeBuilderEntity edgeEntity = edgeEntities.get(key);
                String sourceEntity = edgeEntity.getSourceEntityName();
                String destinationEntity = edgeEntity.getDestinationEntityName();
                // Keeps the source and destination entity names per edge entity name so
                // buildGraphFromFrames can register providers and strip them from the name to get
                // the label.
                edgeEntityToSrcAndDstEntitiesMapping
                        .put(edgeEntity.getEntityName(), Pair.of(sourceEntity, destinationEntity));
                FrameFromGraphBuilderEntityCreator creator =
                        new FrameFromGraphBuilderEntityCreator(session, edgeEntity, vertexIdType, edgeIdType);
                // Same cleanup as for vertex frames.
                PgxFuture<PgxFrame> framePgxFuture = creator.createFrameAsync().exceptionally(throwable -> {
                    deleteAllCreatedFrames(frameFutureList);
                    throw new RuntimeException(throwable);
                });
                edgeEntityToFrameMapping.put(edgeEntity, framePgxFuture);
                synchronized (frameFutureList) {
                    frameFutureList.add(framePgxFuture);
                }
            }
        } catch (ExecutionException | InterruptedException e) {
            // join waits until all recorded frames are destroyed before the exception is thrown.
            deleteAllCreatedFrames(frameFutureList).join();
            throw new RuntimeException(e);
        }
        // Completes once every frame future has completed. If any failed, the composed build step
        // is skipped and the failure propagates.
        PgxFuture<Void> allOfFutures = PgxFuture.allOf(frameFutureList);
        return allOfFutures.thenCompose(ignore -> {
            try {
                // By this point every frame future has completed, so the get() calls inside do not
                // wait.
                return buildGraphFromFrames(
                        newGraphName,
                        vertexEntityToFrameMapping,
                        edgeEntityToFrameMapping,
                        edgeEntityToSrcAndDstEntitiesMapping,
                        frameFutureList);
            } catch (ExecutionException | InterruptedException e) {
                // Cleans up and waits before rethrowing, as the catch above does.
                deleteAllCreatedFrames(frameFutureList).join();
                throw new RuntimeException(e);
            }
        });
    }

    private PgxFuture<PgxGraph> buildGraphAsync(String newGraphName) {
        // Partitioned IDs are allowed only on the frame path. Setting either flag makes this path
        // throw.
        if (!partitionedVerticesIds && !partitionedEdgesIds) {
            // getting parameters
            SessionContext sessionContext = session.getSessionContext();
            // A plain builder passes null here, because its getOldGraphId is always empty.
            PgxId oldGraphId = getOldGraphId().orElse(null);
            IdType idType = changes.getIdType();
            Map<String, PropertyType> vertexPropTypes = changes.getVertexPropTypes();
            Map<String, PropertyType> edgePropTypes = changes.getEdgePropTypes();
            OnAddExistingElement addExistingVertexPolicy = changes.getAddExistingVertexPolicy();
            OnAddExistingElement addExistingEdgePolicy = changes.getAddExistingEdgePolicy();
            List<ChangeTrackingMap.ChangeSetEntry<VID, VertexChanges>>
                    vertexChanges = changes.getVertexChanges();
            List<ChangeTrackingMap.ChangeSetEntry<Object, EdgeChanges>>
                    edgeChanges = changes.getEdgeChanges();

            // The config is parsed at build time, so both ID generation strategies reflect the
            // current config values.
            GraphBuilderConfig config = createGraphBuilderConfig();
            IdGenerationStrategy vertexIdGenerationStrategy = config.getVertexIdGenerationStrategy();
            IdGenerationStrategy edgeIdGenerationStrategy = config.getEdgeIdGenerationStrategy();

            LOG.debug("Parsed Graph Builder Config: {}", config);
            // adding the modifications to build graph (the addChanges is asynchronous)
            InvalidChangeHandler invalidChangeHandler = changes.getInvalidChangeHandler();
            // buildGraph runs only after addChanges has completed. It refers to the uploaded
            // changes by graphBuilderName, so both calls must use the same name.
            return session.getCore().addChanges(
                    sessionContext,
                    graphBuilderName,
                    vertexChanges,
                    edgeChanges,
                    oldGraphId,
                    addExistingVertexPolicy,
                    addExistingEdgePolicy,
                    invalidChangeHandler.getInvalidChangePolicy(),
                    invalidChangeHandler.getRquiredConversionPolicy(),
                    vertexIdGenerationStrategy,
                    edgeIdGenerationStrategy)
                    .thenCompose(aVoid -> session.getCore().buildGraph(
                            sessionContext,
                            oldGraphId,
                            graphBuilderName,
                            idType,
                            vertexPropTypes,
                            edgePropTypes,
                            newGraphName,
                            config,
                            dataSourceVersion
                    )).thenApply(graph -> {
                        GraphMetaData metaData = graph.getMetaData();
                        LOG.info(
                                "Created a graph with {} vertices and {} edges. Vertex properties: {}. Edge properties: {}.",
                                metaData.getNumVertices(),
                                metaData.getNumEdges(),
                                graph.getVertexPropertyNames(),
                                graph.getEdgePropertyNames());
                        // Wraps the core graph in a PgxGraph bound to this builder's session.
                        return new PgxGraph(session, graph);
                    });
        } else {
            throw new UnsupportedOperationException(ErrorMessages
                    .getMessage("PARTITIONED_IDS_NOT_SUPPORTED_FOR_NON_PARTITIONED_GRAPHS"));
        }
    }


    private PgxFuture<PgxGraph> buildGraphFromFrames(
            String graphName,
            Map<PartitionedGraphBuilderEntity, PgxFuture<PgxFrame>> vertexEntitiesFrames,
            Map<PartitionedGraphEdgeBuilderEntity, PgxFuture<PgxFrame>> edgeEntitiesFrames,
            Map<String, Pair<String, String>> edgeEntityToSrcAndDstEntities,
            List<PgxFuture<PgxFrame>> frameFutureList) throws ExecutionException, InterruptedException {
        // The graph-from-frames creator receives an empty string instead of null. For example,
        // build() reaches this point with null.
        if (graphName == null) {
            graphName = "";
        }
        PgxGraphFromFramesCreator creator = session.createGraphFromFrames(graphName);
        for (Map.Entry<PartitionedGraphBuilderEntity, PgxFuture<PgxFrame>> s : vertexEntitiesFrames.entrySet()) {
            // Each vertex frame is registered under its entity name, with the entity's ID property
            // as its key column.
            PgxFrame vertexFrame = s.getValue().get();
            String entityName = s.getKey().getEntityName();
            String idPropertyName = s.getKey().getIdPropertyName();
            creator.vertexProvider(entityName, vertexFrame).vertexKeyColumn(idPropertyName);
        }
        for (PartitionedGraphEdgeBuilderEntity key : edgeEntitiesFrames.keySet()) {
            String entityName = key.getEntityName();
            // Both names are looked up by the edge entity's name, using the mapping built while
            // frames were requested.
            String srcVertexEntityName = edgeEntityToSrcAndDstEntities.get(entityName).getFirst();
            String dstVertexEntityName = edgeEntityToSrcAndDstEntities.get(entityName).getSecond();
            PgxFrame edgeFrame = edgeEntitiesFrames.get(key).get();
            String idPropertyName = key.getIdPropertyName();
            String srcIdPropertyName = key.getSrcIdPropertyName();
            String dstIdPropertyName = key.getDstIdPropertyName();
            // the entity name is "<label>_<source entity>_<destination entity>"
            String label = entityName.substring(0, entityName.length() - srcVertexEntityName.length()
                    - dstVertexEntityName.length() - 2);
            // For example, entity "knows_person_person" with source and destination "person" gives
            // 19 - 6 - 6 - 2 = 5, so the label is "knows".
            creator.edgeProvider(entityName, srcVertexEntityName, dstVertexEntityName, edgeFrame).label(label)
                    .sourceVertexKeyColumn(srcIdPropertyName)
                    .destinationVertexKeyColumn(dstIdPropertyName)
                    .edgeKeyColumn(idPropertyName);
        }
        // Both ID strategies are validated again here, as at the start of the partitioned build.
        creator.partitioned(true);
        creator.vertexIdStrategy(getValidatedVertexIdStrategy());
        creator.edgeIdStrategy(getValidatedEdgeIdStrategy());
        // On failure, the frames are destroyed and awaited before the cause is rethrown, so the
        // composed success step is skipped. On success, the frames are destroyed before the graph
        // is returned. Either way, the frames do not outlive the creation attempt.
        return creator.createAsync().exceptionally((Throwable throwable) -> {
            deleteAllCreatedFrames(frameFutureList).join();
            throw new RuntimeException(throwable);
        }).thenCompose(graph -> {
            return deleteAllCreatedFrames(frameFutureList).thenReturn(graph);
        });
    }

    /**
     * Each frame is destroyed once its future completes. A frame whose creation failed makes its
     * destroy future fail instead.
     */
    private PgxFuture<Void> deleteAllCreatedFrames(List<PgxFuture<PgxFrame>> futures) {
        List<PgxFuture<Void>> destroyFrameFutures = new ArrayList<>();
        synchronized (futures) {
            for (PgxFuture<PgxFrame> framePgxFuture : futures) {
                destroyFrameFutures.add(framePgxFuture.thenCompose(PgxFrame::destroyAsync));
            }
            // Clearing the list inside the lock means a later call, such as a second failure
            // callback, finds nothing left to destroy.
            futures.clear();
        }
        return PgxFuture.allOf(destroyFrameFutures);
    }

    private IdStrategy getValidatedVertexIdStrategy() {
        // The cast requires the stored or default value to be a Boolean.
        boolean isRetainVertexIds = (boolean) getConfigParameter(GraphBuilderConfig.Field.RETAIN_VERTEX_ID);
        return getValidatedIdStrategy(isRetainVertexIds, partitionedVerticesIds);
    }

    private IdStrategy getValidatedEdgeIdStrategy() {
        boolean isRetainVertexIds = (boolean) getConfigParameter(GraphBuilderConfig.Field.RETAIN_EDGE_ID);
        return getValidatedIdStrategy(isRetainVertexIds, partitionedEdgesIds);
    }

    /**
     * Mapping of retain flag and partitioned flag to strategy: false/false gives
     * UNSTABLE_GENERATED_IDS, false/true throws, true/true gives PARTITIONED_IDS, and true/false
     * gives KEYS_AS_IDS.
     */
    private IdStrategy getValidatedIdStrategy(boolean isRetainIds, boolean partitionedIds) {
        if (!isRetainIds) {
            if (partitionedIds) {
                throw new UnsupportedOperationException(ErrorMessages
                        .getMessage("PARTITIONED_GRAPH_BUILDER_PARTITIONED_IDS_NOT_ALLOWED"));
            }
            return IdStrategy.UNSTABLE_GENERATED_IDS;
        }
        if (partitionedIds) {
            return IdStrategy.PARTITIONED_IDS;
        } else {
            return IdStrategy.KEYS_AS_IDS;
        }
    }

    /**
     * Returns the optional ID of the graph that the changes are applied on. This is always empty for
     * a plain graph builder.
     *
     * @return the id of the graph that the changes are applied on.
     */
    protected Optional<PgxId> getOldGraphId() {
        // Subclasses that apply changes to an existing graph override this. The value feeds both
        // the same-builder check and the core calls.
        return Optional.empty();
    }

    @Override
    public final PgxFuture<PgxGraph> buildAsync() {
        // A null name reaches buildGraph as null on the core path, and becomes "" on the frame
        // path.
        return buildAsync(null);
    }

    @Override
    public void setConfigParameter(GraphBuilderConfig.Field parameter, Object value) {
        // Every config change goes through this lock check. A builder that has created any vertex
        // or edge builder rejects changes.
        if (isConfigLocked) {
            throw new UnsupportedOperationException(
                    ErrorMessages.getMessage("GRAPH_BUILDER_FINALIZED_CONFIG_UNSUPPORTED_CHANGE"));
        }
        if (value != null) {
            Class<?> valueClass = value.getClass();
            Class<?> expectedClass = parameter.getType();
            // Accepts the field's type or any subtype. For example, a field typed Boolean would
            // reject an Integer with UNEXPECTED_FIELD_TYPE. Null values are always rejected below.
            if (expectedClass.isAssignableFrom(valueClass)) {
                configValues.put(parameter, value);
            } else {
                throw new IllegalArgumentException(
                        ErrorMessages.getMessage(
                                "UNEXPECTED_FIELD_TYPE",
                                expectedClass,
                                parameter.toKey(),
                                valueClass));
            }
        } else {
            throw new IllegalArgumentException(
                    ErrorMessages.getMessage("GRAPH_BUILDER_CONFIG_NULL_VALUE", parameter));
        }
    }


    @Override
    public Object getConfigParameter(GraphBuilderConfig.Field parameter) {
        // Unset fields yield the field default. Nothing is written to the map, so defaults never
        // appear in createGraphBuilderConfig.
        return configValues.getOrDefault(parameter, parameter.getDefaultVal());
    }


    @Override
    public GraphBuilder<VID> setRetainEdgeIds(boolean retainEdgeIds) {
        // Throws on a locked config before the boolean is boxed and stored.
        checkIfConfigFinalizedAndThrowIfNecessary();
        setConfigParameter(GraphBuilderConfig.Field.RETAIN_EDGE_ID, retainEdgeIds);
        return this;
    }


    @Override
    public GraphBuilder<VID> setRetainVertexIds(boolean retainVertexIds) {
        checkIfConfigFinalizedAndThrowIfNecessary();
        setConfigParameter(GraphBuilderConfig.Field.RETAIN_VERTEX_ID, retainVertexIds);
        return this;
    }

    @Override
    public GraphBuilder<VID> setVertexIdGenerationStrategy(IdGenerationStrategy vertexIdGenerationStrategy) {
        // The strategy set here is what addVertex and addEdge check against.
        checkIfConfigFinalizedAndThrowIfNecessary();
        setConfigParameter(GraphBuilderConfig.Field.VERTEX_ID_GENERATION_STRATEGY, vertexIdGenerationStrategy);
        return this;
    }


    @Override
    public GraphBuilder<VID> setEdgeIdGenerationStrategy(IdGenerationStrategy edgeIdGenerationStrategy) {
        checkIfConfigFinalizedAndThrowIfNecessary();
        setConfigParameter(GraphBuilderConfig.Field.EDGE_ID_GENERATION_STRATEGY, edgeIdGenerationStrategy);
        return this;
    }


    @Override
    public final PgxGraph build(String newGraphName)
            throws InterruptedException, java.util.concurrent.ExecutionException {
        // Blocks until the build finishes. Failures of the asynchronous build surface as
        // ExecutionException.
        return buildAsync(newGraphName).get();
    }

    @Override
    public final PgxGraph build() throws InterruptedException, java.util.concurrent.ExecutionException {
        return buildAsync().get();
    }

    @Override
    public GraphBuilder<VID> partitionedVertexIds(boolean partitionedIds) {
        // These flags live outside configValues, so they never reach createGraphBuilderConfig.
        // They are read only when choosing the ID strategy.
        if (isConfigLocked) {
            throw new UnsupportedOperationException(
                    ErrorMessages.getMessage("GRAPH_BUILDER_FINALIZED_CONFIG_UNSUPPORTED_CHANGE"));
        }
        this.partitionedVerticesIds = partitionedIds;
        return this;
    }

    @Override
    public GraphBuilder<VID> partitionedEdgeIds(boolean partitionedIds) {
        if (isConfigLocked) {
            throw new UnsupportedOperationException(
                    ErrorMessages.getMessage("GRAPH_BUILDER_FINALIZED_CONFIG_UNSUPPORTED_CHANGE"));
        }
        // Locked the same way as the vertex flag; only frame-based builds can use a true value.
        this.partitionedEdgesIds = partitionedIds;
        return this;
    }

    /**
     * Checks whether the graph builder is finalized and cannot be modified. Modifying the config of a
     * finalized graph builder results in a {@link UnsupportedOperationException}.
     *
     * @return whether the graph builder is in finalized state.
     */
    public boolean isGraphBuilderConfigFinalized() {
        // Becomes true once the first vertex or edge builder is created. It is always true for
        // builders made with the copy constructor.
        return isConfigLocked;
    }


    public final PgxSession getSession() {
        return session;
    }

    /* package */ final Changes<VID> getChanges() {
        // Exposes the shared Changes object itself, not a copy.
        return changes;
    }

    private void checkIfConfigFinalizedAndThrowIfNecessary() {
        // Same locked-config message as setConfigParameter, thrown before any value is stored.
        if (isGraphBuilderConfigFinalized()) {
            throw new UnsupportedOperationException(
                    ErrorMessages.getMessage("GRAPH_BUILDER_FINALIZED_CONFIG_UNSUPPORTED_CHANGE"));
        }
    }


    @Override
    public String toString() {
        // Reports counts from the shared change set, so a builder and its copies print the same
        // numbers.
        return toString(
                entry("session", getSession().getId()),
                entry("vertexChanges", changes.getNumVertexChanges()),
                entry("edgeChanges", changes.getNumEdgeChanges()));
    }

}
