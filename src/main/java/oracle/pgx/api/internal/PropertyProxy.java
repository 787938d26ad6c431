package oracle.pgx.api.internal;

import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;

/**
 * Access to the values of a property held by the engine.
 *
 * @param <T> the type of the values
 */
public interface PropertyProxy<T> {

    /** @return the UUID of this proxy */
    String getId();

    /** @return the number of values */
    long size();

    /** @return the type of the values */
    PropertyType getPropertyType();

    /** @return the id type of the keys (the vertex or edge ids) */
    IdType getKeyNodeEdgeValueType();

    /** @return the id type of vertex or edge values, null for other values */
    IdType getNodeEdgeValueType();

    /** @return the vector length, 0 for a scalar property */
    int getDimension();
}
