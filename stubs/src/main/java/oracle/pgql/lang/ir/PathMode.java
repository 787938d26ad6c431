/*
 * Stand-in for the PGQL parser library (which cannot be had): the restriction on the paths that a
 * quantified pattern matches.
 */
package oracle.pgql.lang.ir;

public enum PathMode {
  WALK,
  ACYCLIC,
  SIMPLE,
  TRAIL
}
