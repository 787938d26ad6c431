package oracle.pgx.api.filter;

import java.util.Objects;

/**
 * A graph filter given by a filter expression, e.g. {@code vertex.age > 20} for a vertex filter or
 * {@code edge.weight < 0.5} for an edge filter. An expression may read the properties and labels
 * of the entity ({@code vertex.hasLabel("account")}) and combine conditions with AND, OR and NOT.
 */
public abstract class GraphFilterWithExpression extends GraphFilter {

  private final String filterExpression;

  protected GraphFilterWithExpression(FilterType type, String filterExpression) {
    super(type);
    this.filterExpression = filterExpression;
  }

  public String getFilterExpression() {
    return filterExpression;
  }

  @Override
  public boolean hasExpression() {
    return true;
  }

  @Override
  public GraphFilterWithExpression asGraphFilterWithExpression() {
    return this;
  }

  @Override
  public boolean equals(Object o) {
    return super.equals(o) && Objects.equals(filterExpression, ((GraphFilterWithExpression) o).filterExpression);
  }

  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), filterExpression);
  }
}
