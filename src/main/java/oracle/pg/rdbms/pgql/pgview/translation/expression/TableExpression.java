package oracle.pg.rdbms.pgql.pgview.translation.expression;

/**
 * A piece of SQL that gives rows: a query, a union of queries, or a path search.
 */
public interface TableExpression
{
  /**
   * The SQL text.
   */
  String prettyPrint();
}
