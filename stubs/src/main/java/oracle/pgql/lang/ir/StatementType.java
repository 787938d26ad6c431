/*
 * Stand-in for the PGQL parser library (which cannot be had): the kind of a prepared statement; the
 * constants match those of QueryType.
 */
package oracle.pgql.lang.ir;

public enum StatementType {
  SELECT,
  GRAPH_MODIFY,
  CREATE_PROPERTY_GRAPH,
  DROP_PROPERTY_GRAPH
}
