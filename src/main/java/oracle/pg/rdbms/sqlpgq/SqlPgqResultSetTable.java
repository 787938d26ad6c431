/*
 * Adapts a JDBC ResultSet to the Table interface, with a header list given by the caller and rows
 * read lazily as lists of column values. Each row is taken by advancing the shared result set, and
 * the result set is closed when the rows run out, so a second pass sees no rows. Column values
 * returned as InputStream are read into UTF-8 strings.
 */
package oracle.pg.rdbms.sqlpgq;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import oracle.pg.rdbms.sqlpgq.exception.SqlPgqVisualizationException;
import oracle.pgx.graphviz.formatter.Table;
import oracle.pgx.graphviz.formatter.TableException;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SqlPgqResultSetTable implements Table {

  private static final Logger LOG = LoggerFactory.getLogger(SqlPgqResultSetTable.class);
  @Nonnull
  private final ResultSet rs;
  @Nonnull
  private final List<String> header;

  public SqlPgqResultSetTable(@Nonnull ResultSet rs, @Nonnull List<String> header) {
    this.rs = rs;
    this.header = header;
  }

  // Handles clob transformation to string
  private Object getObject(int idx) {
    // idx is a 1-based JDBC column position; stream values are read fully into a string, and other
    // values are fetched again and returned unchanged.
    try {
      Object object = rs.getObject(idx);
      if (object instanceof InputStream) {
        InputStream inputStream = (InputStream) object;
        return IOUtils.toString(inputStream, StandardCharsets.UTF_8);
      } else {
        return rs.getObject(idx);
      }
    } catch ( IOException | SQLException e ) {
      throw new SqlPgqVisualizationException(e);
    }
  }

  public ResultSet getResultSet() {
    return rs;
  }

  @Nonnull
  @Override
  public List<String> getHeader() {
    return header;
  }

  @Nonnull
  @Override
  public Iterable<List<Object>> getRows() {
    // Each call makes a new iterator, but all of them advance the same result set, so rows read by
    // one are gone for the others.
    return () -> new Iterator<List<Object>>() {
      @Nullable
      Boolean hasNext = null;
      // The column count comes from the header, so the header must list exactly the result set's
      // columns in order.
      int numCols = getHeader().size();

      @Override
      public boolean hasNext() {
        if(hasNext == null) {
          try {
            hasNext = rs.next();
          } catch(SQLException e) { 
            // A failed advance on a closed result set, such as a second iteration, is treated as
            // the end of the rows. Any other failed advance is reported to the caller.
            boolean closed;
            try {
              closed = rs.isClosed();
            } catch (SQLException closedCheck) {
              closed = false;
            }
            if (!closed) {
              throw new SqlPgqVisualizationException(e);
            }
            hasNext = false;
          }
        }
        // Reaching the end closes the result set at once; a failure to close is only logged.
        if (!hasNext) {
          try {
            if (!rs.isClosed()) {
              rs.close();
            }
          } catch (Exception e) {
            LOG.info(e.getMessage());
          }
        }
        return hasNext;
      }

      @Nonnull
      @Override
      public List<Object> next() {
        // Calling hasNext here performs the advance when the caller did not call it first.
        if (!hasNext()) {
          throw new NoSuchElementException();
        }
        // Clearing the cache makes the next hasNext call advance again; column values are read
        // from the current row before that happens.
        hasNext = null;
        return IntStream.range(1, numCols + 1).mapToObj(idx -> getObject(idx)).collect(Collectors.toList());
      }
    };
  }

  @Override
  public boolean isResultSetClosed() throws SQLException {
    return rs.isClosed();
  }

  @Override
  public int getRow() throws SQLException {
    return rs.getRow();
  }

  @Override
  public void closeResultSet() throws TableException {
    // A close failure is reported as TableException, unlike the iterator, which only logs it.
    if (rs != null) {
      try {
        rs.close();
      } catch (SQLException e) {
        throw new TableException(e);
      }
    }
  }
}
