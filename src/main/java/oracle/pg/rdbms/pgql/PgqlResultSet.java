/*
 * Wraps a JDBC result set together with its statement. It maps PGQL column names to 1-based JDBC
 * positions through the translation's column list and converts values on read in getObject, which
 * the string, boolean and label-set getters all go through. The iterator and next share one
 * cursor, so mixing them moves the same row, and close closes the statement, which under JDBC also
 * closes its result set.
 */
package oracle.pg.rdbms.pgql;

import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.NoSuchElementException;
import java.util.Set;

import oracle.pg.rdbms.pgql.pgview.translation.Translation;
import oracle.pgql.lang.PgqlException;
import oracle.pgql.lang.ResultSet;
import oracle.pgql.lang.ResultSetMetaData;

/**
 * The result of a PGQL SELECT: the rows of its SQL translation, under the PGQL column names. Dates
 * and times come as java.time values, character LOBs as text, a labels(x) column as a set of
 * labels, the ids of vertices and edges as text.
 */
public class PgqlResultSet implements ResultSet<PgqlResultSet> {

  private final Statement stmt;

  private final java.sql.ResultSet rs;

  private final Translation translation;

  /**
   * rs must come from stmt, because close only closes stmt.
   */
  PgqlResultSet(Statement stmt, java.sql.ResultSet rs, Translation translation) {
    this.stmt = stmt;
    this.rs = rs;
    this.translation = translation;
  }

  @Override
  public boolean next() throws PgqlException {
    try {
      return rs.next();
    } catch (SQLException e) {
      throw new PgqlException(e);
    }
  }

  @Override
  public void beforeFirst() throws PgqlException {
    try {
      rs.beforeFirst();
    } catch (SQLException e) {
      throw new PgqlException(e);
    }
  }

  @Override
  public boolean absolute(long row) throws PgqlException {
    try {
      // Math.toIntExact throws ArithmeticException for a row beyond int range instead of
      // truncating it.
      return rs.absolute(Math.toIntExact(row));
    } catch (SQLException e) {
      throw new PgqlException(e);
    }
  }

  @Override
  public ResultSetMetaData getMetaData() {
    return new ResultSetMetaData() {
      @Override
      public int getColumnCount() {
        return translation.getColumnNames().size();
      }

      @Override
      public String getColumnName(int columnIdx) {
        // columnIdx is 1-based as in JDBC, so 1 gives the first translated name.
        return translation.getColumnNames().get(columnIdx - 1);
      }
    };
  }

  @Override
  public Object getObject(int columnIdx) throws PgqlException {
    Object value;
    try {
      // Reads the value once as a generic object to choose a conversion; timestamps and CLOBs are
      // then read again in their target form.
      value = rs.getObject(columnIdx);
      if (value instanceof Timestamp) {
        // not through Timestamp, whose calendar moves days before 1582
        return rs.getObject(columnIdx, LocalDateTime.class);
      }
      if (value instanceof Clob) {
        return rs.getString(columnIdx);
      }
    } catch (SQLException e) {
      throw new PgqlException(e);
    }
    if (value instanceof Date) {
      return ((Date) value).toLocalDate();
    }
    if (value instanceof Time) {
      return ((Time) value).toLocalTime();
    }
    // A label-set column arrives as comma-joined text: "Person,Employee" becomes a set in that
    // order, and duplicates collapse.
    if (value != null && translation.isLabelSetColumn(columnIdx)) {
      return new LinkedHashSet<>(Arrays.asList(value.toString().split(",")));
    }
    return value;
  }

  private int columnIndex(String columnName) throws PgqlException {
    // Names are matched exactly, case included, against the translated PGQL names, and the first
    // match wins.
    int idx = translation.getColumnNames().indexOf(columnName);
    if (idx < 0) {
      throw new PgqlException("no column " + columnName);
    }
    return idx + 1;
  }

  @Override
  public Object getObject(String columnName) throws PgqlException {
    return getObject(columnIndex(columnName));
  }

  public String getString(int columnIdx) throws PgqlException {
    Object value = getObject(columnIdx);
    return value == null ? null : value.toString();
  }

  @Override
  public String getString(String columnName) throws PgqlException {
    return getString(columnIndex(columnName));
  }

  @Override
  public Boolean getBoolean(String columnName) throws PgqlException {
    Object value = getObject(columnName);
    if (value == null || value instanceof Boolean) {
      return (Boolean) value;
    }
    // For a numeric flag, the int part decides: 1 gives true and 0 gives false, and 0.5 truncates
    // to 0 and so gives false.
    if (value instanceof Number) {
      return ((Number) value).intValue() != 0;
    }
    // Text counts as true for exactly "Y", or for "true" in any case; anything else is false.
    return "Y".equals(value) || Boolean.parseBoolean(value.toString());
  }

  @Override
  @SuppressWarnings("unchecked")
  public Set<String> getVertexLabels(String columnName) throws PgqlException {
    // The cast is not checked against the column: a value that is not a Set throws
    // ClassCastException, and null is returned as null.
    return (Set<String>) getObject(columnName);
  }

  /**
   * Moves through the rows; each step gives this result set on its next row.
   */
  @Override
  public Iterator<PgqlResultSet> iterator() {
    return new Iterator<>() {
      // null means not yet fetched; the cursor moves lazily, so repeated hasNext calls advance it
      // only once.
      private Boolean hasNext;

      @Override
      public boolean hasNext() {
        if (hasNext == null) {
          try {
            hasNext = PgqlResultSet.this.next();
          } catch (PgqlException e) {
            // Iterator methods cannot throw checked exceptions, so a failed fetch surfaces as
            // IllegalStateException.
            throw new IllegalStateException(e);
          }
        }
        return hasNext;
      }

      @Override
      public PgqlResultSet next() {
        if (!hasNext()) {
          throw new NoSuchElementException();
        }
        // Clearing the flag makes the next hasNext advance the cursor; every value returned is
        // this same object, so read its columns before moving on.
        hasNext = null;
        return PgqlResultSet.this;
      }
    };
  }

  /**
   * Closes the rows and their SQL statement.
   */
  @Override
  public void close() throws PgqlException {
    try {
      // Closing the statement also closes rs under JDBC; the connection stays open.
      stmt.close();
    } catch (SQLException e) {
      throw new PgqlException(e);
    }
  }
}
