package oracle.pgx.common;

/**
 * An edge collection held by the engine, known to the client by its id.
 */
public interface IdentifiableEdgeCollection {
  /**
   * @return the id the engine knows this object by
   */
  PgxId getId();
}
