package oracle.pgx.graphviz.library;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import oracle.pgql.lang.PgqlException;
import oracle.pgql.lang.ResultSet;
import oracle.pgql.lang.ir.SchemaQualifiedName;
import oracle.pgx.graphviz.driver.ResultSetCache;
import oracle.pgx.graphviz.formatter.EnhancedResultSet;
import oracle.pgx.graphviz.formatter.Graph;
import oracle.pgx.graphviz.formatter.Table;
import oracle.pgx.graphviz.library.enhancer.Enhancement;
import oracle.pgx.graphviz.library.graph.GraphBuilder;
import oracle.pgx.graphviz.library.table.ResultSetTable;

/**
 * Result of a visualizable query: its rows give both a graph (through the enhancement's columns)
 * and a table of the user's columns. The rows are read into memory when this is built, so the
 * result stays readable after the query's session or connection is closed.
 */
public class VisualResultSet implements EnhancedResultSet {

  @Nonnull
  private final ResultSetCache<?> rs;

  @Nonnull
  private final Enhancement enhancement;

  @Nullable
  private final String graphName;

  @Nullable
  private final String schema;

  @Nonnull
  private final List<String> header;

  private final boolean isDirectedSupported;

  @Nonnull
  private final String resultSetId = UUID.randomUUID().toString();

  /**
   * The rows are cached whether or not the backend supports several passes over them.
   *
   * @param graphName the graph the query ran on; when null, the graph its ON clause names
   * @param header the user's columns; when null, all columns of the result set
   */
  public VisualResultSet(@Nonnull ResultSet<?> rs, @Nonnull Enhancement enhancement, @Nullable String graphName,
      @Nullable String schema, @Nullable List<String> header, boolean isDirectedSupported,
      boolean supportsMultipleIterations)
      throws PgqlException {
    this.header = header != null ? header : TableOnlyResultSet.getColumnNames(rs);
    this.rs = TableOnlyResultSet.cache(rs);
    this.enhancement = enhancement;
    this.graphName = graphName;
    this.schema = schema;
    this.isDirectedSupported = isDirectedSupported;
  }

  /**
   * Builds the graph of the rows after the first start rows, at most size rows (all if negative).
   */
  @Nonnull
  @Override
  public Graph createGraphRepresentation(int start, int size) {
    try {
      return new GraphBuilder(rs, enhancement, start, size, isDirectedSupported).buildGraph();
    } catch (ExecutionException e) {
      throw new IllegalStateException("Failed to build the graph of the result", e.getCause());
    }
  }

  @Nonnull
  @Override
  public Graph createGraphRepresentation() {
    return createGraphRepresentation(0, -1);
  }

  @Nonnull
  @Override
  public Table createTableRepresentation() {
    return new ResultSetTable(rs, header);
  }

  @Override
  public String getGraphName() {
    SchemaQualifiedName queryGraphName = enhancement.getQuery().getGraphName();
    return graphName != null || queryGraphName == null ? graphName : queryGraphName.getName();
  }

  @Nullable
  @Override
  public String getGraphSchemaName() {
    SchemaQualifiedName graphName = enhancement.getQuery().getGraphName();
    return schema != null || graphName == null ? schema : graphName.getSchemaName();
  }

  @Override
  public boolean hasGraph() {
    return true;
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
