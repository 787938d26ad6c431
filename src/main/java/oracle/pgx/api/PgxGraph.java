package oracle.pgx.api;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import oracle.pgx.api.expansion.GraphExpander;
import oracle.pgx.api.internal.Core;
import oracle.pgx.api.internal.Graph;
import oracle.pgx.api.internal.PgxPreparedStatementImpl;
import oracle.pgx.api.internal.PreparedStatementProxy;
import oracle.pgx.api.internal.Vertex;
import oracle.pgx.api.subgraph.internal.KeystoreLookup;
import oracle.pgx.common.PgxId;
import oracle.pgx.common.types.EntityType;
import oracle.pgx.common.types.IdStrategy;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.GraphConfig;
import oracle.pgx.config.IdGenerationStrategy;
import oracle.pgx.config.PartitionedGraphConfig;

/**
 * A graph (snapshot) loaded into or created by the graph engine, as seen by one session.
 */
public class PgxGraph extends PgxManagedObject {

    private final PgxSession session;
    private final String name;
    private final GraphConfig config;
    private final boolean publishedWithSnapshots;
    private final boolean vertexLabels;
    private final boolean edgeLabel;
    private final PgxId edgeLabelId;
    private PgxId id;
    private GraphMetaData metaData;
    private boolean transientGraph;

    PgxGraph(PgxSession session, Graph graph) {
        this.session = session;
        this.id = graph.getGraphId();
        this.name = graph.getGraphName();
        this.metaData = graph.getMetaData();
        this.config = graph.getConfig();
        this.transientGraph = graph.isTransient();
        this.publishedWithSnapshots = graph.isPublishedWithSnapshots();
        this.vertexLabels = graph.hasVertexLabels();
        this.edgeLabel = graph.hasEdgeLabel();
        this.edgeLabelId = graph.getEdgeLabelId();
    }

    private Core getCore() {
        return session.getCore();
    }

    /**
     * @return the id of the current snapshot of this graph
     */
    public PgxId getId() {
        return id;
    }

