/*
 * Stand-in for the PGQL parser library (which cannot be had): the kind of an entry of a FROM clause.
 */
package oracle.pgql.lang.ir;

public enum TableExpressionType {
  GRAPH_PATTERN,
  DERIVED_TABLE
}
