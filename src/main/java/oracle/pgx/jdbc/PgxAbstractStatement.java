/*
 * Keeps the outcome of the latest execution of a PGQL statement: an open result set or an update
 * count, never both at once. setResult is the single entry point for that outcome, and it closes
 * any earlier result set first, so each execution replaces the one before. toUpdateCount builds on
 * it for calls that must not return rows. All other Statement options, including batches,
 * timeouts, warnings and generated keys, throw SQLFeatureNotSupportedException rather than being
 * ignored.
 */
package oracle.pgx.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;

import oracle.pgx.api.PgqlResultSet;

/**
 * What {@link PgxStatement} and {@link PgxPreparedStatement} share: the outcome of the last execution.
 * The engine reports no count of changed elements, so a modification counts 0, as a statement that
 * returns nothing does.
 *
 * @param <T> what runs the PGQL
 */
abstract class PgxAbstractStatement<T> extends PgxWrapper<T> implements Statement {
  /**
   * The connection that created this statement; its compat mode is passed to each result set.
   */
  private final PgxConnection connection;
  private ResultSet resultSet;
  /**
   * -1 means there is no update count, either because nothing has run yet or because the last
   * execution produced a result set; only a modification sets it to 0.
   */
  private int updateCount = -1;
  /**
   * Set once by close and never cleared.
   */
  private boolean closed;

  PgxAbstractStatement(PgxConnection connection, T wrapped) {
    super(wrapped);
    this.connection = connection;
  }

  /**
   * Takes the outcome of an execution, closing the result set of the one before.
   *
   * @param pgqlResultSet the result set, or null after a modification
   * @return whether there is a result set
   */
  boolean setResult(PgqlResultSet pgqlResultSet) throws SQLException {
    // Closing first also resets updateCount to -1, so a query leaves -1 behind while a
    // modification overwrites it with 0.
    closeResultSet();
    if (pgqlResultSet == null) {
      updateCount = 0;
      return false;
    }
    // The new PgxResultSet wraps the engine's result together with this statement and the
    // connection's compat mode as read now.
    resultSet = new PgxResultSet(this, connection.getCompatMode(), pgqlResultSet);
    return true;
  }

  /**
   * A null result gives 0. A result set is closed at once and the call fails, which leaves
   * updateCount at -1 and getResultSet returning null.
   */
  int toUpdateCount(PgqlResultSet pgqlResultSet) throws SQLException {
    if (setResult(pgqlResultSet)) {
      closeResultSet();
      throw new SQLException("the statement returned a result set");
    }
    return updateCount;
  }

  private void closeResultSet() throws SQLException {
    if (resultSet != null) {
      resultSet.close();
      resultSet = null;
    }
    // The count is reset here rather than in setResult, so getMoreResults and close also clear it.
    updateCount = -1;
  }

  @Override
  public ResultSet getResultSet() {
    return resultSet;
  }

  @Override
  public int getUpdateCount() {
    return updateCount;
  }

  @Override
  public boolean getMoreResults() throws SQLException {
    // An execution yields at most one outcome, so moving on closes the current result set and
    // reports none; with updateCount now -1, this marks the end of the results.
    closeResultSet();
    return false;
  }

  @Override
  public void close() throws SQLException {
    // Closing the statement also closes any result set it still holds.
    closeResultSet();
    closed = true;
  }

  @Override
  public boolean isClosed() {
    return closed;
  }

  @Override
  public Connection getConnection() {
    return connection;
  }

  @Override
  public int getMaxFieldSize() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setMaxFieldSize(int max) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public int getMaxRows() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setMaxRows(int max) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setEscapeProcessing(boolean enable) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public int getQueryTimeout() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setQueryTimeout(int seconds) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  /**
   * cancel cannot stop a running execution; it fails instead.
   */
  @Override
  public void cancel() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public SQLWarning getWarnings() throws SQLException {
    // getWarnings throws rather than returning null, so callers that poll for warnings get an
    // exception.
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void clearWarnings() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setCursorName(String name) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setFetchDirection(int direction) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public int getFetchDirection() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setFetchSize(int rows) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public int getFetchSize() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public int getResultSetConcurrency() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public int getResultSetType() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void addBatch(String sql) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void clearBatch() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public int[] executeBatch() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  /**
   * Every current flag fails here, unlike the no-argument getMoreResults.
   */
  @Override
  public boolean getMoreResults(int current) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public ResultSet getGeneratedKeys() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  /**
   * Requests for generated keys fail outright instead of running the statement without keys.
   */
  @Override
  public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public int executeUpdate(String sql, String[] columnNames) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public boolean execute(String sql, int[] columnIndexes) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public boolean execute(String sql, String[] columnNames) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public int getResultSetHoldability() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setPoolable(boolean poolable) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public boolean isPoolable() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void closeOnCompletion() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public boolean isCloseOnCompletion() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }
}
