package oracle.pgx.api.internal;

import java.util.Iterator;

import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.VertexCollection;
import oracle.pgx.common.PgxId;

/**
 * Access to a partition of the vertices of a graph into components, held by the engine.
 */
public interface ComponentsProxy {

    /** @return the UUID of this proxy */
    String getId();

    /** @return the number of components */
    long size();

    /** @return the id of the vertex property holding each vertex's component */
    PgxId getPropertyId();

    /** @return the id under which the component collections live */
    PgxId getComponentNamespace();

    /** @return the component of the (serialized) vertex */
    long getComponentIdForNode(Object vertex);

    /**
     * @param graph the graph of the components
     * @param maxComponents the number of components to iterate, null for all
     * @return the components as vertex collections
     */
    <ID> Iterator<VertexCollection<ID>> getVertexCollectionIterator(PgxGraph graph, Long maxComponents);
}
