/*
 * Presents a PGQL result as a read-only JDBC cursor that can move in both directions. The cursor
 * position lives in row, which every move clamps to the range from 0 to the result count + 1
 * before asking the engine to go there with absolute. Reads fetch the engine's value for the
 * current row and pass it through the connection's compat mode. The typed getters derive numbers,
 * booleans, dates, times and timestamps from that converted value through the private helpers, and
 * each read records for wasNull whether the engine gave null. Label-based getters resolve the
 * label with findColumn and delegate to the index forms, while update, stream, LOB and calendar
 * methods are refused.
 */
package oracle.pgx.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.util.Calendar;
import java.util.Map;

import oracle.pgx.api.PgqlResultSet;
import oracle.pgx.jdbc.compat.CompatMode;
import oracle.sql.TIMESTAMP;
import oracle.sql.TIMESTAMPTZ;

/**
 * Read-only, scrollable {@link java.sql.ResultSet} over a PGQL result set. Every value is read through
 * the connection's {@link CompatMode}; the typed getters convert what the compat mode gives, and
 * {@link #getString(int)} gives the engine's text of the value.
 */
class PgxResultSet extends PgxWrapper<PgqlResultSet> implements ResultSet {
  /**
   * Handed back unchanged by getStatement; nothing else in this class reads it.
   */
  private final Statement statement;
  /**
   * Decides what Java object each engine value becomes; the typed getters see values only after it
   * has converted them, except getString and getTime for a LocalTime.
   */
  private final CompatMode compatMode;
  /** The row under the cursor: 0 before the first row, the number of rows + 1 after the last. */
  private long row;
  /**
   * Set by getObject, getString and getTime from the engine's raw value, so every getter that goes
   * through getObject updates it; it reflects only the most recent read.
   */
  private boolean wasNull;
  /**
   * Set only after the engine result set has closed without an exception; nothing but isClosed
   * reads it.
   */
  private boolean closed;

  /**
   * The engine result set becomes wrapped through the base class; row starts at 0, the position
   * before the first row.
   */
  PgxResultSet(Statement statement, CompatMode compatMode, PgqlResultSet resultSet) {
    super(resultSet);
    this.statement = statement;
    this.compatMode = compatMode;
  }

  private boolean moveTo(long target) throws SQLException {
    // Clamps, stores, then moves. With 3 rows, next() from row 3 targets 4, and min(4, 3 + 1)
    // keeps 4, the after-last position; previous() from 0 targets -1, which max raises to 0. The
    // field is updated before the engine call, so it holds the clamped target even if the engine
    // move throws. Every navigation method returns the engine's answer for that position.
    row = Math.max(0, Math.min(target, wrapped.getNumResults() + 1));
    return Util.invokePgxApi(() -> wrapped.absolute(row));
  }

  @Override
  public boolean next() throws SQLException {
    // The clamp in moveTo means repeated next() calls past the end stay at the after-last position
    // instead of counting further.
    return moveTo(row + 1);
  }

  @Override
  public boolean previous() throws SQLException {
    return moveTo(row - 1);
  }

  @Override
  public boolean first() throws SQLException {
    // With 0 rows the target 1 equals count + 1, so first() on an empty result leaves row at 1,
    // the after-last position.
    return moveTo(1);
  }

  @Override
  public boolean last() throws SQLException {
    // For an empty result this targets 0, so last() leaves the cursor before the first row.
    return moveTo(wrapped.getNumResults());
  }

  @Override
  public void beforeFirst() throws SQLException {
    // The engine's answer is discarded, because JDBC's beforeFirst returns nothing.
    moveTo(0);
  }

  @Override
  public void afterLast() throws SQLException {
    moveTo(wrapped.getNumResults() + 1);
  }

  /**
   * @param row the row, counted from the end if negative (-1 is the last row)
   */
  @Override
  public boolean absolute(int row) throws SQLException {
    // The parameter shadows the field here, and the field is set only in moveTo. With 5 rows, -1
    // gives 5 + 1 - 1 = 5, -5 gives 1, and -10 gives -4, which moveTo clamps to 0; an argument of
    // 0 also lands before the first row.
    return moveTo(row >= 0 ? row : wrapped.getNumResults() + 1 + row);
  }

