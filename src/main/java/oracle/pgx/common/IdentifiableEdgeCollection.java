package oracle.pgx.common;

/**
 * An edge collection held by the engine, known to the client by its id.
 */
public interface IdentifiableEdgeCollection {
}
