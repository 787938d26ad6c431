/*
 * Reads every row of a PGQL result set into memory at construction, then serves the rows back
 * through a movable cursor so callers can step forward, step back or jump to any row. The
 * constructor builds a column-name-to-index map from the metadata, copies each row's values by
 * 1-based column index, resets the cursor before the first row and closes the wrapped result set.
 * All cursor moves share one 1-based position that valid checks, and the typed getters read the
 * row at that position, so a move returning true must come before any getter. Closing releases the
 * wrapped result set and the JDBC connection, if one was given.
 */
package oracle.pgx.graphviz.driver;

import java.sql.Connection;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.pgql.lang.PgqlException;
import oracle.pgql.lang.ResultAccess;
import oracle.pgql.lang.ResultSet;
import oracle.pgql.lang.ResultSetMetaData;

import org.apache.commons.lang3.NotImplementedException;

/**
 * Caches the data in a ResultSet. Wraps another ResultSet as a delegate.
 *
 * @param <T> the type of the underlying ResultSet
 */
public class ResultSetCache<T extends ResultAccess> implements ResultSet<T> {

    /**
     * Wrapped result set, read in full by the constructor and afterwards used only for metadata
     * and closing.
     */
    private final ResultSet<T> delegate;

    /**
     * Closed along with the delegate in close(); may be null, in which case only the delegate is
     * closed.
     */
    private final Connection conn;

    // list of rows, every row is represented as a list of column values
    private final List<List<Object>> cache;

    // maps column names to column indices
    private final Map<String, Integer> indexMap;

    // logical cursor pointing to the row returned by the last call to next()
    // 1-based index, i.e. cursor = 1 means cache.get(cursor - 1).
    private int cursor;

    /**
     * Constructor
     *
     * @param delegate ResultSet
     * @param conn database connection
     * @throws PgqlException PgqlException
     */
    public ResultSetCache(final ResultSet<T> delegate, final Connection conn) throws PgqlException {
        this.delegate = delegate;
        this.conn = conn;

        // read from ResultSet and cache the data, then close the
        // underlying ResultSet
        this.cache = new ArrayList<>();

        // Metadata is read before iterating so that every cached row gets exactly columnCount
        // slots.
        final ResultSetMetaData metaData = delegate.getMetaData();
        final int columnCount = metaData.getColumnCount();

        this.indexMap = new HashMap<>();
        // Columns are 1-based and stored unchanged, so a name lookup can feed straight into
        // getObject(int), which subtracts 1; with duplicate names the later put wins and the
        // highest index is kept.
        for (int i = 1; i <= columnCount; i++) {
            indexMap.put(metaData.getColumnName(i), i);
        }

        int i = 0;

        // Each delegate row is copied into a fresh list; with 3 columns, the values of
        // getObject(1..3) land at list positions 0..2.
        while (delegate.next()) {
            final List<Object> row = new ArrayList<>(columnCount);
            cache.add(row);
            for (int j = 1; j <= columnCount; j++) {
                row.add(delegate.getObject(j));
            }
            i++;
        }

        // Cursor 0 makes the first next() land on row 1; the delegate can be closed because all
        // its data is now cached.
        beforeFirst();
        delegate.close();

    }

    /**
     * Row count, fixed once construction finishes.
     */
    public int getNumResults() {
        return cache.size();
    }

    /**
     * The cursor moves even when the result is false; with 2 rows, three next() calls leave it at
     * 3, and one previous() brings it back to row 2.
     */
    @Override
    public boolean next() throws PgqlException {
        return valid(++cursor);
    }

    public boolean previous() throws PgqlException {
        return valid(--cursor);
    }

    /**
     * On an empty cache this returns false, and last() does the same because it sets the cursor to
     * 0.
     */
    public boolean first() throws PgqlException {
        cursor = 1;
        return valid(cursor);
    }

    public boolean last() throws PgqlException {
        cursor = cache.size();
        return valid(cursor);
    }

    /**
     * Position 0 sits just before row 1, so the next call to next() reaches the first row.
     */
    public void beforeFirst() throws PgqlException {
        cursor = 0;
    }

    /**
     * Position size + 1 sits just past the last row, so previous() steps back onto it.
     */
    public void afterLast() throws PgqlException {
        cursor = cache.size() + 1;
    }

    /**
     * Math.toIntExact throws ArithmeticException outside the int range; zero, negative or
     * too-large rows just become invalid positions and return false.
     */
    public boolean absolute(long row) throws PgqlException {
        cursor = Math.toIntExact(row);
        return valid(cursor);
    }

    /**
     * Offsets from the current position, e.g. cursor 2 with rows -1 gives row 1; the sum is
     * range-checked by toIntExact.
     */
    public boolean relative(long rows) throws PgqlException {
        cursor = Math.toIntExact(cursor + rows);
        return valid(cursor);
    }

    /**
     * An SQLException from closing the connection is rethrown unchecked, with the original as
     * cause.
     */
    @Override
    public void close() throws PgqlException {
        try {
            delegate.close();
            if (conn != null) {
                conn.close();
            }
        } catch (SQLException e) {
            throw new RuntimeException("failed trying to close the jdbc connection", e);
        }
    }

    @Override
    public ResultSetMetaData getMetaData() throws PgqlException {
        return delegate.getMetaData();
    }

