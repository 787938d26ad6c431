/*
 * Stand-in for the PGQL parser library (which cannot be had): a vertex variable of a pattern.
 */
package oracle.pgql.lang.ir;

import java.util.ArrayList;
import java.util.List;

public class QueryVertex extends QueryVariable {

  private final List<String> labels;

  public QueryVertex(String name, boolean anonymous) {
    this(name, anonymous, new ArrayList<>());
  }

  public QueryVertex(String name, boolean anonymous, List<String> labels) {
    super(name, anonymous);
    this.labels = labels;
  }

  /**
   * The label of the pattern (n:A); empty means any label.
   */
  public List<String> getLabels() {
    return labels;
  }

  @Override
  public VariableType getVariableType() {
    return VariableType.VERTEX;
  }

  @Override
  public String toString() {
    return PgqlPrinter.vertex(this);
  }
}
