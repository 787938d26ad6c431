package oracle.pgx.api;

import oracle.pgql.lang.PgqlException;
import oracle.pgql.lang.ResultSet;
import oracle.pgx.common.IdentifiableResultSet;

/**
 * The result of a PGQL query. A cursor that starts before the first row, and an {@link Iterable} of all rows. The
 * getters of {@link PgxResult} read the row under the cursor.
 */
public interface PgqlResultSet extends ResultSet<PgxResult>, PgxResult, IdentifiableResultSet {

  /**
   * @return the id of the result set on the engine
   */
  String getId();

  /**
   * @return the number of rows
   */
  long getNumResults();

  /**
   * Moves the cursor to the previous row.
   *
   * @return whether the cursor is on a row
   */
  boolean previous() throws PgqlException;
}
