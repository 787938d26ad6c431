/*
 * Stand-in for the PGQL parser library (which cannot be had): a SELECT query. WHERE, LIMIT and OFFSET
 * are expressions; GROUP BY, HAVING and ORDER BY are kept as the text of the query.
 */
package oracle.pgql.lang.ir;

import java.util.List;

public class SelectQuery extends GraphQuery {

  private final Projection projection;

  private final List<TableExpression> tableExpressions;

  private final QueryExpression where;

  private final String groupBy;

  private final String having;

  private final String orderBy;

  private final QueryExpression limit;

  private final QueryExpression offset;

  public SelectQuery(List<String> hints, Projection projection, List<TableExpression> tableExpressions,
      QueryExpression where, String groupBy, String having, String orderBy, QueryExpression limit,
      QueryExpression offset) {
    super(hints);
    this.projection = projection;
    this.tableExpressions = tableExpressions;
    this.where = where;
    this.groupBy = groupBy;
    this.having = having;
    this.orderBy = orderBy;
    this.limit = limit;
    this.offset = offset;
  }

  @Override
  public QueryType getQueryType() {
    return QueryType.SELECT;
  }

  /**
   * The graph of the first ON clause, looking into subqueries too.
   */
  @Override
  public SchemaQualifiedName getGraphName() {
    return PgqlPrinter.firstGraphName(tableExpressions);
  }

  public Projection getProjection() {
    return projection;
  }

  public List<TableExpression> getTableExpressions() {
    return tableExpressions;
  }

  /**
   * Null without WHERE clause.
   */
  public QueryExpression getWhere() {
    return where;
  }

  /**
   * The text after GROUP BY; null without the clause.
   */
  public String getGroupBy() {
    return groupBy;
  }

  /**
   * The text after HAVING; null without the clause.
   */
  public String getHaving() {
    return having;
  }

  /**
   * The text after ORDER BY; null without the clause.
   */
  public String getOrderBy() {
    return orderBy;
  }

  /**
   * An integer constant or a bind variable; null without LIMIT.
   */
  public QueryExpression getLimit() {
    return limit;
  }

  /**
   * An integer constant or a bind variable; null without OFFSET.
   */
  public QueryExpression getOffset() {
    return offset;
  }

  @Override
  public String toString() {
    return PgqlPrinter.selectQuery(this);
  }
}
