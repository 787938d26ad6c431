/*
 * Adapts one engine-side prepared PGQL statement to JDBC's PreparedStatement. Binds and executions
 * go through Util.invokePgxApi, so engine failures reach callers as SQLException. An execution's
 * result is handed to the base statement through setResult or toUpdateCount, and getResultSet
 * reads it back from there. setObject picks a typed setter by the value's runtime class, and
 * date-time values are turned into their java.time forms before the engine sees them. The
 * statement's PGQL is fixed when it is prepared, so the overloads that take new text refuse, as do
 * the setters for types not passed to the engine here.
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
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Calendar;

import oracle.sql.TIMESTAMP;

/**
 * {@link java.sql.PreparedStatement} over a prepared PGQL statement of the connection's session. Bind
 * values ({@code ?}) are set by index, starting at 1.
 */
class PgxPreparedStatement extends PgxAbstractStatement<oracle.pgx.api.PgxPreparedStatement>
    implements PreparedStatement {

  /**
   * The engine statement is passed to the base class, which exposes it as wrapped; close() closes
   * it together with this object.
   */
  PgxPreparedStatement(PgxConnection connection, oracle.pgx.api.PgxPreparedStatement statement) {
    super(connection, statement);
  }

  @Override
  public ResultSet executeQuery() throws SQLException {
    // Runs the prepared PGQL and stores the engine's result set through setResult before
    // getResultSet reads it back, so the two calls must stay in this order.
    setResult(Util.invokePgxApi(wrapped::executeQuery));
    return getResultSet();
  }

  @Override
  public int executeUpdate() throws SQLException {
    // execute() reports whether the statement produced a result set; only then is it fetched,
    // otherwise null is passed on, and toUpdateCount turns that into the JDBC count.
    return toUpdateCount(Util.invokePgxApi(() -> wrapped.execute() ? wrapped.getResultSet() : null));
  }

  @Override
  public boolean execute() throws SQLException {
    // Takes the same path as executeUpdate, but setResult keeps the result for getResultSet, and
    // its return becomes this method's answer.
    return setResult(Util.invokePgxApi(() -> wrapped.execute() ? wrapped.getResultSet() : null));
  }

  @Override
  public ResultSet executeQuery(String sql) throws SQLException {
    // The PGQL is fixed at prepare time, so this overload and the other two that take new text
    // throw instead of running it.
    throw new SQLException("a prepared statement runs the PGQL it was prepared with");
  }

  @Override
  public int executeUpdate(String sql) throws SQLException {
    throw new SQLException("a prepared statement runs the PGQL it was prepared with");
  }

  @Override
  public boolean execute(String sql) throws SQLException {
    throw new SQLException("a prepared statement runs the PGQL it was prepared with");
  }

  @Override
  public void close() throws SQLException {
    // The base statement's state is released first, then the engine's prepared statement, so the
    // engine statement must not be used through this object afterwards.
    super.close();
    wrapped.close();
  }

  /**
   * Runs a bind of the engine, whose refusal of an index the statement does not have becomes an
   * SQLException.
   */
  private void bind(Runnable bind) throws SQLException {
    // invokePgxApi takes a call that returns a value, so the Runnable runs inside one that returns
    // null; the value is dropped, and only the exception translation matters.
    Util.invokePgxApi(() -> {
      bind.run();
      return null;
    });
  }

  @Override
  public void setBoolean(int parameterIndex, boolean x) throws SQLException {
    // Each typed setter passes the 1-based index straight to the engine; an index outside the
    // statement's bind variables is rejected there and surfaces as an SQLException through bind.
    bind(() -> wrapped.setBoolean(parameterIndex, x));
  }

  @Override
  public void setInt(int parameterIndex, int x) throws SQLException {
    bind(() -> wrapped.setInt(parameterIndex, x));
  }

  @Override
  public void setLong(int parameterIndex, long x) throws SQLException {
    bind(() -> wrapped.setLong(parameterIndex, x));
  }

  @Override
  public void setFloat(int parameterIndex, float x) throws SQLException {
    bind(() -> wrapped.setFloat(parameterIndex, x));
  }

  @Override
  public void setDouble(int parameterIndex, double x) throws SQLException {
    bind(() -> wrapped.setDouble(parameterIndex, x));
  }

  @Override
  public void setString(int parameterIndex, String x) throws SQLException {
    bind(() -> wrapped.setString(parameterIndex, x));
  }

  @Override
  public void setDate(int parameterIndex, Date x) throws SQLException {
    // A null Date is passed on as a null LocalDate rather than dereferenced; toLocalDate keeps the
    // day as the JVM's default zone reads it, so no time of day or zone reaches the engine.
    bind(() -> wrapped.setDate(parameterIndex, x == null ? null : x.toLocalDate()));
  }

  @Override
  public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
    // toLocalDateTime keeps the nanoseconds but drops the zone, so the engine gets the wall-clock
    // time that the default zone shows for this instant.
    bind(() -> wrapped.setTimestamp(parameterIndex, x == null ? null : x.toLocalDateTime()));
  }

  /**
   * Binds the Java values the setters above take, their java.time forms, and {@link TIMESTAMP}s as
   * the oracle_jdbc compat modes read them.
   */
  @Override
  public void setObject(int parameterIndex, Object x) throws SQLException {
    // The checks go by runtime class; a null x matches none of them and ends in the final
    // SQLFeatureNotSupportedException, so null cannot be bound through this method.
    if (x instanceof Boolean) {
      // Unboxing cannot throw a NullPointerException here, because instanceof has already ruled
      // out null.
      setBoolean(parameterIndex, (Boolean) x);
    } else if (x instanceof Integer) {
      setInt(parameterIndex, (Integer) x);
    } else if (x instanceof Long) {
      setLong(parameterIndex, (Long) x);
    } else if (x instanceof Float) {
      setFloat(parameterIndex, (Float) x);
    } else if (x instanceof Double) {
      setDouble(parameterIndex, (Double) x);
    } else if (x instanceof String) {
      setString(parameterIndex, (String) x);
    } else if (x instanceof Date) {
      setDate(parameterIndex, (Date) x);
    } else if (x instanceof Timestamp) {
      setTimestamp(parameterIndex, (Timestamp) x);
    } else if (x instanceof TIMESTAMP) {
      // timestampValue turns the driver's TIMESTAMP into a java.sql.Timestamp, which then takes
      // the same path to a LocalDateTime as any other Timestamp.
      setTimestamp(parameterIndex, ((TIMESTAMP) x).timestampValue());
    } else if (x instanceof LocalDate) {
      // java.time values already have the form the engine's setters take, so they skip the
      // conversions and bind directly.
      bind(() -> wrapped.setDate(parameterIndex, (LocalDate) x));
    } else if (x instanceof LocalDateTime) {
      bind(() -> wrapped.setTimestamp(parameterIndex, (LocalDateTime) x));
    } else {
      throw new SQLFeatureNotSupportedException("cannot bind a value of " + x);
    }
  }

  @Override
  public void setNull(int parameterIndex, int sqlType) throws SQLException {
    // Binding SQL NULL by type code is not offered; setString, setDate and setTimestamp pass a
    // null value through to the engine instead.
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setByte(int parameterIndex, byte x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setShort(int parameterIndex, short x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setBytes(int parameterIndex, byte[] x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setTime(int parameterIndex, Time x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void clearParameters() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void addBatch() throws SQLException {
    // Batching is refused, so each execution runs the statement once.
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setCharacterStream(int parameterIndex, Reader reader, int length)
      throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setRef(int parameterIndex, Ref x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setBlob(int parameterIndex, Blob x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setClob(int parameterIndex, Clob x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setArray(int parameterIndex, Array x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public ResultSetMetaData getMetaData() throws SQLException {
    // Column metadata is refused here; PgxResultSet offers it for an executed result.
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
    // The Calendar-aware variants are refused rather than ignoring the calendar, since the plain
    // setDate and setTimestamp always convert with the JVM's default zone.
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setURL(int parameterIndex, URL x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public ParameterMetaData getParameterMetaData() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setRowId(int parameterIndex, RowId x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setNString(int parameterIndex, String value) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setNCharacterStream(int parameterIndex, Reader value, long length)
      throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setNClob(int parameterIndex, NClob value) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setBlob(int parameterIndex, InputStream inputStream, long length)
      throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength)
      throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setCharacterStream(int parameterIndex, Reader reader, long length)
      throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setClob(int parameterIndex, Reader reader) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void setNClob(int parameterIndex, Reader reader) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }
}
