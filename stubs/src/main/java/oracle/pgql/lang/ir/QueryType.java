/*
 * Stand-in for the PGQL parser library (which cannot be had): the kind of a statement.
 * GRAPH_MODIFY covers INSERT, UPDATE and DELETE.
 */
package oracle.pgql.lang.ir;

public enum QueryType {
  SELECT,
  GRAPH_MODIFY,
  CREATE_PROPERTY_GRAPH,
  DROP_PROPERTY_GRAPH
}
