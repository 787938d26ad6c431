package oracle.pg.rdbms.pgql.pgview.translation;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import oracle.pg.rdbms.pgql.pgview.util.Pair;
import oracle.pgql.lang.ir.QueryVariable;
import oracle.pgql.lang.ir.VertexPairConnection;

/**
 * The scope a pattern is translated in: the variables it may use and its connections.
 */
class SubqueryInfo
{
  /**
   * The variables by name, each with whether the pattern itself binds it.
   */
  Map<String, Pair<Boolean, QueryVariable>> variables;

  Collection<VertexPairConnection> connections;

  /**
   * Whether the pattern belongs to a subquery of the WHERE clause of another query.
   */
  boolean forParentWhere;

  /**
   * Whether the pattern belongs to a subquery inside an aggregation.
   */
  boolean insideAggregate;

  /**
   * The second, third and sixth arguments are left empty (or null) by every caller; they stand for
   * scopes of nested subqueries, which this translation does not have.
   */
  SubqueryInfo(Map<String, Pair<Boolean, QueryVariable>> variables, Map<?, ?> outerTables,
      Object parent, Set<VertexPairConnection> connections, boolean forParentWhere,
      Map<?, ?> outerExpressions, boolean insideAggregate)
  {
    this.variables = variables;
    this.connections = connections;
    this.forParentWhere = forParentWhere;
    this.insideAggregate = insideAggregate;
  }
}
