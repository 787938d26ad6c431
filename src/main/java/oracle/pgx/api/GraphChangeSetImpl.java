/*
 * Records changes against an existing PgxGraph and turns them into a new snapshot of it. It reuses
 * the builder base class with the MODIFY intent: additions go through the inherited addVertex and
 * addEdge, while removals, updates and policies are written straight into the inherited changes
 * object. Each of the four element factory methods returns a VertexModifierImpl or
 * EdgeModifierImpl and sets isConfigLocked on itself and on that element. buildNewSnapshotAsync
 * first sends the recorded changes to the core under graphBuilderName, then has the core build a
 * snapshot of the bound graph, and wraps the result in a new PgxGraph.
 */
package oracle.pgx.api;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import oracle.pgx.api.graphbuilder.EdgeModifierImpl;
import oracle.pgx.api.graphbuilder.VertexModifierImpl;
import oracle.pgx.api.internal.Changes;
import oracle.pgx.api.internal.EdgeChanges;
import oracle.pgx.api.internal.VertexChanges;
import oracle.pgx.common.PgxId;
import oracle.pgx.common.types.ChangeType;
import oracle.pgx.common.types.EntityType;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ChangeTrackingMap;
import oracle.pgx.common.util.EntityIdConversionHelper;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.common.util.InvalidChangeHandler;
import oracle.pgx.config.GraphBuilderConfig;
import oracle.pgx.config.IdGenerationStrategy;
import oracle.pgx.config.OnAddExistingElement;
import oracle.pgx.config.OnInvalidChange;
import oracle.pgx.config.OnRequiredConversion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GraphChangeSetImpl<VID> extends GraphBuilderImpl<VID> implements GraphChangeSet<VID> {

  private static final Logger LOG = LoggerFactory.getLogger(GraphChangeSetImpl.class);

  /**
   * The graph being changed. Its ID is sent to both core calls in buildNewSnapshotAsync and
   * returned by getOldGraphId, and its isHomogeneous result decides whether addVertex() may
   * auto-generate IDs.
   */
  protected final PgxGraph graph;

  /**
   * Constructor: creates a new pgx graph modifier associated with the provided pgx graph.
   *
   * @param graph initial pgx graph associated with the created graph modifier
   */
  GraphChangeSetImpl(PgxGraph graph) {
    // The vertex ID type comes from the graph, so removeVertex and updateVertex check and convert
    // IDs against the existing graph's type.
    super(graph.getSession(), graph.getVertexIdType(), Changes.ChangesIntent.MODIFY);
    this.graph = graph;
  }

  protected GraphChangeSetImpl(GraphChangeSetImpl<VID> base) {
    super(base);
    this.graph = base.graph;
  }

  @Override
  protected VertexBuilder<VID> getVertexBuilder(VID vertexId, boolean isIgnored) {
    // Setting isConfigLocked both here and on the element marks the configuration as locked once
    // any element exists; nothing in this class clears the flag.
    isConfigLocked = true;
    VertexModifierImpl<VID> vertexModifier = new VertexModifierImpl<>(this, vertexId, isIgnored);
    vertexModifier.isConfigLocked = true;
    return vertexModifier;
  }

  @Override
  protected EdgeBuilder<VID> getEdgeBuilder(Object edgeId, boolean isIgnored) {
    isConfigLocked = true;
    EdgeModifierImpl<VID> edgeModifier = new EdgeModifierImpl<>(this, edgeId, isIgnored);
    edgeModifier.isConfigLocked = true;
    return edgeModifier;
  }

  /**
   * Same steps as getVertexBuilder, but typed as VertexModifier so updateVertex can return it;
   * isIgnored marks a modifier whose update was not recorded.
   */
  private VertexModifier<VID> getVertexModifier(VID vertexId, boolean isIgnored) {
    isConfigLocked = true;
    VertexModifierImpl<VID> vertexModifier = new VertexModifierImpl<>(this, vertexId, isIgnored);
    vertexModifier.isConfigLocked = true;
    return vertexModifier;
  }

  private EdgeModifier<VID> getEdgeModifier(Object edgeId, boolean isIgnored) {
    isConfigLocked = true;
    EdgeModifierImpl<VID> edgeModifier = new EdgeModifierImpl<>(this, edgeId, isIgnored);
    edgeModifier.isConfigLocked = true;
    return edgeModifier;
  }

  @Override
  @SuppressWarnings("unchecked")
  public VertexBuilder<VID> addVertex() {
    if (!graph.isHomogeneous()) {
      throw new UnsupportedOperationException(ErrorMessages.getMessage("UNSUPPORTED_ID_STRATEGY_ON_PARTITIONED_GRAPH",
          IdGenerationStrategy.AUTO_GENERATED));
    }
    return super.addVertex();
  }

  @Override
  @SuppressWarnings("unchecked")
  public EdgeBuilder<VID> addEdge(long edgeId, VertexBuilder<VID> srcVertex, VertexBuilder<VID> dstVertex) {
    // Edges between VertexBuilder values require the vertex ID generation strategy to be USER_IDS.
    // The check runs before the base class records the edge, and the same check guards the next
    // two overloads.
    expectedIdGenerationStrategy(GraphBuilderConfig.Field.VERTEX_ID_GENERATION_STRATEGY, IdGenerationStrategy.USER_IDS,
        EntityType.VERTEX);
    return super.addEdge(edgeId, srcVertex, dstVertex);
  }

  @Override
  @SuppressWarnings("unchecked")
  public EdgeBuilder<VID> addEdge(String edgeId, VertexBuilder<VID> srcVertex, VertexBuilder<VID> dstVertex) {
    expectedIdGenerationStrategy(GraphBuilderConfig.Field.VERTEX_ID_GENERATION_STRATEGY, IdGenerationStrategy.USER_IDS,
        EntityType.VERTEX);
    return super.addEdge(edgeId, srcVertex, dstVertex);
  }

  @Override
  @SuppressWarnings("unchecked")
  public EdgeBuilder<VID> addEdge(VertexBuilder<VID> srcVertex, VertexBuilder<VID> dstVertex) {
    expectedIdGenerationStrategy(GraphBuilderConfig.Field.VERTEX_ID_GENERATION_STRATEGY, IdGenerationStrategy.USER_IDS,
        EntityType.VERTEX);
    return super.addEdge(srcVertex, dstVertex);
  }

  @Override
  public GraphChangeSet<VID> removeVertex(VID vertexId) {
    InvalidChangeHandler invalidChangeHandler = changes.getInvalidChangeHandler();
    // The ID is checked for convertibility to the graph's ID type, then converted (with logging as
    // the helper decides) before it is recorded. An unconvertible ID goes to the invalid-change
    // handler as a REMOVE mismatch and nothing is recorded, yet the method still returns this.
    if (EntityIdConversionHelper.canConvertVertexId(idType, vertexId)) {
      vertexId = (VID) EntityIdConversionHelper.toVertexIdAndLogIfNecessary(idType, vertexId, invalidChangeHandler,
          InvalidChangeHandler.VertexLocation.STANDALONE);
      changes.removeVertex(vertexId);
    } else {
      invalidChangeHandler.handleVertexIdMismatch(idType, vertexId, ChangeType.REMOVE,
          InvalidChangeHandler.VertexLocation.STANDALONE);
    }
    return this;
  }

  @Override
  public GraphChangeSet<VID> removeEdge(long edgeId) {
    // Edge IDs are passed to changes as given, with no type check or conversion, unlike in
    // removeVertex.
    changes.removeEdge(edgeId);
    return this;
  }

  @Override
  public GraphChangeSet<VID> removeEdge(String edgeId) {
    changes.removeEdge(edgeId);
    return this;
  }

  @Override
  public VertexModifier<VID> updateVertex(VID vertexId) {
    InvalidChangeHandler invalidChangeHandler = changes.getInvalidChangeHandler();
    if (EntityIdConversionHelper.canConvertVertexId(idType, vertexId)) {
      vertexId = (VID) EntityIdConversionHelper.toVertexIdAndLogIfNecessary(idType, vertexId, invalidChangeHandler,
          InvalidChangeHandler.VertexLocation.STANDALONE);
      // changes.updateVertex reports whether the update was recorded; a false result yields a
      // modifier flagged as ignored.
      boolean success = changes.updateVertex(vertexId);
      return getVertexModifier(vertexId, !success);
    } else {
      // No change type fits a failed ID conversion, so null is passed. The caller still gets a
      // non-null modifier, flagged as ignored, so chained calls do not hit a null.
      invalidChangeHandler.handleVertexIdMismatch(idType, vertexId, null,
          InvalidChangeHandler.VertexLocation.STANDALONE);
      return getVertexModifier(vertexId, true); // return no-op modifier
    }
  }

  @Override
  public EdgeModifier<VID> updateEdge(long edgeId) {
    // As in updateVertex, the flag from changes decides whether the edge modifier is ignored; the
    // long or String ID is boxed to Object for getEdgeModifier.
    boolean success = changes.updateEdge(edgeId);
    return getEdgeModifier(edgeId, !success);
  }

  @Override
  public EdgeModifier<VID> updateEdge(String edgeId) {
    boolean success = changes.updateEdge(edgeId);
    return getEdgeModifier(edgeId, !success);
  }

  @Override
  public GraphChangeSet<VID> resetEdge(long edgeId) {
    // The reset methods delegate to the base class and only narrow the return type to
    // GraphChangeSet for chaining.
    super.resetEdge(edgeId);
    return this;
  }

  @Override
  public GraphChangeSet<VID> resetEdge(String edgeId) {
    super.resetEdge(edgeId);
    return this;
  }

  @Override
  public GraphChangeSet<VID> resetVertex(VertexBuilder<VID> vertex) {
    super.resetVertex(vertex);
    return this;
  }

  @Override
  public GraphChangeSet<VID> resetVertex(VID vid) {
    super.resetVertex(vid);
    return this;
  }

  @Override
  public GraphChangeSet<VID> setAddExistingEdgePolicy(OnAddExistingElement addExistingEdgePolicy) {
    // Policies are stored in changes. buildNewSnapshotAsync later reads the add-existing policies
    // from changes, and the invalid-change and conversion policies from its invalid-change
    // handler.
    changes.setAddExistingEdgePolicy(addExistingEdgePolicy);
    return this;
  }

  @Override
  public GraphChangeSet<VID> setAddExistingVertexPolicy(OnAddExistingElement addExistingVertexPolicy) {
    changes.setAddExistingVertexPolicy(addExistingVertexPolicy);
    return this;
  }

  @Override
  public GraphChangeSet<VID> setInvalidChangePolicy(OnInvalidChange invalidChangePolicy) {
    changes.setInvalidChangePolicy(invalidChangePolicy);
    return this;
  }

  @Override
  public GraphChangeSet<VID> setRequiredConversionPolicy(OnRequiredConversion requiredConversionPolicy) {
    changes.setRequiredConversionPolicy(requiredConversionPolicy);
    return this;
  }

  @Override
  protected Optional<PgxId> getOldGraphId() {
    return Optional.of(graph.getId());
  }

  @Override
  public String toString() {
    return "Graph change set for graph " + graph.getName() + " with " + changes.toString();
  }

  @Override
  public final PgxFuture<PgxGraph> buildNewSnapshotAsync() {
    // Inputs are read once here, before any asynchronous step runs; createGraphBuilderConfig
    // supplies the config and both ID generation strategies.
    SessionContext sessionContext = session.getSessionContext();
    PgxId graphId = graph.getId();
    IdType idType = changes.getIdType();
    Map<String, PropertyType> vertexPropTypes = changes.getVertexPropTypes();
    Map<String, PropertyType> edgePropTypes = changes.getEdgePropTypes();
    OnAddExistingElement addExistingVertexPolicy = changes.getAddExistingVertexPolicy();
    OnAddExistingElement addExistingEdgePolicy = changes.getAddExistingEdgePolicy();
    List<ChangeTrackingMap.ChangeSetEntry<VID, VertexChanges>> vertexChanges = changes.getVertexChanges();
    List<ChangeTrackingMap.ChangeSetEntry<Object, EdgeChanges>> edgeChanges = changes.getEdgeChanges();
    GraphBuilderConfig config = createGraphBuilderConfig();
    IdGenerationStrategy vertexIdGenerationStrategy = config.getVertexIdGenerationStrategy();
    IdGenerationStrategy edgeIdGenerationStrategy = config.getEdgeIdGenerationStrategy();
    LOG.debug("Parsed Graph Builder Config: {}", config);

    InvalidChangeHandler invalidChangeHandler = changes.getInvalidChangeHandler();
    // thenCompose makes the snapshot build start only after addChanges has completed; both calls
    // pass the same graphBuilderName and graph ID.
    return session
        .getCore()
        .addChanges(sessionContext, graphBuilderName, vertexChanges, edgeChanges, graphId, addExistingVertexPolicy,
            addExistingEdgePolicy, invalidChangeHandler.getInvalidChangePolicy(),
            invalidChangeHandler.getRquiredConversionPolicy(), vertexIdGenerationStrategy, edgeIdGenerationStrategy)
        .thenCompose(aVoid -> session
            .getCore()
            .buildNewGraphSnapshot(sessionContext, graphId, graphBuilderName, idType, vertexPropTypes, edgePropTypes,
                config, dataSourceVersion)).thenApply(graph -> {
          // Here graph is the lambda parameter, the newly built snapshot, not the field; its
          // metadata gives the vertex and edge counts logged below.
          GraphMetaData metaData = graph.getMetaData();
          LOG.info("Created a new snapshot with {} vertices and {} edges. " +
                  "Vertex properties: {}. Edge properties: {}.",
              metaData.getNumVertices(), metaData.getNumEdges(),
              graph.getVertexPropertyNames(), graph.getEdgePropertyNames());
          // The snapshot is wrapped in a new PgxGraph bound to this session.
          return new PgxGraph(session, graph);
        });
  }

  @Override
  public ChangeType getVertexChangeType(VID id) {
    // Delegates to changes; null means no change was recorded for the ID.
    return changes.getVertexChangeType(id);
  }

  @Override
  public ChangeType getEdgeChangeType(Object id) {
    return changes.getEdgeChangeType(id);
  }

  @Override
  public GraphBuilder<VID> partitionedEdgeIds(boolean flag) {
    // Always throws, since a change set does not support the partitioned ID settings; the vertex
    // counterpart below behaves the same way.
    throw new UnsupportedOperationException("UNSUPPORTED_OP_ON_GRAPH_CHANGE_SET");
  }

  @Override
  public GraphBuilder<VID> partitionedVertexIds(boolean flag) {
    throw new UnsupportedOperationException("UNSUPPORTED_OP_ON_GRAPH_CHANGE_SET");
  }

}
