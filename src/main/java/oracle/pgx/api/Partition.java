package oracle.pgx.api;

import java.util.Iterator;

import oracle.pgx.api.internal.ComponentsProxy;
import oracle.pgx.common.PgxId;

/**
 * Represents the result of a partitioning algorithm. One algorithm produces one partition.
 * It has a separate partition id for each partition.
 *
 * @param <ID> the vertex id type
 */
public class Partition<ID> extends Destroyable implements java.lang.Iterable<VertexCollection<ID>> {

    private final PgxGraph graph;
    private final VertexProperty<ID, Long> componentsProperty;
    private final ComponentsProxy proxy;

    Partition(PgxGraph graph, VertexProperty<ID, Long> componentsProperty, ComponentsProxy proxy) {
        this.graph = graph;
        this.componentsProperty = componentsProperty;
        this.proxy = proxy;
    }

    PgxId getPropertyId() {
        return proxy.getPropertyId();
    }

    /**
     * @return the graph this components are in
     */
    public PgxGraph getGraph() {
        return graph;
    }

    /**
     * @return the vertex property that maps vertices to components
     */
    public VertexProperty<ID, Long> getComponentsProperty() {
        return componentsProperty;
    }

    /**
     * @return the number of components
     */
    public long size() {
        return proxy.size();
    }

    /**
     * @return a new iterator
     */
    @Override
    public Iterator<VertexCollection<ID>> iterator() {
        return proxy.getVertexCollectionIterator(graph, null);
    }

    /**
     * @return the partition containing a given vertex
     */
    public VertexCollection<ID> getPartitionByVertex(PgxVertex<ID> vertex) {
        long compId = getPartitionIndexOfVertex(vertex);
        return getPartitionByIndex(compId);
    }

    public long getPartitionIndexOfVertex(PgxVertex<ID> vertex) {
        return proxy.getComponentIdForNode(vertex.serialize());
    }

    /**
     * Get a particular component object by its identifier number.
     *
     * @param index a particular component
     * @return the result collection
     */
    public VertexCollection<ID> getPartitionByIndex(long index) {
        return getPartition(graph, proxy.getComponentNamespace(), index);
    }

    @Override
    public PgxFuture<Void> destroyAsync() {
        if (size() > 0) {
            return iterator().next().destroyAsync();
        } else {
            return PgxFuture.completedFuture(null);
        }
    }

    @Override
    public String toString() {
        return toString(entry("graph", graph.getName()));
    }

    private static <ID> VertexCollection<ID> getPartition(PgxGraph graph, PgxId collectionName, long id) {
        VertexCollection<ID> comp = new ComponentCollection(graph, collectionName, id);
        return comp;
    }
}
