package oracle.pgx.api.filter;

import oracle.pgx.api.filter.internal.ResultSetVertexFilter;
import oracle.pgx.api.filter.internal.VertexCollectionFilter;
import oracle.pgx.common.IdentifiableResultSet;
import oracle.pgx.common.IdentifiableVertexCollection;

/**
 * A graph filter describing which part of a graph is of interest for an analyst.
 * <p>
 * A vertex filter represents a selection of a small portion of the whole graph by letting you describe the vertices
 * that are interesting for a particular use case.
 * 
 * The {@link GraphFilterWithExpression} class shows the supported filter expression types
 */
public class VertexFilter extends GraphFilterWithExpression {
  /**
   * A constant for an identity vertex filter. When using this filter there is no selection of the vertices and the
   * complete
   * graph (all vertices and all edges) is included.
   *
   */
  public static final VertexFilter ALL = new VertexFilter("true");

  /**
   * A constant for a null vertex filter. When using this filter there is no selection of vertices and only the edges
   * are included.
   *
   */
  public static final VertexFilter NONE = new VertexFilter("false");

  /**
   * Constructs a vertex filter based on a filter expression.
   *
   * @param filterExpression
   *          the filter expression
   *
   * @return a new VertexFilter
   */
  public static VertexFilter fromExpression(String filterExpression) {
    return new VertexFilter(filterExpression);
  }

  /**
   * Constructs a vertex filter based on a pgql (sub)query's result set.
   *
   * @param resultSet
   *          the result set
   * @param columnName
   *          the column name that contains the ids of the vertices to filter on
   * @return a new VertexFilter
   */
  public static VertexFilter fromPgqlResultSet(IdentifiableResultSet resultSet, String columnName) {
    // Returns a ResultSetVertexFilter subclass typed as VertexFilter; the named column must hold
    // vertex ids.
    return new ResultSetVertexFilter(resultSet, columnName);
  }

  /**
   * Constructs a vertex filter based on a vertex collection.
   *
   * @param vertexCollection
   *          the vertex collection
   * @return a new VertexFilter
   */
  public static VertexFilter fromCollection(IdentifiableVertexCollection vertexCollection) {
    // Returns a VertexCollectionFilter subclass typed as VertexFilter.
    return new VertexCollectionFilter(vertexCollection);
  }

  /**
   * Protected so the result-set and collection variants can extend it; every instance is tagged
   * VERTEX, which GraphFilter.equals compares.
   */
  protected VertexFilter(String filterExpression) {
    super(FilterType.VERTEX, filterExpression);
  }

  @Override
  public String toString() {
    // The expression is quoted but not escaped, e.g. vertex.age > 20 prints as
    // VertexFilter("vertex.age > 20").
    return "VertexFilter(\"" + getFilterExpression() + "\")";
  }

  /**
   * Overrides the throwing default in GraphFilter, so a vertex filter converts to itself without a
   * cast.
   */
  @Override
  public VertexFilter asVertexFilter() {
    return this;
  }
}
