package oracle.pgx.api.filter;

import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Objects;

/**
 * A graph filter describing which part of a graph is of interest for an analyst.
 * <p>
 * PGX supports four types of graph filters:
 * <ul>
 * <li>{@link EdgeFilter}</li>
 * <li>{@link VertexFilter}</li>
 * <li>{@link FilterUnion}</li>
 * <li>{@link FilterIntersection}</li>
 * </ul>
 * <p>
 * An edge filter or a vertex filter represents a selection of a small portion of the whole graph by letting you
 * describe
 * the
 * edges or vertices, respectively, that are interesting for a particular use case.
 * <p>
 * You can refine those edge or vertex filters by intersecting or combining them in a union.
 * <p>
 * A tree structure is used to make sure that only legal filter combinations are possible. This means, for example, that
 * you can only combine edge filters with other edge filters.
 * <p>
 * In general, a binary operation (intersect or union) can be applied to two filters if:
 * <ol>
 * <li>a filter is of type {@link EdgeFilter} and the other filter is not a filter of type {@link VertexFilter}</li>
 * <li>a filter is of type {@link VertexFilter} and the other filter is not a filter of type {@link EdgeFilter}</li>
 * <li>a filter is of type {@link FilterIntersection}</li>
 * <li>a filter is of type {@link FilterUnion}</li>
 * </ol>
 * <p>
 * The next example shows how a filter of the form {@code (A OR B) AND (C OR D)} or equivalently {@code (A AND C) OR (A
 * AND
 * D) OR (B AND C) OR (B AND D)} can be constructed with PGX:
 * 
 * 
 * <pre>
 * <code>VertexFilter a = VertexFilter.fromExpression("vertex.hasLabel(\"account\") AND vertex.risk &gt; 0.5");
 * VertexFilter b = VertexFilter.fromExpression("vertex.age &gt; 20");
 * VertexFilter c = VertexFilter.fromExpression("vertex.hasLabel(\"company\") AND vertex.model &lt; 0.8");
 * VertexFilter d = VertexFilter.fromExpression("vertex.employees &gt; 100");
 * 
 * GraphFilter filter = a.union(b).intersect(c.union(d));
 * 
 * PgxGraph g = session.loadGraphWithFilter(config, filter);</code>
 * </pre>
 * <p>
 * It is also possible to build the above filter in the form {@code (A AND C) OR (A AND D) OR (B AND C) OR (B AND D)}:
 * 
 * <pre>
 * <code>VertexFilter a = VertexFilter.fromExpression("vertex.hasLabel(\"account\") AND vertex.risk &gt; 0.5");
 * VertexFilter b = VertexFilter.fromExpression("vertex.age &gt; 20");
 * VertexFilter c = VertexFilter.fromExpression("vertex.hasLabel(\"company\") AND vertex.model &lt; 0.8");
 * VertexFilter d = VertexFilter.fromExpression("vertex.employees &gt; 100");
 * 
 * GraphFilter filterManual = a.intersect(c).union(a.intersect(d)).union(b.intersect(c)).union(b.intersect(d));
 * 
 * PgxGraph g = session.loadGraphWithFilter(config, filterManual);</code>
 * </pre>
 */
@XmlRootElement
public abstract class GraphFilter {

  /**
   * Set once in the constructor and never null; equals and hashCode use only this and the runtime
   * class.
   */
  private final FilterType type;

  /**
   * Throws if ever reached; every real construction goes through the typed constructor, which
   * rejects a null type.
   */
  private GraphFilter() {
    throw new UnsupportedOperationException();
  }

  protected GraphFilter(FilterType type) {
    super();
    // Rejecting null here is what lets getType() promise a non-null value.
    if (type == null) {
      throw new IllegalArgumentException("type shall never be null");
    }
    this.type = type;
  }

  public final FilterType getType() {
    return type;
  }

  /**
   * Constructs a new graph filter as an intersection of this graph filter and another graph filter.
   *
   * @param other
   *          the other filter that shall be used in this intersection.
   *
   * @return A graph filter representing the intersection.
   */
  public final FilterIntersection intersect(GraphFilter other) {
    // Final, and no check is made on other here; the new node simply holds both operands.
    return new FilterIntersection(this, other);
  }

  /**
   * Constructs a new graph filter as a union of this graph filter and another graph filter.
   *
   * @param other
   *          the other filter that shall be used in this union.
   *
   * @return A graph filter representing the union.
   */
  public final FilterUnion union(GraphFilter other) {
    // Final, and no check is made on other here; the new node simply holds both operands.
    return new FilterUnion(this, other);
  }

  public boolean hasExpression() {
    return false;
  }

  @JsonIgnore
  public boolean isBinaryOperation() {
    return false;
  }

  /**
   * The as* converters throw by default; only matching subclasses override them to return
   * themselves, e.g. EdgeFilter.asEdgeFilter, so check hasExpression() or isBinaryOperation()
   * first.
   */
  public GraphFilterWithExpression asGraphFilterWithExpression() {
    throw new UnsupportedOperationException();
  }

  public BinaryGraphFilterOperation asBinaryGraphFilterOperation() {
    throw new UnsupportedOperationException();
  }

  public EdgeFilter asEdgeFilter() {
    throw new UnsupportedOperationException();
  }

  public VertexFilter asVertexFilter() {
    throw new UnsupportedOperationException();
  }

  public boolean isResultSetFilter() {
    return false;
  }

  public boolean isCollectionFilter() {
    return false;
  }

  public boolean isPathFindingFilter() {
    return false;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Exact class match, not instanceof: an EdgeFilter never equals an instance of one of its
    // subclasses, even with the same type.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GraphFilter filter = (GraphFilter) o;
    return type == filter.type;
  }

  @Override
  public int hashCode() {
    return Objects.hash(type);
  }
}
