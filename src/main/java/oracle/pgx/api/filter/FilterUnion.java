/*
 * Tags a pair of graph filters with the UNION type; the base class checks that the two may be
 * combined.
 */
package oracle.pgx.api.filter;

/**
 * The union of two graph filters.
 */
public class FilterUnion extends BinaryGraphFilterOperation {

  public FilterUnion(GraphFilter leftFilter, GraphFilter rightFilter) {
    super(FilterType.UNION, leftFilter, rightFilter);
  }

  @Override
  public String toString() {
    return "FilterUnion(" + getLeftFilter() + ", " + getRightFilter() + ")";
  }
}
