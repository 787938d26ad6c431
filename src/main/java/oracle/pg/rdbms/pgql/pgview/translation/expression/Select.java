package oracle.pg.rdbms.pgql.pgview.translation.expression;

import java.util.List;

/**
 * SELECT columns FROM tables WHERE conditions, for one choice of element table per variable.
 */
public class Select implements TableExpression
{
  private final List<String> columns;

  private final List<String> tables;

  private final List<String> conditions;

  /**
   * @param columns
   *          the select list entries, each with its alias
   * @param tables
   *          the FROM entries, each with its alias; none gives a row of DUAL
   * @param conditions
   *          the conditions joined with AND
   */
  public Select(List<String> columns, List<String> tables, List<String> conditions)
  {
    this.columns = columns;
    this.tables = tables;
    this.conditions = conditions;
  }

  @Override
  public String prettyPrint()
  {
    StringBuilder sql = new StringBuilder("SELECT ").append(String.join(", ", columns));
    sql.append("\nFROM ").append(tables.isEmpty() ? "DUAL" : String.join(", ", tables));
    if (!conditions.isEmpty())
    {
      sql.append("\nWHERE ").append(String.join("\n  AND ", conditions));
    }
    return sql.toString();
  }
}
