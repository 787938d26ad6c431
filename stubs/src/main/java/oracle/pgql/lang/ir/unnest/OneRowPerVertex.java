/*
 * Stand-in for the PGQL parser library (which cannot be had): ONE ROW PER VERTEX (v).
 */
package oracle.pgql.lang.ir.unnest;

import oracle.pgql.lang.ir.PgqlUtils;
import oracle.pgql.lang.ir.QueryVertex;

public class OneRowPerVertex extends RowsPerMatch {

  private final QueryVertex vertex;

  public OneRowPerVertex(QueryVertex vertex) {
    this.vertex = vertex;
  }

  public QueryVertex getVertex() {
    return vertex;
  }

  @Override
  public RowsPerMatchType getRowsPerMatchType() {
    return RowsPerMatchType.ONE_ROW_PER_VERTEX;
  }

  @Override
  public String toString() {
    return "ONE ROW PER VERTEX ( " + PgqlUtils.printIdentifier(vertex.getName()) + " )";
  }
}
