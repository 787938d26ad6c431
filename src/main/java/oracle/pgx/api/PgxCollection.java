package oracle.pgx.api;

import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.ExecutionException;

import oracle.pgx.api.internal.CollectionProxy;
import oracle.pgx.api.internal.Core;
import oracle.pgx.common.PgxId;
import oracle.pgx.common.types.CollectionType;
import oracle.pgx.common.types.EntityType;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;

/**
 * A collection (set or sequence) held by the engine: of vertices or edges of a graph, or of scalar values of a
 * session.
 *
 * @param <E> the type of the elements
 * @param <ID> the type of the ids of vertex and edge elements
 */
public abstract class PgxCollection<E, ID> extends PgxManagedObject {

    protected final Core core;
    private final PgxSession session;
    private final PgxGraph graph;
    private final PgxId collectionId;
    private final String name;
    private final CollectionType collectionType;
    private final PropertyType elementType;

    /**
     * A collection of vertices or edges of the graph.
     */
    PgxCollection(PgxGraph graph, PgxId collectionId, String name, CollectionType collectionType,
            EntityType elementType) {
        this.session = graph.getSession();
        this.core = session.getCore();
        this.graph = graph;
        this.collectionId = collectionId;
        this.name = name;
        this.collectionType = collectionType;
        this.elementType = elementType == EntityType.VERTEX ? PropertyType.VERTEX : PropertyType.EDGE;
    }

    /**
     * A collection of scalar values of the session.
     */
    PgxCollection(PgxSession session, PgxId collectionId, String name, CollectionType collectionType,
            PropertyType elementType) {
        this.session = session;
        this.core = session.getCore();
        this.graph = null;
        this.collectionId = collectionId;
        this.name = name;
        this.collectionType = collectionType;
        this.elementType = elementType;
    }

    public PgxId getId() {
        return collectionId;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * @return the graph of the vertex or edge elements, null for a collection of scalar values
     */
    public PgxGraph getGraph() {
        return graph;
    }

    protected SessionContext getSessionContext() {
        return session.getSessionContext();
    }

    /**
     * @return the id type of the vertex or edge elements
     */
    protected IdType getIdType() {
        return elementType == PropertyType.EDGE ? IdType.LONG : graph.getVertexIdType();
    }

    protected CollectionProxy getProxy() {
        return core.getCollectionProxy(getSessionContext(), collectionId).join();
    }

    public PgxFuture<Long> sizeAsync() {
        return core.getCollectionProxy(getSessionContext(), collectionId).thenApply(CollectionProxy::size);
    }

    public long size() throws ExecutionException, InterruptedException {
        return sizeAsync().get();
    }

    public abstract PgxFuture<Void> addAllElementsAsync(Collection<E> source);

    public abstract PgxFuture<Void> removeAllElementsAsync(Collection<E> source);

    public abstract PgxFuture<Boolean> containsAsync(E element);

    @SafeVarargs
    public final PgxFuture<Void> addAllAsync(E... source) {
        return addAllElementsAsync(Arrays.asList(source));
    }

    @SafeVarargs
    public final PgxFuture<Void> removeAllAsync(E... source) {
        return removeAllElementsAsync(Arrays.asList(source));
    }

    @SuppressWarnings("unchecked")
    public void addAll(PgxEntity[] source) {
        addAllAsync((E[]) source).join();
    }

    public boolean contains(E element) throws ExecutionException, InterruptedException {
        return containsAsync(element).get();
    }

    @Override
    public PgxFuture<Void> destroyAsync() {
        return core.destroyCollection(getSessionContext(), collectionId);
    }

    @Override
    public String toString() {
        return toString(entry("name", name), entry("type", collectionType), entry("contentType", elementType));
    }
}
