/*
 * Stand-in for the PGQL parser library (which cannot be had): an entry of a FROM clause (a MATCH or
 * a LATERAL subquery).
 */
package oracle.pgql.lang.ir;

public interface TableExpression {

  TableExpressionType getTableExpressionType();
}
