package oracle.pgx.api;

import oracle.pgx.api.internal.Edge;
import oracle.pgx.common.Pair;
import oracle.pgx.common.types.Direction;
import oracle.pgx.common.types.EntityType;
import oracle.pgx.common.types.IdType;

/**
 * A graph edge.
 * <p>
 * PgxEdge only stores a reference to the edge, not its data.
 */
public class PgxEdge extends PgxEntity<Long> {

    static PgxEdge deserialize(PgxGraph graph, Object edgeResult) {
        if (edgeResult == null) {
            return null;
        }
        if (edgeResult instanceof Edge) {
            return new PgxEdge(graph, (Edge) edgeResult);
        }
        return new PgxEdge(graph, (Long) edgeResult);
    }

    /**
     * Create a PgxEdge from a graph and an entity (returned by the message protocol).
     */
    PgxEdge(PgxGraph graph, Edge edge) {
        super(graph, edge);
    }

    /**
     * Create a PgxEdge from a graph and an edge identifier.
     */
    PgxEdge(PgxGraph graph, Long id) {
        super(graph, id, IdType.LONG, EntityType.EDGE);
    }

    @Override
    final EntityType getEntityType() {
        return EntityType.EDGE;
    }

    @Override
    protected <V> PgxFuture<? extends Property<Long, ?, V>> getPropAsync(String propertyName) {
        return getGraph().getEdgePropertyAsync(propertyName);
    }

    /**
     * Get an edge's label.
     *
     * @see PgxGraph#isLabeled()
     * @return a future with the edge's label or {@code null} if
     *         the corresponding graph is not labeled.
     */
    public PgxFuture<String> getLabelAsync() {
        return getCore().getEdgeLabel(getSessionContext(), getGraph().getId(), serialize())
                        .thenApply(edgeLabel -> edgeLabel.getLabel());
    }

    /**
     * @return a future with the source vertex
     */
    public <ID> PgxFuture<PgxVertex<ID>> getSourceAsync() {
        return getVertexFromEdge(Direction.INCOMING);
    }

    /**
     * @return a future with the destination vertex
     */
    public <ID> PgxFuture<PgxVertex<ID>> getDestinationAsync() {
        return getVertexFromEdge(Direction.OUTGOING);
    }

    /**
     * @return a future with the source and destination vertices for this edge, as a Pair
     */
    public <ID> PgxFuture<Pair<PgxVertex<ID>, PgxVertex<ID>>> getVerticesAsync() {
        return this.<ID>getSourceAsync().thenCombine(this.<ID>getDestinationAsync(), Pair::new);
    }

    @SuppressWarnings("unchecked")
    private <ID> PgxFuture<PgxVertex<ID>> getVertexFromEdge(Direction direction) {
        return getCore().getVertexFromEdge(getSessionContext(), getGraph().getId(), serialize(), direction)
                        .thenApply(vertex -> new PgxVertex<>(getGraph(), vertex));
    }

    /**
     * Get an edge's label.
     *
     * @see PgxGraph#isLabeled()
     * @return the edge's label or {@code null} if
     *         the corresponding graph is not labeled.
     */
    public String getLabel() {
        return getLabelAsync().join();
    }

    /**
     * @return the source vertex
     */
    public <ID> PgxVertex<ID> getSource() {
        return this.<ID>getSourceAsync().join();
    }

    /**
     * @return the destination vertex
     */
    public <ID> PgxVertex<ID> getDestination() {
        return this.<ID>getDestinationAsync().join();
    }

    /**
     * @return the source and destination vertices for this edge, as a Pair
     */
    public <ID> Pair<PgxVertex<ID>, PgxVertex<ID>> getVertices() {
        return this.<ID>getVerticesAsync().join();
    }
}
