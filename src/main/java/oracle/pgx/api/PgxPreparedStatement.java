package oracle.pgx.api;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.concurrent.ExecutionException;

import oracle.pgql.lang.PgqlException;

/**
 * A prepared PGQL statement. Bind variables ({@code ?}) are set by index, starting at 1; a list binds an array.
 */
public interface PgxPreparedStatement extends AutoCloseable {

  void setBoolean(int parameterIndex, boolean x);

  void setInt(int parameterIndex, int x);

  void setLong(int parameterIndex, long x);

  void setFloat(int parameterIndex, float x);

  void setDouble(int parameterIndex, double x);

  void setString(int parameterIndex, String x);

  void setDate(int parameterIndex, LocalDate x);

  void setTimestamp(int parameterIndex, LocalDateTime x);

  /**
   * Binds an array, e.g. for {@code IN ?}.
   */
  void setArray(int parameterIndex, List<?> x);

  /**
   * Executes a SELECT statement.
   *
   * @return its result set
   */
  PgxFuture<PgqlResultSet> executeQueryAsync();

  /**
   * @throws PgqlException if the statement fails (its cause is the ExecutionException of the failure)
   */
  PgqlResultSet executeQuery() throws PgqlException;

  /**
   * Executes any statement.
   *
   * @return whether the statement was a SELECT (its result set is then {@link #getResultSet()})
   */
  PgxFuture<Boolean> executeAsync();

  boolean execute() throws ExecutionException, InterruptedException;

  /**
   * @return the result set of the last execution, null if it was not a SELECT
   */
  PgqlResultSet getResultSet();

  @Override
  void close();
}
