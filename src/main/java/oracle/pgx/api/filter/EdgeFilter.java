package oracle.pgx.api.filter;

import oracle.pgx.api.filter.internal.EdgeCollectionFilter;
import oracle.pgx.api.filter.internal.ResultSetEdgeFilter;
import oracle.pgx.common.IdentifiableEdgeCollection;
import oracle.pgx.common.IdentifiableResultSet;

/**
 * A graph filter describing which part of a graph is of interest for an analyst.
 * <p>
 * An edge filter represents a selection of a small portion of the whole graph by letting you
 * describe the edges that are interesting for a particular use case.
 * <p>
 * The {@link GraphFilterWithExpression} class shows the supported filter expression types
 */
public class EdgeFilter extends GraphFilterWithExpression {
  /**
   * A constant for an identity edge filter. When using this filter there is no selection of the
   * edges and the complete graph (all vertices and all edges) is included.
   *
   */
  public static final EdgeFilter ALL = new EdgeFilter("true");

  /**
   * A constant for a null edge filter. When using this filter there is no selection of edges and
   * only the vertices are included.
   *
   */
  public static final EdgeFilter NONE = new EdgeFilter("false");

  /**
   * Constructs an edge filter based on a filter expression.
   *
   * @param filterExpression
   *          the filter expression
   *
   * @return a new EdgeFilter
   */
  public static EdgeFilter fromExpression(String filterExpression) {
    return new EdgeFilter(filterExpression);
  }

  /**
   * Constructs an edge filter based on a pgql (sub)query's result set.
   *
   * @param resultSet
   *          the result set
   * @param columnName
   *          the column name that contains the ids of the edges to filter on
   * @return a new EdgeFilter
   */
  public static EdgeFilter fromPgqlResultSet(IdentifiableResultSet resultSet, String columnName) {
    // Returns a ResultSetEdgeFilter subclass typed as EdgeFilter; the named column must hold edge
    // ids.
    return new ResultSetEdgeFilter(resultSet, columnName);
  }

  /**
   * Constructs an edge filter based on an edge collection.
   *
   * @param edgeCollection
   *          the edge collection
   * @return a new EdgeFilter
   */
  public static EdgeFilter fromCollection(IdentifiableEdgeCollection edgeCollection) {
    // Returns an EdgeCollectionFilter subclass typed as EdgeFilter.
    return new EdgeCollectionFilter(edgeCollection);
  }

  /**
   * Protected so the result-set and collection variants can extend it; every instance, subclasses
   * included, is tagged EDGE.
   */
  protected EdgeFilter(String filterExpression) {
    super(FilterType.EDGE, filterExpression);
  }

  @Override
  public String toString() {
    // The expression is quoted but not escaped, e.g. edge.weight > 1 prints as
    // EdgeFilter("edge.weight > 1").
    return "EdgeFilter(\"" + getFilterExpression() + "\")";
  }

  /**
   * Overrides the base version, which throws UnsupportedOperationException, so an edge filter
   * converts to itself without a cast.
   */
  @Override
  public EdgeFilter asEdgeFilter() {
    return this;
  }
}
