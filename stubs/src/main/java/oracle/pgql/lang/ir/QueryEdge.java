/*
 * Stand-in for the PGQL parser library (which cannot be had): an edge variable of a pattern.
 */
package oracle.pgql.lang.ir;

import java.util.ArrayList;
import java.util.List;

public class QueryEdge extends VertexPairConnection {

  private final List<String> labels;

  public QueryEdge(String name, boolean anonymous, QueryVertex src, QueryVertex dst, Direction direction) {
    this(name, anonymous, src, dst, direction, new ArrayList<>());
  }

  public QueryEdge(String name, boolean anonymous, QueryVertex src, QueryVertex dst, Direction direction,
      List<String> labels) {
    super(name, anonymous, src, dst, direction);
    this.labels = labels;
  }

  /**
   * The label of the pattern (e:A); empty means any label.
   */
  public List<String> getLabels() {
    return labels;
  }

  public boolean isDirected() {
    return getDirection() != Direction.ANY;
  }

  @Override
  public VariableType getVariableType() {
    return VariableType.EDGE;
  }

  @Override
  public String toString() {
    return PgqlPrinter.edge(this);
  }
}
