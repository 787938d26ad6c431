package oracle.pgx.api;

import java.util.Iterator;

import oracle.pgx.api.internal.CollectionProxy;

/**
 * Iterates over the elements of a collection proxy, turning each into its client form.
 *
 * @param <E> the type of the client elements
 */
public abstract class AbstractProxyIterator<E> implements Iterator<E> {

    protected final Iterator<Object> wrapped;

    protected AbstractProxyIterator(CollectionProxy proxy) {
        this.wrapped = proxy.iterator();
    }
}
