package oracle.pgx.common;

/**
 * A result set held by the engine, known to the client by its id.
 */
public interface IdentifiableResultSet {
  /**
   * @return the id the engine knows this object by
   */
  PgxId getId();
}
