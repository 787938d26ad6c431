package oracle.pgx.api;

/**
 * A vector value (of a vector property or scalar).
 *
 * @param <T> the type of the components
 */
public final class PgxVect<T> {
}
