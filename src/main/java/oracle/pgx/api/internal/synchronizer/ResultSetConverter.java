/*
 * Reads single columns of the current JDBC result-set row and turns them into Java values that
 * match a graph property type or a key id type. getParsedObject first checks the column for SQL
 * NULL and returns the type's default value in that case. Otherwise it sends numeric and temporal
 * types to their own helpers and handles BOOLEAN and STRING itself, throwing
 * IllegalArgumentException for any other type. Key columns are read by IdType, and
 * getKeyColumnValueAndCheckIfNull pairs each value with wasNull so a NULL key can be told apart
 * from a real 0. The class has no state and only static members.
 */
package oracle.pgx.api.internal.synchronizer;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.OffsetDateTime;
import java.time.OffsetTime;

import oracle.pgx.api.keys.KeyColumnDescriptor;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ErrorMessages;

/**
 * Class for converting from SQL DATA types to PGX Data types.
 *
 */
public final class ResultSetConverter {

  private ResultSetConverter() {
  }

  /**
   * Method to get a PGX object based on the result set type.
   *
   * @param rs
   *          result set
   * @param propName
   *          property name to be retrieved from the result set.
   * @param type
   *          Pgx property type
   *
   * @return a PGX Object
   * @throws SQLException
   *           if any error occurs accessing resultSet
   */
  public static Object getParsedObject(final ResultSet rs, final String propName, final PropertyType type)
      throws SQLException {
    // The NULL test uses getObject because getInt, getBoolean and similar getters return 0 or
    // false for SQL NULL, which would look like a real value; a NULL column therefore yields the
    // property type's default value.
    if (rs.getObject(propName) == null) {
      return type.getDefaultValue();
    }
    // Numeric and temporal categories are tested first, so the switch below only needs the
    // remaining scalar types.
    if (type.isNumericType()) {
      return getNumericObject(rs, propName, type);
    } else if (type.isTemporalType()) {
      return getTemporalObjectObject(rs, propName, type);
    } else {
      switch (type) {
      case BOOLEAN:
        return rs.getBoolean(propName);
      case STRING:
        return rs.getString(propName);
      default:
        throw new IllegalArgumentException(
            ErrorMessages.getMessage("FLASHBACK_TYPE_NOT_COMPATIBLE_EXCEPTION", type.toString()));
      }
    }
  }

  /**
   * Each numeric type maps to its matching JDBC getter and is autoboxed, so INTEGER yields an
   * Integer. The error message is built from the column name, not the type.
   */
  private static Object getNumericObject(final ResultSet rs, final String propName, final PropertyType type)
      throws SQLException {
    switch (type) {
    case INTEGER:
      return rs.getInt(propName);
    case LONG:
      return rs.getLong(propName);
    case FLOAT:
      return rs.getFloat(propName);
    case DOUBLE:
      return rs.getDouble(propName);
    default:
      throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_TYPE", propName));
    }
  }

  /**
   * Date, time and timestamp are read as java.sql values and converted to java.time local values.
   * The two offset-bearing types are requested from the driver directly through getObject with a
   * target class.
   */
  private static Object getTemporalObjectObject(final ResultSet rs, final String propName, final PropertyType type)
      throws SQLException {
    switch (type) {
    case LOCAL_DATE:
      return rs.getDate(propName).toLocalDate();
    case TIME:
      return rs.getTime(propName).toLocalTime();
    case TIMESTAMP:
      return rs.getTimestamp(propName).toLocalDateTime();
    case TIME_WITH_TIMEZONE:
      return rs.getObject(propName, OffsetTime.class);
    case TIMESTAMP_WITH_TIMEZONE:
      return rs.getObject(propName, OffsetDateTime.class);
    default:
      throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_TYPE", propName));
    }
  }

  /**
   * Takes the column name and id type from the descriptor.
   */
  public static Object getKeyColumnValue(final ResultSet resultSet, final KeyColumnDescriptor keyColumnDescriptor)
      throws SQLException {
    return getKeyColumnValue(resultSet, keyColumnDescriptor.getType(), keyColumnDescriptor.getName());
  }

  /**
   * Only INTEGER, LONG and STRING keys are accepted. Numeric keys stored as SQL NULL come back as
   * 0 here, because this overload does not check wasNull.
   */
  public static Object getKeyColumnValue(final ResultSet resultSet, final IdType keyType, final String keyColName)
      throws SQLException {
    switch (keyType) {
    case INTEGER:
      return resultSet.getInt(keyColName);
    case LONG:
      return resultSet.getLong(keyColName);
    case STRING:
      return resultSet.getString(keyColName);
    default:
      throw new IllegalArgumentException(ErrorMessages.getMessage("KEY_COLUMN_TYPE_NOT_ALLOWED", new Object[]{}));
    }
  }

  /**
   * wasNull reports on the most recent getter call. Java evaluates constructor arguments left to
   * right, so the getter runs just before wasNull. Example: a NULL INTEGER key gives KeyValue(0,
   * true).
   */
  public static KeyValue getKeyColumnValueAndCheckIfNull(final ResultSet resultSet, final IdType keyType,
      final String keyColName) throws SQLException {
    switch (keyType) {
    case INTEGER:
      return new KeyValue(resultSet.getInt(keyColName), resultSet.wasNull());
    case LONG:
      return new KeyValue(resultSet.getLong(keyColName), resultSet.wasNull());
    case STRING:
      return new KeyValue(resultSet.getString(keyColName), resultSet.wasNull());
    default:
      throw new IllegalArgumentException(ErrorMessages.getMessage("KEY_COLUMN_TYPE_NOT_ALLOWED", new Object[]{}));
    }
  }
}
