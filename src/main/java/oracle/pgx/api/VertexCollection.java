/*
 * Holds a graph's vertex collection on the client: the varargs id methods wait on the asynchronous
 * variants of the base collection, and iteration wraps each value the collection proxy yields into
 * a PgxVertex of the graph.
 */
package oracle.pgx.api;

import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;

import oracle.pgx.api.internal.Vertex;
import oracle.pgx.common.IdentifiableVertexCollection;
import oracle.pgx.common.PgxId;
import oracle.pgx.common.types.CollectionType;
import oracle.pgx.common.types.EntityType;

/**
 * A collection of vertices of a graph.
 *
 * @param <ID> the type of the vertex ids
 */
public class VertexCollection<ID> extends GraphEntityCollection<PgxVertex<ID>, ID> implements Iterable<PgxVertex<ID>>,
    IdentifiableVertexCollection {

    VertexCollection(PgxGraph graph, PgxId collectionId, String name, CollectionType collectionType) {
        super(graph, collectionId, name, collectionType, EntityType.VERTEX);
    }

    @Override
    @SafeVarargs
    public final void addAllById(ID... toAdd) throws ExecutionException, InterruptedException {
        addAllByIdAsync(Arrays.asList(toAdd)).get();
    }

    @Override
    @SafeVarargs
    public final void removeAllById(ID... toRemove) throws ExecutionException, InterruptedException {
        removeAllByIdAsync(Arrays.asList(toRemove)).get();
    }

    @Override
    public Iterator<PgxVertex<ID>> iterator() {
        return new GraphEntityProxyIterator<PgxVertex<ID>, ID>(getGraph(), getProxy()) {
            @Override
            protected PgxVertex<ID> newEntityObject(Object value) {
                // Values the proxy yields already as internal Vertex objects use that constructor;
                // any other value goes to the value-taking one.
                return value instanceof Vertex ? new PgxVertex<>(graph, (Vertex) value) : new PgxVertex<>(graph, value);
            }
        };
    }
}
