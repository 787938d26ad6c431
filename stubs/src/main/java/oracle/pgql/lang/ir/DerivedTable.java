/*
 * Stand-in for the PGQL parser library (which cannot be had): a LATERAL subquery in a FROM clause.
 */
package oracle.pgql.lang.ir;

public class DerivedTable implements TableExpression {

  private final SelectQuery query;

  public DerivedTable(SelectQuery query) {
    this.query = query;
  }

  public SelectQuery getQuery() {
    return query;
  }

  @Override
  public TableExpressionType getTableExpressionType() {
    return TableExpressionType.DERIVED_TABLE;
  }

  @Override
  public String toString() {
    return "LATERAL ( " + query + " )";
  }
}
