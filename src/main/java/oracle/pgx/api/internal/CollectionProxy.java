package oracle.pgx.api.internal;

import java.util.Iterator;

import oracle.pgx.common.PgxId;
import oracle.pgx.common.types.CollectionType;
import oracle.pgx.common.types.PropertyType;

/**
 * Access to a collection held by the engine: its identity, kind and elements.
 */
public interface CollectionProxy extends Iterable<Object> {

    /** @return the UUID of this proxy */
    String getId();

    /** @return the id of the collection */
    PgxId getCollectionId();

    /** @return the name of the collection */
    String getName();

    /** @return whether the elements are serialized vertices or edges */
    boolean containsWrappedElement();

    /** @return the type of the elements */
    PropertyType getElementType();

    /** @return the kind of the collection */
    CollectionType getType();

    /** @return the number of elements */
    long size();

    /** @return the elements (vertices and edges in their serialized form), in collection order */
    @Override
    Iterator<Object> iterator();
}
