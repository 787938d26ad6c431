package oracle.pgx.graphviz.formatter;

/**
 * Kind of a {@link Result}; its lower-case name is the display prefix (%network, %table, %text).
 */
public enum ResultType {
  NETWORK,
  TABLE,
  TEXT
}
