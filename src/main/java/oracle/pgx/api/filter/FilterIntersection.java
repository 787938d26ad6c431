/*
 * Tags a pair of graph filters with the INTERSECTION type; the base class checks that the two may
 * be combined.
 */
package oracle.pgx.api.filter;

/**
 * The intersection of two graph filters.
 */
public class FilterIntersection extends BinaryGraphFilterOperation {

  public FilterIntersection(GraphFilter leftFilter, GraphFilter rightFilter) {
    super(FilterType.INTERSECTION, leftFilter, rightFilter);
  }

  @Override
  public String toString() {
    return "FilterIntersection(" + getLeftFilter() + ", " + getRightFilter() + ")";
  }
}
