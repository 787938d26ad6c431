/*
 * Implements a session collection's element operations by unwrapping each client value and passing
 * it, with the collection id, to the core, which returns a future. The single-value add and remove
 * go through the parent's varargs addAllAsync and removeAllAsync and block on get. Iteration
 * fetches the proxy once and casts each value it yields to T.
 */
package oracle.pgx.api;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import oracle.pgx.common.PgxId;
import oracle.pgx.common.types.CollectionType;
import oracle.pgx.common.types.PropertyType;

/**
 * A collection of scalar values of a session.
 *
 * @param <T> the type of the values
 */
abstract class ScalarCollection<T> extends PgxCollection<T, Object> implements Iterable<T> {

    ScalarCollection(PgxSession session, PgxId collectionId, String name, CollectionType collectionType,
            PropertyType contentType) {
        super(session, collectionId, name, collectionType, contentType);
    }

    /**
     * Builds a new list, so the source collection is not modified; an empty source gives an empty
     * list.
     */
    private static <T> Collection<Object> unwrapAll(Collection<T> values) {
        return values.stream().map(PgxManagedObject::unwrap).collect(Collectors.toList());
    }

    @Override
    public PgxFuture<Void> addAllElementsAsync(Collection<T> source) {
        return core.addAllToCollection(getSessionContext(), getId(), unwrapAll(source));
    }

    @Override
    public PgxFuture<Void> removeAllElementsAsync(Collection<T> source) {
        return core.removeAllFromCollection(getSessionContext(), getId(), unwrapAll(source));
    }

    @Override
    public PgxFuture<Boolean> containsAsync(T element) {
        return core.containsElement(getSessionContext(), getId(), unwrap(element));
    }

    public void add(T value) throws ExecutionException, InterruptedException {
        addAllAsync(value).get();
    }

    public void remove(T value) throws ExecutionException, InterruptedException {
        removeAllAsync(value).get();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Iterator<T> iterator() {
        // getProxy joins its future, so this call blocks until the proxy arrives and throws
        // CompletionException if fetching it fails.
        Iterator<Object> values = getProxy().iterator();
        return new Iterator<T>() {
            @Override
            public boolean hasNext() {
                return values.hasNext();
            }

            @Override
            public T next() {
                // Unchecked cast: a value of the wrong type fails only where the caller uses it.
                return (T) values.next();
            }
        };
    }
}
