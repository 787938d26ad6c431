/*
 * Checks how vertex and edge filters built from expressions or from a PGQL result set column
 * combine into union and intersection trees. It also checks how those filters compare for
 * equality, and that a vertex filter cannot be joined with an edge filter.
 */
package oracle.pgx.api.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import oracle.pgx.common.IdentifiableResultSet;

import org.junit.jupiter.api.Test;

/**
 * Graph filters: expressions, result-set filters and their unions and intersections.
 */
class GraphFilterTest {

  @Test
  void combinesFiltersIntoATree() {
    VertexFilter a = VertexFilter.fromExpression("vertex.age > 20");
    VertexFilter b = VertexFilter.fromExpression("vertex.risk > 0.5");
    // The outer intersect becomes the root, so its left child is the union of a and b and its
    // right child is the edge-side union; the asserts below walk only the left branch.
    GraphFilter filter = a.union(b).intersect(EdgeFilter.ALL.union(EdgeFilter.fromExpression("edge.w < 1")));

    BinaryGraphFilterOperation root = filter.asBinaryGraphFilterOperation();
    assertEquals(FilterType.INTERSECTION, root.getType());
    assertSame(a, root.getLeftFilter().asBinaryGraphFilterOperation().getLeftFilter());
    assertEquals("vertex.risk > 0.5", root.getLeftFilter().asBinaryGraphFilterOperation().getRightFilter()
        .asGraphFilterWithExpression().getFilterExpression());

    assertNotEquals(a, b);
    // Equality goes by content: a freshly parsed filter with the same expression gives an equal
    // union, while a and b differ in their expressions.
    assertEquals(a.union(b), VertexFilter.fromExpression("vertex.age > 20").union(b));
    // Mixing kinds is refused: the union of a vertex filter with an edge filter throws instead of
    // making a tree.
    assertThrows(IllegalArgumentException.class, () -> a.union(EdgeFilter.ALL));
  }

  @Test
  void filtersOnResultSetColumns() {
    // An empty anonymous result set is enough, because only the filter's kind and column name are
    // checked; filters on different columns of the same set are unequal.
    IdentifiableResultSet resultSet = new IdentifiableResultSet() { };
    VertexFilter filter = VertexFilter.fromPgqlResultSet(resultSet, "v");
    assertTrue(filter.isResultSetFilter());
    assertEquals(FilterType.VERTEX, filter.getType());
    assertNotEquals(filter, VertexFilter.fromPgqlResultSet(resultSet, "w"));
  }
}
