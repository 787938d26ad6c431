/*
 * Stand-in for the PGQL parser library (which cannot be had): which paths a quantified pattern
 * matches: ANY one path, the k SHORTEST or CHEAPEST, or ALL.
 */
package oracle.pgql.lang.ir;

public enum PathFindingGoal {
  ANY,
  SHORTEST,
  CHEAPEST,
  ALL
}
