package oracle.pg.rdbms.pgql.pgview.translation.expression;

/**
 * The rows of two table expressions with the same columns, duplicates kept.
 */
public class Union implements TableExpression
{
  private final TableExpression left;

  private final TableExpression right;

  public Union(TableExpression left, TableExpression right)
  {
    this.left = left;
    this.right = right;
  }

  @Override
  public String prettyPrint()
  {
    return left.prettyPrint() + "\nUNION ALL\n" + right.prettyPrint();
  }
}
