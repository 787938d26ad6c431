/*
 * Gives cursor access to a PGQL result set that stays in the engine, loading rows in pages of up
 * to FETCH_SIZE rows and caching only the latest page. Cursor moves (next, previous, absolute,
 * beforeFirst) only change the cursor index, clamped to -1..numResults. The typed getters build a
 * PgxResultImpl for the row under the cursor, fetch its page on demand, and delegate the read to
 * it. The iterator walks rows on its own counter but shares the page cache with the cursor. After
 * close, cursor calls and getters throw PgqlException and the iterator reports no more rows.
 */
package oracle.pgx.api.internal;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.function.Supplier;

import oracle.pgql.lang.PgqlException;
import oracle.pgql.lang.ResultSetMetaData;
import oracle.pgx.api.PgqlResultSet;
import oracle.pgx.api.PgxEdge;
import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.PgxResult;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.PgxVertex;
import oracle.pgx.common.util.ErrorMessages;

/**
 * A PGQL result set held by the engine, read page by page through {@link Core#getPgqlResultRows}.
 */
public class PgqlResultSetImpl implements PgqlResultSet {

    /** The number of rows fetched per engine request. */
    static final int FETCH_SIZE = 1024;

    private final Core core;
    private final PgxSession session;
    private final PgxGraph graph;
    private final Supplier<String> keystorePathSupplier;
    private final Supplier<char[]> keystorePasswordSupplier;
    /**
     * Source of the id, row count and column names and types; every range check reads
     * getNumResults from it.
     */
    private final PgqlResultSetProxy proxy;
    /** Index of the row under the cursor: -1 before the first row, numResults after the last. */
    private long cursor = -1;
    /**
     * Result row index of page.get(0); the empty initial page makes the first fetchRow load from
     * the engine.
     */
    private long pageStart = 0;
    private List<List<Object>> page = Collections.emptyList();
    private boolean closed;

    public PgqlResultSetImpl(Core core, PgxGraph graph, Supplier<String> keystorePathSupplier,
            Supplier<char[]> keystorePasswordSupplier, PgqlResultSetProxy proxy) {
        this(core, graph.getSession(), graph, keystorePathSupplier, keystorePasswordSupplier, proxy);
    }

    public PgqlResultSetImpl(Core core, PgxSession session, PgxGraph graph, Supplier<String> keystorePathSupplier,
            Supplier<char[]> keystorePasswordSupplier, PgqlResultSetProxy proxy) {
        this.core = core;
        this.session = session;
        this.graph = graph;
        this.keystorePathSupplier = keystorePathSupplier;
        this.keystorePasswordSupplier = keystorePasswordSupplier;
        this.proxy = proxy;
    }

    @Override
    public String getId() {
        return proxy.getId();
    }

    @Override
    public long getNumResults() {
        return proxy.getNumResults();
    }

    /**
     * Reuses the cached page when row lies in [pageStart, pageStart + page.size()); otherwise it
     * loads up to FETCH_SIZE rows starting at row itself and blocks on join. E.g. with pageStart
     * 1024 and 1024 rows cached, row 2000 is entry 976 of the page, while row 1023 loads a new
     * page starting at 1023. The int cast holds because the offset is below page.size().
     */
    private List<Object> fetchRow(long row) {
        if (row < pageStart || row >= pageStart + page.size()) {
            pageStart = row;
            page = core.getPgqlResultRows(session.getSessionContext(), proxy.getId(), row, FETCH_SIZE).join();
        }
        return page.get((int) (row - pageStart));
    }

    private void checkOpen() throws PgqlException {
        if (closed) {
            throw new PgqlException(ErrorMessages.getMessage("RESULT_SET_CLOSED", getId()));
        }
    }

    /**
     * Throws unless the cursor is on a row; the message gives the 1-based position, so before the
     * first row it reports 0.
     */
    private PgxResult current() throws PgqlException {
        checkOpen();
        if (cursor < 0 || cursor >= getNumResults()) {
            throw new PgqlException(ErrorMessages.getMessage("CURSOR_NOT_ON_ROW", cursor + 1));
        }
        // A new row object is built on each getter call, while the values come from the shared
        // page cache.
        return new PgxResultImpl(graph, proxy.getColumnNames(), proxy.getColumnTypes(), fetchRow(cursor));
    }

    /**
     * Clamps the target to -1..numResults so the cursor never passes before-first or after-last,
     * and returns whether it landed on a real row. E.g. with 5 rows, previous() at -1 asks for -2,
     * stays at -1 and returns false; next() at 4 moves to 5 and returns false.
     */
    private boolean moveTo(long row) throws PgqlException {
        checkOpen();
        cursor = Math.max(-1, Math.min(row, getNumResults()));
        return cursor >= 0 && cursor < getNumResults();
    }

    @Override
    public boolean next() throws PgqlException {
        return moveTo(cursor + 1);
    }

    @Override
    public boolean previous() throws PgqlException {
        return moveTo(cursor - 1);
    }

    @Override
    public void beforeFirst() throws PgqlException {
        moveTo(-1);
    }

    /**
     * Moves the cursor to the given row: 1 is the first row, -1 the last, 0 before the first.
     */
    @Override
    public boolean absolute(long row) throws PgqlException {
        // Positive n maps to index n-1 and 0 to -1, while negative n counts from the end: with 5
        // rows, absolute(-1) goes to index 4 and absolute(-7) asks for -2, which moveTo clamps to
        // before the first row.
        return moveTo(row >= 0 ? row - 1 : getNumResults() + row);
    }

