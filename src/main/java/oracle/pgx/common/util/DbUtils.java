package oracle.pgx.common.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads facts of the database.
 */
public final class DbUtils {

  private static final String CURRENT_SCN_QUERY = "SELECT DBMS_FLASHBACK.GET_SYSTEM_CHANGE_NUMBER FROM DUAL";

  private DbUtils() {
  }

  /**
   * @return the current system change number (SCN) of the database, i.e. the point in time up to
   *     which committed changes are visible now
   * @throws SQLException if the database cannot be asked
   */
  public static Long getCurrentScn(Connection connection) throws SQLException {
    try (PreparedStatement statement = connection.prepareStatement(CURRENT_SCN_QUERY);
        ResultSet resultSet = statement.executeQuery()) {
      if (!resultSet.next()) {
        throw new SQLException(ErrorMessages.getMessage("CANNOT_READ_CURRENT_SCN"));
      }
      return resultSet.getLong(1);
    }
  }
}
