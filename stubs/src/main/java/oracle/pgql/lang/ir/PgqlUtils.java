/*
 * Stand-in for the PGQL parser library (which cannot be had): helpers over the IR.
 */
package oracle.pgql.lang.ir;

import java.util.LinkedHashSet;
import java.util.Set;

import oracle.pgql.lang.util.AbstractQueryExpressionVisitor;

public class PgqlUtils {

  /**
   * Prints a name as a PGQL identifier: as it is when it is a plain identifier (a letter or _,
   * then letters, digits or _) that is no keyword, else in double quotes with inner double quotes
   * doubled. For example, name gives name, and my"name gives "my""name".
   */
  public static String printIdentifier(String identifier) {
    if (PgqlPrinter.isPlainIdentifier(identifier)) {
      return identifier;
    }
    return "\"" + identifier.replace("\"", "\"\"") + "\"";
  }

  /**
   * The variables an expression refers to, in order of appearance; an aggregation or function
   * call gives those of its arguments.
   */
  public static Set<QueryVariable> getVariables(QueryExpression exp) {
    Set<QueryVariable> variables = new LinkedHashSet<>();
    exp.accept(new AbstractQueryExpressionVisitor() {
      @Override
      public void visit(QueryExpression.VarRef varRef) {
        variables.add(varRef.getVariable());
      }

      @Override
      public void visit(QueryExpression.PropertyAccess propertyAccess) {
        variables.add(propertyAccess.getVariable());
      }
    });
    return variables;
  }

  /**
   * Whether the expression is or holds an aggregation (COUNT, MIN, MAX, SUM, AVG, ARRAY_AGG,
   * LISTAGG).
   */
  public static boolean containsAggregation(QueryExpression exp) {
    boolean[] found = new boolean[1];
    exp.accept(new AbstractQueryExpressionVisitor() {
      @Override
      public void visit(QueryExpression.Aggregation.AbstractAggregation aggregation) {
        found[0] = true;
      }
    });
    return found[0];
  }
}
