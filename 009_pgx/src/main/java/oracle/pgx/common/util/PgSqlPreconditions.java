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
      DatabaseMetaData metaData = connection.getMetaData();
      if (metaData.getDatabaseMajorVersion() < FIRST_VERSION_WITH_SQL_PROPERTY_GRAPHS) {
        throw new UnsupportedOperationException(ErrorMessages.getMessage("SQL_PROPERTY_GRAPHS_NOT_SUPPORTED",
            metaData.getDatabaseProductName(), metaData.getDatabaseProductVersion()));
      }
    } catch (SQLException e) {
      throw new IllegalArgumentException(e);
    }
  }
}
