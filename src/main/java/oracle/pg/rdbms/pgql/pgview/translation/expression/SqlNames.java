package oracle.pg.rdbms.pgql.pgview.translation.expression;

/**
 * Quoting of SQL identifiers.
 */
public class SqlNames
{
  /**
   * The name as a quoted SQL identifier, inner quotes doubled.
   */
  public static String quote(String name)
  {
    return "\"" + name.replace("\"", "\"\"") + "\"";
  }
}
