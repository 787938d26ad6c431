/*
 * Exposes JDBC column metadata over a wrapped PGQL result set. Column count and names are read
 * from the result set's own metadata. Type number and type name both come from one helper that
 * scans the rows, so the two agree for a column. Nullability is always reported as unknown, and
 * each other property throws SQLFeatureNotSupportedException.
 */
package oracle.pgx.jdbc;

import java.sql.JDBCType;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.util.Map;

import oracle.pgx.api.PgqlResultSet;
import oracle.pgx.api.PgxResult;

/**
 * {@link java.sql.ResultSetMetaData} of a PGQL result set. A column's type is the one of its first
 * value that is not null ({@link JDBCType#NULL} if there is none); vertices, edges and other engine
 * values are {@link JDBCType#OTHER}.
 */
class PgxResultSetMetaData extends PgxWrapper<PgqlResultSet> implements ResultSetMetaData {
  /**
   * Keys are exact runtime classes because the lookup uses value.getClass(). A value whose class
   * is absent here, such as a vertex, falls back to OTHER in getType.
   */
  private static final Map<Class<?>, JDBCType> TYPES = Map.ofEntries(
      Map.entry(Boolean.class, JDBCType.BOOLEAN),
      Map.entry(Integer.class, JDBCType.INTEGER),
      Map.entry(Long.class, JDBCType.BIGINT),
      Map.entry(Float.class, JDBCType.REAL),
      Map.entry(Double.class, JDBCType.DOUBLE),
      Map.entry(String.class, JDBCType.VARCHAR),
      Map.entry(LocalDate.class, JDBCType.DATE),
      Map.entry(LocalTime.class, JDBCType.TIME),
      Map.entry(OffsetTime.class, JDBCType.TIME_WITH_TIMEZONE),
      Map.entry(LocalDateTime.class, JDBCType.TIMESTAMP),
      Map.entry(OffsetDateTime.class, JDBCType.TIMESTAMP_WITH_TIMEZONE));

  PgxResultSetMetaData(PgqlResultSet resultSet) {
    super(resultSet);
  }

  @Override
  public int getColumnCount() throws SQLException {
    // Each call asks the wrapped result set for its metadata again; nothing is cached in this
    // object.
    return Util.invokePgxApi(() -> wrapped.getMetaData().getColumnCount());
  }

  @Override
  public String getColumnName(int column) throws SQLException {
    return Util.invokePgxApi(() -> wrapped.getMetaData().getColumnName(column));
  }

  @Override
  public String getColumnLabel(int column) throws SQLException {
    // The label is always the column name; no separate alias is looked up.
    return getColumnName(column);
  }

  /**
   * Walks the rows on each call and stops at the first non-null value, so the cost grows with the
   * number of leading nulls. getColumnType and getColumnTypeName each repeat this scan.
   */
  private JDBCType getType(int column) throws SQLException {
    return Util.invokePgxApi(() -> {
      for (PgxResult result : wrapped) {
        Object value = result.getObject(column);
        if (value != null) {
          // For example, an Integer gives INTEGER, a String gives VARCHAR, and any unmapped class
          // gives OTHER.
          return TYPES.getOrDefault(value.getClass(), JDBCType.OTHER);
        }
      }
      // Reached when there are no rows or every value in the column is null.
      return JDBCType.NULL;
    });
  }

  @Override
  public int getColumnType(int column) throws SQLException {
    // getVendorTypeNumber yields the java.sql.Types constant, e.g. BIGINT when the first non-null
    // value is a Long.
    return getType(column).getVendorTypeNumber();
  }

  @Override
  public String getColumnTypeName(int column) throws SQLException {
    return getType(column).getName();
  }

  @Override
  public int isNullable(int column) {
    // Answers without touching the result set, so it declares no SQLException.
    return columnNullableUnknown;
  }

  @Override
  public boolean isAutoIncrement(int column) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public boolean isCaseSensitive(int column) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public boolean isSearchable(int column) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public boolean isCurrency(int column) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public boolean isSigned(int column) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public int getColumnDisplaySize(int column) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public String getSchemaName(int column) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public int getPrecision(int column) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public int getScale(int column) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public String getTableName(int column) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public String getCatalogName(int column) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public boolean isReadOnly(int column) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public boolean isWritable(int column) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public boolean isDefinitelyWritable(int column) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public String getColumnClassName(int column) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }
}
