package oracle.pgx.api;

import oracle.pgql.lang.PgqlException;
import oracle.pgql.lang.ResultSet;

/**
 * The result of a PGQL query. A cursor that starts before the first row, and an {@link Iterable} of all rows. The
 * getters of {@link PgxResult} read the row under the cursor.
 */
public interface PgqlResultSet extends ResultSet<PgxResult>, PgxResult {

  /**
   * @return the id of the result set on the engine
   */
  String getId();

  /**
   * @return the graph the query ran on, null for a result set that was made from a frame
   */
  PgxGraph getGraph();

  /**
   * @return the number of rows
   */
  long getNumResults();

  /**
   * Moves the cursor to the first row.
   *
   * @return whether there is a first row
   */
  boolean first() throws PgqlException;

  /**
   * Moves the cursor to the previous row.
   *
   * @return whether the cursor is on a row
   */
  boolean previous() throws PgqlException;
}
