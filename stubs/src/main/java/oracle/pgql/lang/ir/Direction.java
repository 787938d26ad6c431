/*
 * Stand-in for the PGQL parser library (which cannot be had): the way an edge pattern is written.
 */
package oracle.pgql.lang.ir;

public enum Direction {
  OUTGOING,
  INCOMING,
  ANY
}
