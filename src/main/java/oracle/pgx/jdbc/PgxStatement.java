/*
 * Runs PGQL text in the session. Queries and generic execution both record their outcome through
 * setResult, while updates turn the execution result into a count.
 */
package oracle.pgx.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.pgx.api.PgxSession;

/**
 * {@link java.sql.Statement} running PGQL in the connection's session.
 */
class PgxStatement extends PgxAbstractStatement<PgxSession> {

  PgxStatement(PgxConnection connection, PgxSession session) {
    super(connection, session);
  }

  @Override
  public ResultSet executeQuery(String sql) throws SQLException {
    // The result is stored first so that getResultSet can hand it back.
    setResult(Util.invokePgxApi(() -> wrapped.queryPgql(sql)));
    return getResultSet();
  }

  @Override
  public int executeUpdate(String sql) throws SQLException {
    return toUpdateCount(Util.invokePgxApi(() -> wrapped.executePgql(sql)));
  }

  @Override
  public boolean execute(String sql) throws SQLException {
    return setResult(Util.invokePgxApi(() -> wrapped.executePgql(sql)));
  }
}
