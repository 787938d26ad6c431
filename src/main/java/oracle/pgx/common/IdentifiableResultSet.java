package oracle.pgx.common;

/**
 * A result set held by the engine, known to the client by its id.
 */
public interface IdentifiableResultSet {
}