  @Override
  public boolean relative(int rows) throws SQLException {
    // The offset is added to the long field, so an int offset cannot overflow it; out-of-range
    // targets are clamped like any other move, e.g. relative(-100) from row 2 goes to 0.
    return moveTo(row + rows);
  }

  @Override
  public int getRow() {
    // Both the before-first position (0) and the after-last position (count + 1) report 0, the
    // JDBC value for no current row; the cast only runs when row is at most the count.
    return row > wrapped.getNumResults() ? 0 : (int) row;
  }

  @Override
  public boolean isBeforeFirst() {
    // With 0 rows this is false even though row is 0, because an empty result has no before-first
    // position in JDBC's sense.
    return row == 0 && wrapped.getNumResults() > 0;
  }

  @Override
  public boolean isAfterLast() {
    // With 0 rows, moveTo can leave row at 1 (count + 1), and the count check keeps this false for
    // an empty result.
    return row > wrapped.getNumResults() && wrapped.getNumResults() > 0;
  }

  @Override
  public boolean isFirst() {
    // With 0 rows, first() leaves row at 1, so the count check is what keeps this false.
    return row == 1 && wrapped.getNumResults() > 0;
  }

  @Override
  public boolean isLast() {
    // row > 0 keeps an empty result (count 0, row 0) from reporting that it is on its last row.
    return row == wrapped.getNumResults() && row > 0;
  }

  @Override
  public int getType() {
    // The answer is fixed; every move is an absolute jump on the engine's result, so rows can be
    // revisited in either direction.
    return TYPE_SCROLL_INSENSITIVE;
  }

  @Override
  public int getConcurrency() {
    return CONCUR_READ_ONLY;
  }

  @Override
  public void close() throws SQLException {
    Util.invokePgxApi(() -> {
      wrapped.close();
      return null;
    });
    // Set only after the engine close returns, so if the close throws, isClosed still reports
    // false.
    closed = true;
  }

  @Override
  public boolean isClosed() {
    return closed;
  }

  @Override
  public Statement getStatement() {
    return statement;
  }

  @Override
  public ResultSetMetaData getMetaData() {
    // Each call builds a new metadata view over the same engine result set.
    return new PgxResultSetMetaData(wrapped);
  }

  /**
   * Column labels match regardless of case.
   */
  @Override
  public int findColumn(String columnLabel) throws SQLException {
    // The search runs inside invokePgxApi because reading the engine metadata can fail there; 0
    // serves as the not-found answer since columns are counted from 1.
    int column = Util.invokePgxApi(() -> {
      oracle.pgql.lang.ResultSetMetaData metaData = wrapped.getMetaData();
      for (int i = 1; i <= metaData.getColumnCount(); i++) {
        // Case is ignored and the first match wins: for columns n and N, findColumn("N") gives 1.
        // A null label matches nothing and ends in the "no column" exception.
        if (metaData.getColumnName(i).equalsIgnoreCase(columnLabel)) {
          return i;
        }
      }
      return 0;
    });
    if (column == 0) {
      throw new SQLException("no column " + columnLabel);
    }
    return column;
  }

  @Override
  public boolean wasNull() {
    // This reflects only the last getter called; before any read it is false.
    return wasNull;
  }

  /**
   * @return the value of the column in the current row, as the compat mode converts it
   */
  @Override
  public Object getObject(int columnIndex) throws SQLException {
    // The engine reads the column of the row the cursor is on; this class checks neither the
    // position nor the index, so a failure there arrives as an SQLException from invokePgxApi.
    Object value = Util.invokePgxApi(() -> wrapped.getObject(columnIndex));
    // wasNull follows the engine's value before conversion, so it stays false if the compat mode
    // turns a non-null value into null.
    wasNull = value == null;
    return compatMode.convertType(value);
  }

