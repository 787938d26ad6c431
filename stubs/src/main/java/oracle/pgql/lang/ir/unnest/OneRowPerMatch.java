/*
 * Stand-in for the PGQL parser library (which cannot be had): ONE ROW PER MATCH, the default.
 */
package oracle.pgql.lang.ir.unnest;

public class OneRowPerMatch extends RowsPerMatch {

  @Override
  public RowsPerMatchType getRowsPerMatchType() {
    return RowsPerMatchType.ONE_ROW_PER_MATCH;
  }
}
