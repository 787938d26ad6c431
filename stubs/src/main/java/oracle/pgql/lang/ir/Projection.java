/*
 * Stand-in for the PGQL parser library (which cannot be had): the SELECT list.
 */
package oracle.pgql.lang.ir;

import java.util.List;

public class Projection {

  private final boolean distinct;

  private final List<ExpAsVar> elements;

  public Projection(boolean distinct, List<ExpAsVar> elements) {
    this.distinct = distinct;
    this.elements = elements;
  }

  public boolean isDistinct() {
    return distinct;
  }

  /**
   * The columns in order, each named by its alias; the list may be changed. SELECT * is given as
   * the list of the named variables.
   */
  public List<ExpAsVar> getElements() {
    return elements;
  }

  @Override
  public String toString() {
    return PgqlPrinter.projection(this);
  }
}
