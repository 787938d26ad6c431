package oracle.pgx.common.util;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * Checks that a database can serve SQL property graphs (PG_SQL sources).
 */
public final class PgSqlPreconditions {

  /**
   * SQL property graphs exist from this major version of the database on.
   */
  private static final int FIRST_VERSION_WITH_SQL_PROPERTY_GRAPHS = 23;

  private PgSqlPreconditions() {
  }

  /**
   * @throws UnsupportedOperationException if the database of the connection has no SQL property
   *     graphs
   * @throws IllegalArgumentException if the database cannot be asked
   */
  public static void checkSqlPropertyGraphSupport(Connection connection) {
    try {
      if (!hasSqlPropertyGraphs(connection)) {
        DatabaseMetaData metaData = connection.getMetaData();
        throw new UnsupportedOperationException(ErrorMessages.getMessage("SQL_PROPERTY_GRAPHS_NOT_SUPPORTED",
            metaData.getDatabaseProductName(), metaData.getDatabaseProductVersion()));
      }
    } catch (SQLException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /**
   * @return whether the database of the connection has SQL property graphs
   * @throws SQLException if the database cannot be asked
   */
  public static boolean hasSqlPropertyGraphs(Connection connection) throws SQLException {
    return connection.getMetaData().getDatabaseMajorVersion() >= FIRST_VERSION_WITH_SQL_PROPERTY_GRAPHS;
  }
}
