/*
 * Stand-in for the PGQL parser library (which cannot be had): how many rows one path match gives.
 */
package oracle.pgql.lang.ir.unnest;

public enum RowsPerMatchType {
  ONE_ROW_PER_MATCH,
  ONE_ROW_PER_STEP
}
