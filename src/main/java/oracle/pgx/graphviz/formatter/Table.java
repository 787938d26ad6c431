package oracle.pgx.graphviz.formatter;

import jakarta.annotation.Nonnull;

import java.sql.SQLException;
import java.util.List;

/**
 * Interface defining a tabular result set
 */
public interface Table {
  /**
   * Returns the header for the table
   *
   * @return the table header
   */
  @Nonnull List<String> getHeader();

  /**
   * Returns the rows for the table
   *
   * @return an iterable containing rows
   */
  @Nonnull Iterable<List<Object>> getRows();

  /**
   * Returns the current row index
   *
   * @return the current row index
   */
  int getRow() throws SQLException;

  /**
   * Retrieves whether the underlying result set of this Table has been closed.
   *
   * @return true if the underlying result set is closed; false if it is still open
   * @throws SQLException
   *          if a database access error occurs
   */
  boolean isResultSetClosed() throws SQLException;

  /**
   * Closes the underlying result set.
   *
   * @throws TableException if the result set cannot be closed.
   */
  void closeResultSet() throws TableException;
}
