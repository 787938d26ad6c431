/*
 * Combines two graph filters under the UNION or INTERSECTION type a subclass passes, rejects pairs
 * that mix vertex and edge filters directly, and compares by both operands.
 */
package oracle.pgx.api.filter;

import java.util.Objects;

import oracle.pgx.common.util.ErrorMessages;

/**
 * A union or intersection of two graph filters. An edge filter cannot be combined with a vertex
 * filter directly; see {@link GraphFilter}.
 */
public abstract class BinaryGraphFilterOperation extends GraphFilter {

  private final GraphFilter leftFilter;

  private final GraphFilter rightFilter;

  protected BinaryGraphFilterOperation(FilterType type, GraphFilter leftFilter, GraphFilter rightFilter) {
    super(type);
    FilterType left = leftFilter.getType();
    FilterType right = rightFilter.getType();
    // Only a direct EDGE/VERTEX pairing throws: a vertex filter with an edge filter fails, but a
    // vertex filter with a FilterUnion passes, since that operand's type is UNION. Both operands
    // must be non-null.
    if ((left == FilterType.EDGE && right == FilterType.VERTEX) || (left == FilterType.VERTEX && right == FilterType.EDGE)) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("INCOMPATIBLE_FILTER_TYPES", left, right));
    }
    this.leftFilter = leftFilter;
    this.rightFilter = rightFilter;
  }

  public GraphFilter getLeftFilter() {
    return leftFilter;
  }

  public GraphFilter getRightFilter() {
    return rightFilter;
  }

  @Override
  public boolean isBinaryOperation() {
    return true;
  }

  @Override
  public BinaryGraphFilterOperation asBinaryGraphFilterOperation() {
    return this;
  }

  @Override
  public boolean equals(Object o) {
    // Operands are compared in order, so FilterUnion(a, b) and FilterUnion(b, a) differ unless a
    // equals b.
    if (!super.equals(o)) {
      return false;
    }
    BinaryGraphFilterOperation other = (BinaryGraphFilterOperation) o;
    return leftFilter.equals(other.leftFilter) && rightFilter.equals(other.rightFilter);
  }

  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), leftFilter, rightFilter);
  }
}
