/*
 * Base for proxies of vertex and edge collections held by the core. Adding, removing and
 * membership tests send either raw IDs or serialized entities to the core under this collection's
 * session context and ID, and the blocking variants join the asynchronous ones. Subclasses supply
 * the varargs ID methods and use box to turn IDs into entities. GraphEntityProxyIterator turns the
 * raw values of a collection proxy back into entity objects.
 */
package oracle.pgx.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.function.Function;
import java.util.stream.Collectors;

import oracle.pgx.api.internal.CollectionProxy;
import oracle.pgx.common.PgxId;
import oracle.pgx.common.types.CollectionType;
import oracle.pgx.common.types.EntityType;
import oracle.pgx.common.util.ErrorMessages;

/**
 * Proxy object for {@link oracle.pgx.common.types.CollectionType#VERTEX_COLLECTION} or
 * {@link oracle.pgx.common.types.CollectionType#EDGE_COLLECTION}.
 *
 * @param <E> the entity type, i.e. {@link PgxVertex} or {@link PgxEdge}
 * @param <ID> the ID type, i.e. {@link java.lang.Integer}, {@link java.lang.Long} or {@link java.lang.String}
 */
public abstract class GraphEntityCollection<E extends PgxEntity<ID>, ID> extends PgxCollection<E, ID> {

  GraphEntityCollection(PgxGraph graph, PgxId collectionId,
      String collectionName, CollectionType type, EntityType elementType) {
    super(graph, collectionId, collectionName, type, elementType);
  }

  public abstract void addAllById(ID... toAdd) throws ExecutionException, InterruptedException;

  public PgxFuture<Void> addAllByIdAsync(Collection<ID> toAdd) {
    // thenReturn(null) discards the core's result, so callers get a future of Void.
    return core.addAllToCollection(getSessionContext(), getId(), toAdd).thenReturn(null);
  }

  @Override
  public PgxFuture<Void> addAllElementsAsync(Collection<E> toAdd) {
    // Entities are serialized with unbox before sending, since the core call takes plain values
    // rather than entity objects.
    return core.addAllToCollection(getSessionContext(), getId(), unbox(toAdd)).thenReturn(null);
  }

  public abstract void removeAllById(ID... toRemove) throws ExecutionException, InterruptedException;

  public PgxFuture<Void> removeAllByIdAsync(Collection<ID> toRemove) {
    return core.removeAllFromCollection(getSessionContext(), getId(), toRemove).thenReturn(null);
  }

  @Override
  public PgxFuture<Void> removeAllElementsAsync(Collection<E> toRemove) {
    return core.removeAllFromCollection(getSessionContext(), getId(), unbox(toRemove)).thenReturn(null);
  }

  @Override
  public PgxFuture<Boolean> containsAsync(E element) {
    return core.containsElement(getSessionContext(), getId(), element.serialize());
  }

  public void addAllById(Collection<ID> toAdd) {
    addAllByIdAsync(toAdd).join();
  }

  public void removeAllById(Collection<ID> toRemove) {
    removeAllByIdAsync(toRemove).join();
  }

  @Override
  public void addAll(PgxEntity[] toAdd) {
    addAllAsync((E[]) toAdd).join();
  }

  protected Collection<E> box(Function<ID, E> boxer, ID... ids) {
    List<E> entities = new ArrayList<>(ids.length);
    for (ID id : ids) {
      // The ID's class must equal the collection's ID type class exactly, so an Integer ID given
      // to a Long-typed collection throws IllegalArgumentException. Null IDs skip the check and
      // reach boxer as null.
      if (id != null && id.getClass() != getIdType().getTypeClass()) {
        throw new IllegalArgumentException(
            ErrorMessages.getMessage("EXPECTED_ID_TYPE", getIdType().getTypeClass(), id.getClass()));
      }
      entities.add(boxer.apply(id));
    }
    return entities;
  }

  private Collection<Object> unbox(Collection<E> in) {
    return in.stream().map(PgxEntity::serialize).collect(Collectors.toList());
  }

  protected abstract static class GraphEntityProxyIterator<E extends PgxEntity<ID>, ID>
      extends AbstractProxyIterator<E> {
    protected final PgxGraph graph;

    GraphEntityProxyIterator(PgxGraph graph, CollectionProxy proxy) {
      super(proxy);
      this.graph = graph;
    }

    /**
     * Subclasses turn each raw value from the proxy into a vertex or edge object.
     */
    protected abstract E newEntityObject(Object value);

    @Override
    public boolean hasNext() {
      return wrapped.hasNext();
    }

    @Override
    public E next() {
      // Each raw value from the wrapped proxy iterator becomes an entity through newEntityObject;
      // hasNext and remove delegate directly.
      Object value = wrapped.next();
      return newEntityObject(value);
    }

    @Override
    public void remove() {
      wrapped.remove();
    }
  }
}
