package oracle.pg.rdbms.pgql;

import java.sql.Connection;

/**
 * Runs PGQL on the graphs defined on the tables of a database, through a JDBC connection. The
 * connection stays the caller's: closing statements does not close it.
 */
public class PgqlConnection {

  private final Connection conn;

  private PgqlConnection(Connection conn) {
    this.conn = conn;
  }

  /**
   * A PGQL connection over the JDBC connection.
   */
  public static PgqlConnection getConnection(Connection conn) {
    return new PgqlConnection(conn);
  }

  public PgqlStatement createStatement() {
    return new PgqlStatement(this);
  }

  /**
   * A statement for the PGQL text, whose {@code ?} are bound before it runs.
   */
  public PgqlPreparedStatement prepareStatement(String pgql) {
    return new PgqlPreparedStatement(this, pgql);
  }

  public Connection getJdbcConnection() {
    return conn;
  }
}
