/*
 * Adapts a PGQL ResultSet to the formatter's Table interface, using a header supplied by the
 * caller. Each getRows call rewinds the shared cursor and returns an Iterable whose iterators read
 * rows lazily by advancing that same cursor. Checked PGQL errors while reading are rethrown as
 * RuntimeException, and errors on close are wrapped in TableException. The row-position and
 * closed-state queries are unsupported.
 */
package oracle.pgx.graphviz.library.table;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import oracle.pgql.lang.PgqlException;
import oracle.pgql.lang.ResultSet;
import oracle.pgx.graphviz.formatter.Table;
import oracle.pgx.graphviz.formatter.TableException;

public class ResultSetTable implements Table {
  @Nonnull
  private final ResultSet rs;
  @Nonnull
  private final List<String> header;

  public ResultSetTable(@Nonnull ResultSet rs, @Nonnull List<String> header) {
    this.rs = rs;
    this.header = header;
  }

  @Nonnull
  @Override
  public List<String> getHeader() {
    return header;
  }

  @Nonnull
  @Override
  @SuppressWarnings("NullableProblems")
  public Iterable<List<Object>> getRows() {
    try {
      // The rewind runs once, when the Iterable is built, not on each iterator() call, so
      // iterating the same Iterable twice continues from the current cursor.
      rs.beforeFirst();
    } catch (PgqlException e) {
      throw new RuntimeException(e);
    }

    return () -> new Iterator<List<Object>>() {
      @Nullable
      Boolean hasNext = null;
      // The column count comes from the header size, not from the result set.
      int numCols = getHeader().size();

      @Override
      public boolean hasNext() {
        if (hasNext == null) {
          try {
            hasNext = rs.next();
          } catch (PgqlException e) {
            // A failure while advancing is rethrown unchecked, as elsewhere in this class.
            throw new RuntimeException(e);
          }
        }
        return hasNext;
      }

      @Nonnull
      @Override
      public List<Object> next() {
        if (!hasNext()) {
          throw new NoSuchElementException();
        }
        // Clearing the cache lets the next hasNext advance; the cursor still stands on this row
        // while its columns are read.
        hasNext = null;
        // Columns are 1-based, so a 3-entry header reads indices 1, 2 and 3.
        return IntStream.range(1, numCols + 1)
            .mapToObj(idx -> {
              try {
                return rs.getObject(idx);
              } catch (PgqlException e) {
                throw new RuntimeException(e);
              }
            })
            .collect(Collectors.toList());
      }
    };
  }

  @Override
  public boolean isResultSetClosed() {
    throw new UnsupportedOperationException("This operation is only available for SQL property graphs.");
  }

  @Override
  public int getRow() {
    throw new UnsupportedOperationException("This operation is only available for SQL property graphs.");
  }

  @Override
  public void closeResultSet() throws TableException {
    if (rs != null) {
      try {
        rs.close();
      } catch (PgqlException e) {
        throw new TableException(e);
      }
    }
  }
}
