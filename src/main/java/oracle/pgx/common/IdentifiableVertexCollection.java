package oracle.pgx.common;

/**
 * A vertex collection held by the engine, known to the client by its id.
 */
public interface IdentifiableVertexCollection {
}