    void setId(PgxId id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public PgxSession getSession() {
        return session;
    }

    public GraphMetaData getMetaData() {
        return metaData;
    }

    void setMetaData(GraphMetaData metaData) {
        this.metaData = metaData;
    }

    /**
     * @return the config the graph was loaded from, null for a graph created by a session
     */
    public GraphConfig getConfig() {
        return config;
    }

    /**
     * @return whether the graph was created by a session (not loaded from a source)
     */
    public boolean isTransient() {
        return transientGraph;
    }

    void setTransient(boolean transientGraph) {
        this.transientGraph = transientGraph;
    }

    public boolean isPublishedWithSnapshots() {
        return publishedWithSnapshots;
    }

    public boolean hasVertexLabels() {
        return vertexLabels;
    }

    public boolean hasEdgeLabel() {
        return edgeLabel;
    }

    PgxId getEdgeLabelId() {
        return edgeLabelId;
    }

    /**
     * @return whether the graph has one vertex and one edge provider (is not partitioned)
     */
    public boolean isHomogeneous() {
        return !metaData.isPartitioned();
    }

    public long getNumVertices() {
        return metaData.getNumVertices();
    }

    public long getNumEdges() {
        return metaData.getNumEdges();
    }

    public String getDataSourceVersion() {
        return metaData.getDataSourceVersion();
    }

    public IdType getVertexIdType() {
        return metaData.getVertexIdType();
    }

    public IdStrategy getVertexIdStrategy() {
        return metaData.getVertexIdStrategy();
    }

    public IdStrategy getEdgeIdStrategy() {
        return metaData.getEdgeIdStrategy();
    }

    public PgxFuture<List<VertexProperty<?, ?>>> getVertexPropertiesAsync() {
        return getCore().getGraphProperties(session.getSessionContext(), id, EntityType.VERTEX)
                .thenApply(props -> props.stream()
                        .map(p -> (VertexProperty<?, ?>) new VertexProperty<>(this, p))
                        .collect(Collectors.toList()));
    }

    public PgxFuture<List<EdgeProperty<?>>> getEdgePropertiesAsync() {
        return getCore().getGraphProperties(session.getSessionContext(), id, EntityType.EDGE)
                .thenApply(props -> props.stream()
                        .map(p -> (EdgeProperty<?>) new EdgeProperty<>(this, p))
                        .collect(Collectors.toList()));
    }

    public List<VertexProperty<?, ?>> getVertexProperties() {
        return getVertexPropertiesAsync().join();
    }

    /**
     * @param name the name of the property
     * @return the vertex property; the future fails if the graph has none of that name
     */
    @SuppressWarnings("unchecked")
    public <ID, V> PgxFuture<VertexProperty<ID, V>> getVertexPropertyAsync(String name) {
        return getVertexPropertiesAsync().thenApply(props -> (VertexProperty<ID, V>) props.stream()
                .filter(p -> p.getName().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException(
                        ErrorMessages.getMessage("PROPERTY_NOT_FOUND", name, getName()))));
    }

    /**
     * @param name the name of the property
     * @return the edge property; the future fails if the graph has none of that name
     */
    @SuppressWarnings("unchecked")
    public <V> PgxFuture<EdgeProperty<V>> getEdgePropertyAsync(String name) {
        return getEdgePropertiesAsync().thenApply(props -> (EdgeProperty<V>) props.stream()
                .filter(p -> p.getName().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException(
                        ErrorMessages.getMessage("PROPERTY_NOT_FOUND", name, getName()))));
    }

    /**
     * @param vertexId the id of the vertex
     * @return the vertex; the future fails if the graph has none of that id
     */
    public <ID> PgxFuture<PgxVertex<ID>> getVertexByIdAsync(ID vertexId) {
        return getCore().<Vertex>getEntity(session.getSessionContext(), id, EntityType.VERTEX, getVertexIdType(),
                vertexId).thenApply(vertex -> new PgxVertex<ID>(this, vertex));
    }

    public <ID> PgxVertex<ID> getVertexById(ID vertexId) throws ExecutionException, InterruptedException {
        return getVertexByIdAsync(vertexId).get();
    }

    /**
     * Creates a change set to build a new snapshot of this graph with.
     *
     * @param vertexIdGenerationStrategy how the ids of added vertices are set
     * @param edgeIdGenerationStrategy how the ids of added edges are set
     * @return the change set
     */
    public <VID> GraphChangeSet<VID> createChangeSet(IdGenerationStrategy vertexIdGenerationStrategy,
            IdGenerationStrategy edgeIdGenerationStrategy) {
        GraphChangeSetImpl<VID> changeSet = new GraphChangeSetImpl<>(this);
        changeSet.setVertexIdGenerationStrategy(vertexIdGenerationStrategy);
        changeSet.setEdgeIdGenerationStrategy(edgeIdGenerationStrategy);
        return changeSet;
    }

    /**
     * Creates a scalar bound to this graph.
     *
     * @param newScalarName the name of the scalar, null for a generated name
     * @param type the type of the scalar
     * @return the scalar
     */
    public <V> PgxFuture<Scalar<V>> createScalarAsync(String newScalarName, PropertyType type) {
        return getCore().createScalar(session.getSessionContext(), id, type, 0, newScalarName)
                .thenApply(scalarName -> new Scalar<>(this, scalarName, type));
    }

    public <V> Scalar<V> createScalar(String newScalarName, PropertyType type)
            throws ExecutionException, InterruptedException {
        return this.<V>createScalarAsync(newScalarName, type).get();
    }

    /**
     * @return a builder of a strategy that keeps one edge of each multi-edge
     */
    public PickingStrategyBuilder createPickingStrategyBuilder() throws ExecutionException, InterruptedException {
        return new PickingStrategyBuilder(this);
    }

    /**
     * @return the builder that expands this graph with data read from its source
     */
    public GraphExpander expandGraph() {
        PartitionedGraphConfig partitionedConfig =
                config instanceof PartitionedGraphConfig ? (PartitionedGraphConfig) config : null;
        return new GraphExpander(partitionedConfig, session,
                expansionConfig -> getCore().expandGraph(session.getSessionContext(), id, expansionConfig)
                        .thenApply(graph -> new PgxGraph(session, graph)),
                KeystoreLookup.forKeystoreProvider(session::getKeystorePath, session::getKeystorePassword));
    }

    /**
     * Prepares a PGQL statement on this graph; the statement needs no ON clause.
     *
     * @param pgqlString the PGQL statement, with bind variables
     * @return the prepared statement
     */
    public PgxPreparedStatement preparePgql(String pgqlString) throws ExecutionException, InterruptedException {
        PreparedStatementProxy proxy = getCore().preparePgql(session.getSessionContext(), id, pgqlString).get();
        return new PgxPreparedStatementImpl(getCore(), this, proxy, session, session::getKeystorePath,
                session::getKeystorePassword);
    }

    @Override
    public PgxFuture<Void> destroyAsync() {
        return getCore().destroyGraph(session.getSessionContext(), id);
    }

    @Override
    public String toString() {
        return toString(entry("name", name), entry("N", getNumVertices()), entry("E", getNumEdges()),
                entry("created", metaData.getCreationTimestamp()));
    }
}