    /**
     * Converts the 1-based cursor and column to 0-based list indexes; IndexOutOfBoundsException
     * results if the cursor is not on a row (for example before any next()) or the column is out
     * of range.
     */
    @Override
    public Object getObject(int elementIdx) throws PgqlException {
        return cache.get(cursor - 1).get(elementIdx - 1);
    }

    /**
     * An unknown name yields a null Integer, which throws NullPointerException when it is unboxed
     * for getObject(int).
     */
    public Object getObject(String elementName) throws PgqlException {
        return getObject(indexMap.get(elementName));
    }

    /**
     * Typed getters cast without converting, so a stored value of another type throws
     * ClassCastException, while null passes through.
     */
    public String getString(int elementIdx) throws PgqlException {
        return (String) getObject(elementIdx);
    }

    public String getString(String elementName) throws PgqlException {
        return getString(indexMap.get(elementName));
    }

    public Integer getInteger(int elementIdx) throws PgqlException {
        return (Integer) getObject(elementIdx);
    }

    public Integer getInteger(String elementName) throws PgqlException {
        return getInteger(indexMap.get(elementName));
    }

    public Long getLong(int elementIdx) throws PgqlException {
        return (Long) getObject(elementIdx);
    }

    public Long getLong(String elementName) throws PgqlException {
        return getLong(indexMap.get(elementName));
    }

    public Float getFloat(int elementIdx) throws PgqlException {
        return (Float) getObject(elementIdx);
    }

    public Float getFloat(String elementName) throws PgqlException {
        return getFloat(indexMap.get(elementName));
    }

    public Double getDouble(int elementIdx) throws PgqlException {
        return (Double) getObject(elementIdx);
    }

    public Double getDouble(String elementName) throws PgqlException {
        return getDouble(indexMap.get(elementName));
    }

    /**
     * Conversion order: null stays null, a Boolean is returned as is, a Number is true when
     * nonzero (0.0 false, 2 true), the string "Y" is true, and anything else goes to
     * Boolean.parseBoolean, which accepts only "true" in any case, so "N" or "yes" is false.
     */
    public Boolean getBoolean(int elementIdx) throws PgqlException {
        Object value = getObject(elementIdx);
        if (value == null)
            return null;
        if (value instanceof Boolean)
            return (Boolean) value;
        if (value instanceof Number)
            return ((Number) value).doubleValue() != 0;
        String booleanValue = value.toString();
        if ("Y".equals(booleanValue))
            return true;
        return Boolean.parseBoolean(booleanValue);
    }

    public Boolean getBoolean(String elementName) throws PgqlException {
        return getBoolean(indexMap.get(elementName));
    }

    /**
     * Unchecked cast; the element types are not checked until the set is used.
     */
    public Set<String> getVertexLabels(int elementIdx) throws PgqlException {
        return (Set<String>) getObject(elementIdx);
    }

    public Set<String> getVertexLabels(String elementName) throws PgqlException {
        return getVertexLabels(indexMap.get(elementName));
    }

    public LocalDate getDate(int elementIdx) throws PgqlException {
        return (LocalDate) getObject(elementIdx);
    }

    public LocalDate getDate(String elementName) throws PgqlException {
        return getDate(indexMap.get(elementName));
    }

    public LocalTime getTime(int elementIdx) throws PgqlException {
        return (LocalTime) getObject(elementIdx);
    }

    public LocalTime getTime(String elementName) throws PgqlException {
        return getTime(indexMap.get(elementName));
    }

    public LocalDateTime getTimestamp(int elementIdx) throws PgqlException {
        return (LocalDateTime) getObject(elementIdx);
    }

    public LocalDateTime getTimestamp(String elementName) throws PgqlException {
        return getTimestamp(indexMap.get(elementName));
    }

    public OffsetTime getTimeWithTimezone(int elementIdx) throws PgqlException {
        return (OffsetTime) getObject(elementIdx);
    }

    public OffsetTime getTimeWithTimezone(String elementName) throws PgqlException {
        return getTimeWithTimezone(indexMap.get(elementName));
    }

    public OffsetDateTime getTimestampWithTimezone(int elementIdx) throws PgqlException {
        return (OffsetDateTime) getObject(elementIdx);
    }

    public OffsetDateTime getTimestampWithTimezone(String elementName) throws PgqlException {
        return getTimestampWithTimezone(indexMap.get(elementName));
    }

    /**
     * Returns a java.util.Date value as stored, without converting it to a java.time type.
     */
    public Date getLegacyDate(int elementIdx) throws PgqlException {
        return (Date) getObject(elementIdx);
    }

    public Date getLegacyDate(String elementName) throws PgqlException {
        return getLegacyDate(indexMap.get(elementName));
    }

    public List<T> getList(String elementName) throws PgqlException {
        return getList(indexMap.get(elementName));
    }

    /**
     * Unchecked cast, so a non-list value fails here but wrong element types fail only when they
     * are read.
     */
    public List<T> getList(int elementIdx) throws PgqlException {
        return (List<T>) getObject(elementIdx);
    }

    /**
     * True only for positions 1 through size inclusive, so every position is invalid when the
     * cache is empty.
     */
    private boolean valid(long cursore) {
        return 1 <= cursore && cursore <= cache.size();
    }

    @Override
    public Iterator<T> iterator() {
        throw new NotImplementedException("not implemented");
    }

}
