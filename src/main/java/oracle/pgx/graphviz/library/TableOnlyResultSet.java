package oracle.pgx.graphviz.library;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import oracle.pgql.lang.PgqlException;
import oracle.pgql.lang.ResultSet;
import oracle.pgql.lang.ResultSetMetaData;
import oracle.pgx.graphviz.driver.ResultSetCache;
import oracle.pgx.graphviz.formatter.EnhancedResultSet;
import oracle.pgx.graphviz.formatter.Graph;
import oracle.pgx.graphviz.formatter.Table;
import oracle.pgx.graphviz.library.table.ResultSetTable;

/**
 * Result of a query that cannot be visualized: a table only. The rows are read into memory when
 * this is built, so the result stays readable after the query's session or connection is closed.
 */
public class TableOnlyResultSet implements EnhancedResultSet {

  @Nonnull
  private final ResultSetCache<?> rs;

  private final String graphName;

  @Nullable
  private final String schema;

  @Nonnull
  private final List<String> header;

  @Nonnull
  private final String resultSetId = UUID.randomUUID().toString();

  /**
   * The rows are cached whether or not the backend supports several passes over them.
   *
   * @param header the columns to show; when null, all columns of the result set
   */
  public TableOnlyResultSet(@Nonnull ResultSet<?> rs, String graphName, @Nullable String schema,
      @Nullable List<String> header, boolean supportsMultipleIterations) throws PgqlException {
    this.header = header != null ? header : getColumnNames(rs);
    this.rs = cache(rs);
    this.graphName = graphName;
    this.schema = schema;
  }

  /**
   * Reads all rows of the result set into memory and closes it; a cache is used as it is.
   */
  @Nonnull
  static ResultSetCache<?> cache(@Nonnull ResultSet<?> rs) throws PgqlException {
    return rs instanceof ResultSetCache ? (ResultSetCache<?>) rs : new ResultSetCache<>(rs, null);
  }

  @Nonnull
  static List<String> getColumnNames(@Nonnull ResultSet<?> rs) throws PgqlException {
    ResultSetMetaData metaData = rs.getMetaData();
    List<String> names = new ArrayList<>();
    for (int i = 1; i <= metaData.getColumnCount(); i++) {
      names.add(metaData.getColumnName(i));
    }
    return names;
  }

  @Nullable
  @Override
  public Graph createGraphRepresentation(int start, int size) {
    return null;
  }

  @Nullable
  @Override
  public Graph createGraphRepresentation() {
    return null;
  }

  @Nonnull
  @Override
  public Table createTableRepresentation() {
    return new ResultSetTable(rs, header);
  }

  @Override
  public String getGraphName() {
    return graphName;
  }

  @Nullable
  @Override
  public String getGraphSchemaName() {
    return schema;
  }

  @Override
  public boolean hasGraph() {
    return false;
  }

  @Override
  public long getNumResults() {
    return rs.getNumResults();
  }

  @Override
  public String getResultSetId() {
    return resultSetId;
  }
}
