package oracle.pgx.api;

import java.util.Set;
import java.util.stream.Collectors;

import oracle.pgx.api.internal.Vertex;
import oracle.pgx.api.internal.VertexLabels;
import oracle.pgx.common.types.Direction;
import oracle.pgx.common.types.EntityType;

/**
 * A vertex of a graph.
 *
 * @param <ID> the type of the vertex ids
 */
public class PgxVertex<ID> extends PgxEntity<ID> {

    PgxVertex(PgxGraph graph, Vertex vertex) {
        super(graph, vertex);
    }

    @SuppressWarnings("unchecked")
    PgxVertex(PgxGraph graph, Object key) {
        super(graph, (ID) key, graph.getVertexIdType(), EntityType.VERTEX);
    }

    @Override
    final EntityType getEntityType() {
        return EntityType.VERTEX;
    }

    @Override
    protected <V> PgxFuture<? extends Property<ID, ?, V>> getPropAsync(String propertyName) {
        return getGraph().getVertexPropertyAsync(propertyName);
    }

    /**
     * @return the labels of this vertex
     */
    public PgxFuture<Set<String>> getLabelsAsync() {
        return getCore().getVertexLabels(getSessionContext(), getGraph().getId(), serialize())
                .thenApply(VertexLabels::getLabels);
    }

    /**
     * @param direction OUTGOING for the destinations of this vertex's out-edges, INCOMING for the sources of its
     *        in-edges, BOTH for both
     * @return the neighbours of this vertex
     */
    public PgxFuture<Set<PgxVertex<ID>>> getNeighborsAsync(Direction direction) {
        return getCore().getNeighbors(getSessionContext(), getGraph().getId(), serialize(), direction,
                getGraph().getVertexIdType())
                .thenApply(either -> either.getLeft().orElseThrow(IllegalStateException::new).stream()
                        .map(vertex -> new PgxVertex<ID>(getGraph(), vertex))
                        .collect(Collectors.toSet()));
    }

    /**
     * @param direction OUTGOING for the out-edges, INCOMING for the in-edges, BOTH for both
     * @return the edges of this vertex
     */
    public PgxFuture<Set<PgxEdge>> getEdgesAsync(Direction direction) {
        return getCore().getEdges(getSessionContext(), getGraph().getId(), serialize(), direction)
                .thenApply(either -> either.getLeft().orElseThrow(IllegalStateException::new).stream()
                        .map(edge -> new PgxEdge(getGraph(), edge))
                        .collect(Collectors.toSet()));
    }

    public Set<String> getLabels() {
        return getLabelsAsync().join();
    }

    public Set<PgxVertex<ID>> getNeighbors(Direction direction) {
        return getNeighborsAsync(direction).join();
    }

    public Set<PgxEdge> getEdges(Direction direction) {
        return getEdgesAsync(direction).join();
    }
}
