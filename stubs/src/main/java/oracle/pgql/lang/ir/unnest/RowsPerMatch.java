/*
 * Stand-in for the PGQL parser library (which cannot be had): the ONE ROW PER ... clause of a path.
 */
package oracle.pgql.lang.ir.unnest;

public abstract class RowsPerMatch {

  public abstract RowsPerMatchType getRowsPerMatchType();
}
