package oracle.pgx.api;

import java.util.Arrays;

/**
 * A vector value (of a vector property or scalar).
 *
 * @param <T> the type of the components
 */
public final class PgxVect<T> {

    private final T[] values;

    public PgxVect(T[] values) {
        this.values = values.clone();
    }

    public int getDimension() {
        return values.length;
    }

    public T[] toArray() {
        return values.clone();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PgxVect && Arrays.equals(values, ((PgxVect<?>) o).values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        return Arrays.toString(values);
    }
}
