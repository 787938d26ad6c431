package oracle.pg.rdbms.pgql;

import jakarta.annotation.Nonnull;

import java.sql.Connection;

/**
 * Pairs a JDBC connection with the PgqlStatement. The package-private constructor means only this
 * package creates instances.
 */
public class PropertyConnection {

  private Connection conn;

  private PgqlStatement statement;

  /**
   * Both references are stored as given, and the getters return them unchanged.
   */
  PropertyConnection(Connection conn, PgqlStatement stmnt) {
    this.conn = conn;
    this.statement = stmnt;
  }

  /**
   * Gets the Oracle Database connection
   * 
   * @return Connection
   */
  @Nonnull
  public Connection getConnection() {
    return this.conn;
  }

  /**
   * Gets the pgql statement
   * 
   * @return PgqlStatement
   */
  @Nonnull
  public PgqlStatement getPgqlStatement() {
    return this.statement;
  }

}
