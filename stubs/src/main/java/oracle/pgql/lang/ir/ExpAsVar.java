/*
 * Stand-in for the PGQL parser library (which cannot be had): a projected expression and its column
 * name (alias). An anonymous one had no AS in the query; its name is then the default column
 * name of its expression.
 */
package oracle.pgql.lang.ir;

public class ExpAsVar extends QueryVariable {

  private final QueryExpression exp;

  public ExpAsVar(QueryExpression exp, String name, boolean anonymous) {
    super(name, anonymous);
    this.exp = exp;
  }

  public QueryExpression getExp() {
    return exp;
  }

  @Override
  public VariableType getVariableType() {
    return VariableType.EXP_AS_VAR;
  }

  @Override
  public String toString() {
    return PgqlPrinter.expAsVar(this);
  }
}