    @Override
    public ResultSetMetaData getMetaData() throws PgqlException {
        checkOpen();
        List<String> columnNames = proxy.getColumnNames();
        // Keeps the name list taken at this call and reads only that, so the metadata goes on
        // working after the result set is closed.
        return new ResultSetMetaData() {
            @Override
            public int getColumnCount() {
                return columnNames.size();
            }

            @Override
            public String getColumnName(int columnIdx) throws PgqlException {
                // Column indexes are 1-based: with 3 columns, 1..3 are valid and 0 or 4 throw.
                if (columnIdx < 1 || columnIdx > columnNames.size()) {
                    throw new PgqlException(
                            ErrorMessages.getMessage("INVALID_COLUMN_INDEX", columnIdx, columnNames.size()));
                }
                return columnNames.get(columnIdx - 1);
            }
        };
    }

    /**
     * Iterates over all rows, independently of the cursor.
     */
    @Override
    public Iterator<PgxResult> iterator() {
        // Each call returns a fresh iterator starting at row 0; it leaves the cursor alone, but
        // its fetchRow calls replace the page the cursor reads from.
        return new Iterator<PgxResult>() {
            private long row = 0;

            @Override
            public boolean hasNext() {
                // Closing the result set ends iteration early instead of throwing.
                return !closed && row < getNumResults();
            }

            @Override
            public PgxResult next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return new PgxResultImpl(graph, proxy.getColumnNames(), proxy.getColumnTypes(), fetchRow(row++));
            }
        };
    }

    @Override
    public void close() throws PgqlException {
        // Marks closed before asking the engine to drop the result set, so a second close does
        // nothing; join waits for the engine and passes on its failure unchecked.
        if (!closed) {
            closed = true;
            core.destroyPgqlResultSet(session.getSessionContext(), proxy.getId()).join();
        }
    }

    @Override
    public Object getObject(int columnIdx) throws PgqlException {
        // Each getter reads the row under the cursor, so calling one before next() or after the
        // last row throws PgqlException.
        return current().getObject(columnIdx);
    }

    @Override
    public Object getObject(String columnName) throws PgqlException {
        return current().getObject(columnName);
    }

    @Override
    public String getString(int columnIdx) throws PgqlException {
        return current().getString(columnIdx);
    }

    @Override
    public String getString(String columnName) throws PgqlException {
        return current().getString(columnName);
    }

    @Override
    public Integer getInteger(int columnIdx) throws PgqlException {
        return current().getInteger(columnIdx);
    }

    @Override
    public Integer getInteger(String columnName) throws PgqlException {
        return current().getInteger(columnName);
    }

    @Override
    public Long getLong(int columnIdx) throws PgqlException {
        return current().getLong(columnIdx);
    }

    @Override
    public Long getLong(String columnName) throws PgqlException {
        return current().getLong(columnName);
    }

    @Override
    public Float getFloat(int columnIdx) throws PgqlException {
        return current().getFloat(columnIdx);
    }

    @Override
    public Float getFloat(String columnName) throws PgqlException {
        return current().getFloat(columnName);
    }

    @Override
    public Double getDouble(int columnIdx) throws PgqlException {
        return current().getDouble(columnIdx);
    }

    @Override
    public Double getDouble(String columnName) throws PgqlException {
        return current().getDouble(columnName);
    }

    @Override
    public Boolean getBoolean(int columnIdx) throws PgqlException {
        return current().getBoolean(columnIdx);
    }

    @Override
    public Boolean getBoolean(String columnName) throws PgqlException {
        return current().getBoolean(columnName);
    }

    @Override
    public LocalDate getDate(int columnIdx) throws PgqlException {
        return current().getDate(columnIdx);
    }

    @Override
    public LocalDate getDate(String columnName) throws PgqlException {
        return current().getDate(columnName);
    }

    @Override
    public LocalDateTime getTimestamp(int columnIdx) throws PgqlException {
        return current().getTimestamp(columnIdx);
    }

    @Override
    public LocalDateTime getTimestamp(String columnName) throws PgqlException {
        return current().getTimestamp(columnName);
    }

    @Override
    public <ID> PgxVertex<ID> getVertex(int columnIdx) throws PgqlException {
        return current().getVertex(columnIdx);
    }

    @Override
    public <ID> PgxVertex<ID> getVertex(String columnName) throws PgqlException {
        return current().getVertex(columnName);
    }

    @Override
    public PgxEdge getEdge(int columnIdx) throws PgqlException {
        return current().getEdge(columnIdx);
    }

    @Override
    public PgxEdge getEdge(String columnName) throws PgqlException {
        return current().getEdge(columnName);
    }

    @Override
    public Set<String> getVertexLabels(int columnIdx) throws PgqlException {
        return current().getVertexLabels(columnIdx);
    }

    @Override
    public Set<String> getVertexLabels(String columnName) throws PgqlException {
        return current().getVertexLabels(columnName);
    }

    @Override
    public String toString() {
        // Reads only from the proxy, so it works even after close.
        return "PgqlResultSetImpl[id=" + getId() + ",numResults=" + getNumResults() + "]";
    }
}
