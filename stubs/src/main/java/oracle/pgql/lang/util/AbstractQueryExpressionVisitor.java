/*
 * Stand-in for the PGQL parser library (which cannot be had): a visitor over an expression tree.
 * Each visit method by default goes on into the children, so a subclass overrides only the nodes
 * it looks for. Variables are leaves: the visitor does not follow a VarRef into a subquery column.
 */
package oracle.pgql.lang.util;

import oracle.pgql.lang.ir.QueryExpression;

public abstract class AbstractQueryExpressionVisitor {

  public void visit(QueryExpression.VarRef varRef) {
  }

  public void visit(QueryExpression.PropertyAccess propertyAccess) {
  }

  public void visit(QueryExpression.AllProperties allProperties) {
    allProperties.getVarRef().accept(this);
  }

  public void visit(QueryExpression.FunctionCall functionCall) {
    // a copy, so that a visitor may change the arguments of the call it visits
    for (QueryExpression arg : functionCall.getArgs().toArray(new QueryExpression[0])) {
      arg.accept(this);
    }
  }

  public void visit(QueryExpression.Aggregation.AbstractAggregation aggregation) {
    if (aggregation.getExp() != null) {
      aggregation.getExp().accept(this);
    }
  }

  public void visit(QueryExpression.BinaryExpression binaryExpression) {
    binaryExpression.getExp1().accept(this);
    binaryExpression.getExp2().accept(this);
  }

  public void visit(QueryExpression.UnaryExpression unaryExpression) {
    unaryExpression.getExp().accept(this);
  }

  public void visit(QueryExpression.InPredicate inPredicate) {
    inPredicate.getExp().accept(this);
    inPredicate.getInValueList().accept(this);
  }

  public void visit(QueryExpression.InValueList inValueList) {
    for (QueryExpression value : inValueList.getValues()) {
      value.accept(this);
    }
  }

  public void visit(QueryExpression.Constant<?> constant) {
  }

  public void visit(QueryExpression.BindVariable bindVariable) {
  }
}
