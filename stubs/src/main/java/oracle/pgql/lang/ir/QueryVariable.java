/*
 * Stand-in for the PGQL parser library (which cannot be had): a variable of a query (vertex, edge,
 * path or projected expression). Variables are compared by identity.
 */
package oracle.pgql.lang.ir;

public abstract class QueryVariable {

  public enum VariableType {
    VERTEX,
    EDGE,
    PATH,
    EXP_AS_VAR
  }

  private String name;

  private boolean anonymous;

  protected QueryVariable(String name, boolean anonymous) {
    this.name = name;
    this.anonymous = anonymous;
  }

  /**
   * Anonymous variables carry a generated name too; it is printed only after setAnonymous(false).
   */
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public boolean isAnonymous() {
    return anonymous;
  }

  public void setAnonymous(boolean anonymous) {
    this.anonymous = anonymous;
  }

  public abstract VariableType getVariableType();
}