  /**
   * Besides the class of {@link #getObject(int)}, gives a {@link LocalDate}, {@link LocalDateTime},
   * for a {@link Time} a {@link LocalTime} or, from a {@link TIMESTAMPTZ}, an {@link OffsetDateTime}.
   */
  @Override
  public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
    Object value = getObject(columnIndex);
    // A null is returned for any requested type, since Class.cast accepts null; a value already of
    // the requested class needs no conversion.
    if (value == null || type.isInstance(value)) {
      return type.cast(value);
    } else if (type == OffsetDateTime.class && value instanceof TIMESTAMPTZ) {
      // A TIMESTAMPTZ has no java.time form of its own here, so Util.toOffsetDateTime decodes it
      // from its bytes.
      return type.cast(Util.toOffsetDateTime(((TIMESTAMPTZ) value).toBytes()));
    } else if (type == LocalDateTime.class) {
      // LocalDateTime and LocalDate go through the same helpers as getTimestamp and getDate, so a
      // value those helpers refuse ends in their "not a timestamp" exception rather than the one
      // below.
      return type.cast(toTimestamp(value).toLocalDateTime());
    } else if (type == LocalDate.class) {
      return type.cast(toDate(value).toLocalDate());
    } else if (type == LocalTime.class && value instanceof Time) {
      // the engine's time of day, as the Time drops its fraction of a second
      return type.cast(Util.invokePgxApi(() -> wrapped.getObject(columnIndex)));
    }
    // Reached for any other pairing, such as asking for an OffsetDateTime from an Integer, or for
    // a LocalTime when the compat mode gave something other than a Time; value cannot be null
    // here, as null was returned above.
    throw new SQLException("cannot convert " + value.getClass().getName() + " to " + type.getName());
  }

  private Number getNumber(int columnIndex) throws SQLException {
    // Goes through getObject, so the number is the compat mode's form and wasNull is updated; text
    // such as "12" is refused, not parsed.
    Object value = getObject(columnIndex);
    if (value == null || value instanceof Number) {
      return (Number) value;
    }
    throw new SQLException("not a number: " + value);
  }

  private static Timestamp toTimestamp(Object value) throws SQLException {
    // Handles each date-time form this class reads; a java.sql.Date becomes a Timestamp at the
    // same epoch millisecond.
    if (value == null || value instanceof Timestamp) {
      return (Timestamp) value;
    } else if (value instanceof TIMESTAMP) {
      return ((TIMESTAMP) value).timestampValue();
    } else if (value instanceof Date) {
      return new Timestamp(((Date) value).getTime());
    } else if (value instanceof OffsetDateTime) {
      // An OffsetDateTime is converted through its instant, so the offset is applied: 12:00 at
      // +02:00 becomes the Timestamp for 10:00 UTC.
      return Timestamp.from(((OffsetDateTime) value).toInstant());
    } else if (value instanceof TIMESTAMPTZ) {
      // A TIMESTAMPTZ takes the same route once Util.toOffsetDateTime has decoded its bytes.
      return Timestamp.from(Util.toOffsetDateTime(((TIMESTAMPTZ) value).toBytes()).toInstant());
    }
    throw new SQLException("not a timestamp: " + value);
  }

  private static Date toDate(Object value) throws SQLException {
    if (value == null || value instanceof Date) {
      return (Date) value;
    }
    // Any other value becomes the day of its Timestamp as the JVM's default zone shows it; the
    // time of day is dropped.
    return Date.valueOf(toTimestamp(value).toLocalDateTime().toLocalDate());
  }

  @Override
  public String getString(int columnIndex) throws SQLException {
    // Unlike the typed getters, this skips the compat mode and returns the engine's own text for
    // the value.
    String value = Util.invokePgxApi(() -> wrapped.getString(columnIndex));
    wasNull = value == null;
    return value;
  }

  /**
   * A number is true unless it is 0.
   */
  @Override
  public boolean getBoolean(int columnIndex) throws SQLException {
    Object value = getObject(columnIndex);
    if (value == null || value instanceof Boolean) {
      // Boolean.TRUE.equals gives false for null, so a null column reads as false, with wasNull
      // already set by getObject.
      return Boolean.TRUE.equals(value);
    } else if (value instanceof Number) {
      // The number is compared as a double: 0 and 0.0 give false, while 0.5 and -1 give true.
      return ((Number) value).doubleValue() != 0;
    }
    throw new SQLException("not a boolean: " + value);
  }

  @Override
  public int getInt(int columnIndex) throws SQLException {
    Number value = getNumber(columnIndex);
    // A null reads as 0, as JDBC's primitive getters do; a larger number is narrowed, so a long of
    // 4294967297 gives 1.
    return value == null ? 0 : value.intValue();
  }

  @Override
  public long getLong(int columnIndex) throws SQLException {
    Number value = getNumber(columnIndex);
    return value == null ? 0 : value.longValue();
  }

  @Override
  public float getFloat(int columnIndex) throws SQLException {
    Number value = getNumber(columnIndex);
    // floatValue may round: a long of 16777217 gives 16777216.
    return value == null ? 0 : value.floatValue();
  }

  @Override
  public double getDouble(int columnIndex) throws SQLException {
    Number value = getNumber(columnIndex);
    return value == null ? 0 : value.doubleValue();
  }

  @Override
  public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
    Number value = getNumber(columnIndex);
    if (value == null || value instanceof BigDecimal) {
      return (BigDecimal) value;
    }
    // The BigDecimal is built from the number's text instead of its double value, so a Double 0.1
    // gives exactly 0.1 rather than its binary expansion.
    return new BigDecimal(value.toString());
  }

  @Override
  public Date getDate(int columnIndex) throws SQLException {
    // Goes through getObject, so wasNull is updated before toDate reduces the compat mode's value.
    return toDate(getObject(columnIndex));
  }

  @Override
  public Time getTime(int columnIndex) throws SQLException {
    // a time of day is taken as the engine gives it: the oracle_jdbc modes refuse it from getObject only
    Object value = Util.invokePgxApi(() -> wrapped.getObject(columnIndex));
    wasNull = value == null;
    // A LocalTime from the engine becomes a Time, which drops any fraction of a second; every
    // other value goes through the compat mode as it would in getObject.
    value = value instanceof LocalTime ? Time.valueOf((LocalTime) value) : compatMode.convertType(value);
    if (value == null || value instanceof Time) {
      return (Time) value;
    }
    // A timestamp-like value gives its time of day in the JVM's default zone, dropping both the
    // day and the fraction: 10:15:30.5 gives 10:15:30.
    return Time.valueOf(toTimestamp(value).toLocalDateTime().toLocalTime());
  }

  @Override
  public Timestamp getTimestamp(int columnIndex) throws SQLException {
    return toTimestamp(getObject(columnIndex));
  }

  @Override
  public Object getObject(String columnLabel) throws SQLException {
    // Each label-based getter resolves the label afresh with a linear scan of the columns, so a
    // loop that reads many rows by label pays that cost on every value.
    return getObject(findColumn(columnLabel));
  }

  @Override
  public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
    return getObject(findColumn(columnLabel), type);
  }

  @Override
  public String getString(String columnLabel) throws SQLException {
    return getString(findColumn(columnLabel));
  }

  @Override
  public boolean getBoolean(String columnLabel) throws SQLException {
    return getBoolean(findColumn(columnLabel));
  }

  @Override
  public int getInt(String columnLabel) throws SQLException {
    return getInt(findColumn(columnLabel));
  }

  @Override
  public long getLong(String columnLabel) throws SQLException {
    return getLong(findColumn(columnLabel));
  }

  @Override
  public float getFloat(String columnLabel) throws SQLException {
    return getFloat(findColumn(columnLabel));
  }

  @Override
  public double getDouble(String columnLabel) throws SQLException {
    return getDouble(findColumn(columnLabel));
  }

  @Override
  public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
    return getBigDecimal(findColumn(columnLabel));
  }

  @Override
  public Date getDate(String columnLabel) throws SQLException {
    return getDate(findColumn(columnLabel));
  }

  @Override
  public Time getTime(String columnLabel) throws SQLException {
    return getTime(findColumn(columnLabel));
  }

  @Override
  public Timestamp getTimestamp(String columnLabel) throws SQLException {
    return getTimestamp(findColumn(columnLabel));
  }

  @Override
  public byte getByte(int columnIndex) throws SQLException {
    // Byte and short reads are refused; getInt or getLong read small integers instead.
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public short getShort(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
    // The scaled BigDecimal read is refused; getBigDecimal without a scale keeps the number's own
    // text.
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public byte[] getBytes(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public InputStream getAsciiStream(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public InputStream getUnicodeStream(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public InputStream getBinaryStream(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public byte getByte(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public short getShort(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public byte[] getBytes(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public InputStream getAsciiStream(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public InputStream getUnicodeStream(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public InputStream getBinaryStream(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public SQLWarning getWarnings() throws SQLException {
    // No warnings are kept, and both getWarnings and clearWarnings throw instead of returning null
    // or doing nothing.
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void clearWarnings() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public String getCursorName() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public Reader getCharacterStream(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public Reader getCharacterStream(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setFetchDirection(int direction) throws SQLException {
    // Fetch direction and fetch size are refused, because the engine result set is only moved to
    // absolute positions.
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
  public boolean rowUpdated() throws SQLException {
    // The cursor is read-only, so row change detection and every update method after it are
    // refused.
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public boolean rowInserted() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public boolean rowDeleted() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateNull(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateBoolean(int columnIndex, boolean x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateByte(int columnIndex, byte x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateShort(int columnIndex, short x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateInt(int columnIndex, int x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateLong(int columnIndex, long x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateFloat(int columnIndex, float x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateDouble(int columnIndex, double x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateString(int columnIndex, String x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateBytes(int columnIndex, byte[] x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateDate(int columnIndex, Date x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateTime(int columnIndex, Time x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateObject(int columnIndex, Object x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateNull(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateBoolean(String columnLabel, boolean x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateByte(String columnLabel, byte x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateShort(String columnLabel, short x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateInt(String columnLabel, int x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateLong(String columnLabel, long x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateFloat(String columnLabel, float x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateDouble(String columnLabel, double x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateString(String columnLabel, String x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateBytes(String columnLabel, byte[] x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateDate(String columnLabel, Date x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateTime(String columnLabel, Time x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateBinaryStream(String columnLabel, InputStream x, int length)
      throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateCharacterStream(String columnLabel, Reader reader, int length)
      throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateObject(String columnLabel, Object x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  /**
   * Inserting, updating, deleting and refreshing rows are refused for the same reason.
   */
  @Override
  public void insertRow() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateRow() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void deleteRow() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void refreshRow() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void cancelRowUpdates() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void moveToInsertRow() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void moveToCurrentRow() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
    // Type maps are refused; getObject(int, Class) is the typed alternative here.
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public Ref getRef(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public Blob getBlob(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public Clob getClob(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public Array getArray(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public Ref getRef(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public Blob getBlob(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public Clob getClob(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public Array getArray(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public Date getDate(int columnIndex, Calendar cal) throws SQLException {
    // The Calendar variants are refused rather than ignoring the calendar, since the plain getters
    // already convert with the JVM's default zone.
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public Date getDate(String columnLabel, Calendar cal) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public Time getTime(int columnIndex, Calendar cal) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public Time getTime(String columnLabel, Calendar cal) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public URL getURL(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public URL getURL(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateRef(int columnIndex, Ref x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateRef(String columnLabel, Ref x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateBlob(int columnIndex, Blob x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateBlob(String columnLabel, Blob x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateClob(int columnIndex, Clob x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateClob(String columnLabel, Clob x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateArray(int columnIndex, Array x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateArray(String columnLabel, Array x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public RowId getRowId(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public RowId getRowId(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateRowId(int columnIndex, RowId x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateRowId(String columnLabel, RowId x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public int getHoldability() throws SQLException {
    // Holdability is refused rather than reported.
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateNString(int columnIndex, String nString) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateNString(String columnLabel, String nString) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public NClob getNClob(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public NClob getNClob(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public SQLXML getSQLXML(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public SQLXML getSQLXML(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public String getNString(int columnIndex) throws SQLException {
    // National-character reads are refused; getString returns the engine's text instead.
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public String getNString(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public Reader getNCharacterStream(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public Reader getNCharacterStream(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateNCharacterStream(String columnLabel, Reader reader, long length)
      throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateAsciiStream(String columnLabel, InputStream x, long length)
      throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateBinaryStream(String columnLabel, InputStream x, long length)
      throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateCharacterStream(String columnLabel, Reader reader, long length)
      throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateBlob(int columnIndex, InputStream inputStream, long length)
      throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateBlob(String columnLabel, InputStream inputStream, long length)
      throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  /**
   * Stream updates without a length are refused like the forms above that take a length.
   */
  @Override
  public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateClob(int columnIndex, Reader reader) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateClob(String columnLabel, Reader reader) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateNClob(int columnIndex, Reader reader) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void updateNClob(String columnLabel, Reader reader) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }
}
