/*
 * Translates one SELECT query in a fixed order of steps. It checks the query's shape, merges the
 * vertices and connections of every MATCH pattern, splits WHERE into conjuncts and moves any
 * aggregations into an outer query. It then checks the expressions and pushes each path's end
 * filters into a TranslationInfo that later path translation reads, so pushPathFilters must run
 * before generateTranslation. Next it unions one SELECT per choice of element tables and wraps the
 * result for aggregation, DISTINCT and LIMIT. Finally it turns the bind marks into ? and records
 * their parameter indexes in order.
 */
package oracle.pg.rdbms.pgql.pgview.translation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import oracle.pg.rdbms.pgql.PgqlToSqlException;
import oracle.pg.rdbms.pgql.QueryContext;
import oracle.pg.rdbms.pgql.pgview.metadata.ElementTable;
import oracle.pg.rdbms.pgql.pgview.metadata.MetadataConnector;
import oracle.pg.rdbms.pgql.pgview.translation.expression.SqlNames;
import oracle.pg.rdbms.pgql.pgview.util.Pair;
import oracle.pgql.lang.ir.ExpAsVar;
import oracle.pgql.lang.ir.GraphPattern;
import oracle.pgql.lang.ir.GraphQuery;
import oracle.pgql.lang.ir.QueryExpression;
import oracle.pgql.lang.ir.QueryPath;
import oracle.pgql.lang.ir.QueryVariable;
import oracle.pgql.lang.ir.QueryVertex;
import oracle.pgql.lang.ir.SelectQuery;
import oracle.pgql.lang.ir.TableExpression;
import oracle.pgql.lang.ir.VertexPairConnection;
import oracle.pgql.lang.ir.unnest.RowsPerMatchType;
import oracle.pgql.lang.util.AbstractQueryExpressionVisitor;

/**
 * Translates a PGQL SELECT over a property graph view into SQL over the graph's tables: its MATCH
 * patterns (vertices, edges, quantified paths), WHERE, projection and LIMIT.
 */
public final class PgqlToSqlTranslator
{
  /**
   * The hint that makes a property no label of a table has read as NULL instead of an error.
   */
  private static final String ANY_PROPERTY_HINT = "ALLOW_REFERENCING_ANY_PROPERTY";

  /**
   * Matches a bind mark, its digits and a closing mark, and captures the digits; for a mark, "2"
   * and a mark, group 1 is 2.
   */
  private static final Pattern BIND_MARKS = Pattern.compile(
      GraphPatternTranslator.BIND_MARK + "(\\d+)" + GraphPatternTranslator.BIND_MARK);

  private PgqlToSqlTranslator()
  {
  }

  public static Translation translate(GraphQuery query, MetadataConnector metadataConnector,
      QueryContext ctx)
  {
    if (!(query instanceof SelectQuery))
    {
      throw new PgqlToSqlException("Only SELECT queries are translated to SQL: " + query);
    }
    SelectQuery select = (SelectQuery) query;
    // Only aggregation, DISTINCT and LIMIT get a wrapping query below, so these clauses are
    // refused here instead of being dropped.
    if (select.getGroupBy() != null || select.getHaving() != null || select.getOrderBy() != null
        || select.getOffset() != null)
    {
      throw new PgqlToSqlException("GROUP BY, HAVING, ORDER BY and OFFSET are not supported: " + query);
    }

    // The linked sets keep the patterns' order and add a variable that equals one already added
    // only once, so each variable gets a single FROM entry.
    Set<QueryVertex> vertices = new LinkedHashSet<>();
    Set<VertexPairConnection> connections = new LinkedHashSet<>();
    for (TableExpression tableExpression : select.getTableExpressions())
    {
      if (!(tableExpression instanceof GraphPattern))
      {
        throw new PgqlToSqlException("Only MATCH is supported in FROM: " + tableExpression);
      }
      vertices.addAll(((GraphPattern) tableExpression).getVertices());
      connections.addAll(((GraphPattern) tableExpression).getConnections());
    }
    Set<QueryExpression> constraints = new LinkedHashSet<>();
    // A missing WHERE leaves the set empty; nested ANDs are flattened so that single-vertex
    // conjuncts can be pushed to paths.
    addConjuncts(select.getWhere(), constraints);
    List<ExpAsVar> elements = select.getProjection().getElements();
    // with aggregations the pattern gives the aggregated expressions, and a query around aggregates them
    List<String> aggregations = new ArrayList<>();
    // This runs before the check, so the check sees the aggregated arguments; an aggregation
    // nested inside a larger element is still refused there.
    List<ExpAsVar> patternElements = aggregatedElements(elements, aggregations);

    List<QueryExpression> expressions = new ArrayList<>(constraints);
    patternElements.forEach(e -> expressions.add(e.getExp()));
    // The hint is matched ignoring case and surrounding whitespace.
    checkExpressions(expressions, metadataConnector,
        select.getHints().stream().anyMatch(h -> h.trim().equalsIgnoreCase(ANY_PROPERTY_HINT)));

    SubqueryInfo subqueryInfo = new SubqueryInfo(new HashMap<>(), new HashMap<>(), null,
        new HashSet<>(connections), false, new HashMap<>(), false);
    TranslationInfo translationInfo = new TranslationInfo(subqueryInfo);
    // Fills the path filters held in translationInfo, which generateTranslation passes on when it
    // translates each path.
    pushPathFilters(vertices, connections, constraints, translationInfo, ctx);

    // Each instantiation maps each variable to the name of an element table; with no
    // instantiations the result is an EmptyProjection over the elements.
    List<Map<QueryVariable, String>> instantiations = TableTranslator.generateAllPatternInstantiations(
        TableTranslator.generateVariableTableBinding(vertices, connections, metadataConnector),
        metadataConnector);
    String sql = GraphPatternTranslator.generateTranslation(instantiations, vertices, connections,
        constraints, patternElements, metadataConnector, ctx, translationInfo).prettyPrint();
    // Aggregation without GROUP BY yields a single row, so DISTINCT is skipped when there are
    // aggregations.
    if (!aggregations.isEmpty())
    {
      sql = "SELECT " + String.join(", ", aggregations) + " FROM (" + sql + ")";
    }
    else if (select.getProjection().isDistinct())
    {
      sql = "SELECT DISTINCT * FROM (" + sql + ")";
    }
    if (select.getLimit() != null)
    {
      // LIMIT wraps everything else, so it applies after aggregation and DISTINCT; a bind variable
      // in it leaves a mark that the loop below counts.
      sql = "SELECT * FROM (" + sql + ")\nFETCH FIRST "
          + GraphPatternTranslator.translateConstant(select.getLimit()) + " ROWS ONLY";
    }

    // Indexes are listed in order of appearance in the final text, one per ?, so a bind variable
    // used twice gives two entries; marks for 2 then 0 give [2, 0].
    List<Integer> parameterIndexes = new ArrayList<>();
    Matcher marks = BIND_MARKS.matcher(sql);
    while (marks.find())
    {
      parameterIndexes.add(Integer.parseInt(marks.group(1)));
    }
    // Each flag tells whether the element is a labels(...) call, whose value is the labels joined
    // by ','.
    return new Translation(marks.replaceAll("?"),
        elements.stream().map(ExpAsVar::getName).collect(Collectors.toList()),
        elements.stream().map(e -> isFunctionCall(e.getExp(), "labels")).collect(Collectors.toList()),
        parameterIndexes);
  }

  /**
   * The elements the pattern gives: the elements themselves, or, when there are aggregations, the
   * expressions they aggregate (named $_agg1, $_agg2, ..; a row number for COUNT(*) alone), with the
   * aggregations over them added to the given list. Aggregations are supported over the whole result
   * (no GROUP BY) and as the whole of an element.
   */
  private static List<ExpAsVar> aggregatedElements(List<ExpAsVar> elements, List<String> aggregations)
  {
    // The same list is returned when no element is itself an aggregation.
    if (elements.stream().noneMatch(e -> e.getExp() instanceof QueryExpression.Aggregation.AbstractAggregation))
    {
      return elements;
    }
    List<ExpAsVar> aggregated = new ArrayList<>();
    for (ExpAsVar element : elements)
    {
      if (!(element.getExp() instanceof QueryExpression.Aggregation.AbstractAggregation))
      {
        throw new PgqlToSqlException("Without GROUP BY, every element must be an aggregation: " + element);
      }
      QueryExpression.Aggregation.AbstractAggregation aggregation =
          (QueryExpression.Aggregation.AbstractAggregation) element.getExp();
      // The expression type name loses its AGGR_ prefix, so AGGR_COUNT gives COUNT; any other name
      // fails the list check.
      String function = aggregation.getExpType().name().substring("AGGR_".length());
      if (!List.of("COUNT", "MIN", "MAX", "SUM", "AVG").contains(function))
      {
        throw new PgqlToSqlException("Aggregation not supported: " + aggregation);
      }
      String argument = "*";
      if (aggregation.getExp() != null)
      {
        // Names count only inner columns, and COUNT(*) adds none: for COUNT(*) AS c, MAX(n.age) AS
        // m, n.age becomes $_agg1 and the outer list gets COUNT(*) AS c and MAX($_agg1) AS m, with
        // the names quoted.
        String name = "$_agg" + (aggregated.size() + 1);
        aggregated.add(new ExpAsVar(aggregation.getExp(), name, true));
        argument = (aggregation.isDistinct() ? "DISTINCT " : "") + SqlNames.quote(name);
      }
      aggregations.add(function + "(" + argument + ") AS " + SqlNames.quote(element.getName()));
    }
    // If every element is COUNT(*), the inner SELECT would have no column, so a constant column
    // keeps one row per match for COUNT(*) to count.
    if (aggregated.isEmpty())
    {
      aggregated.add(new ExpAsVar(new QueryExpression.Constant.ConstInteger(1), "$_row", true));
    }
    return aggregated;
  }

  private static void addConjuncts(QueryExpression exp, Set<QueryExpression> conjuncts)
  {
    if (exp == null)
    {
      return;
    }
    // An AND is split recursively; OR and other expressions stay whole, and equal conjuncts
    // collapse in the set.
    if (exp.getExpType() == QueryExpression.ExpressionType.AND)
    {
      addConjuncts(((QueryExpression.BinaryExpression) exp).getExp1(), conjuncts);
      addConjuncts(((QueryExpression.BinaryExpression) exp).getExp2(), conjuncts);
    }
    else
    {
      conjuncts.add(exp);
    }
  }

  private static boolean isFunctionCall(QueryExpression exp, String name)
  {
    return exp.getExpType() == QueryExpression.ExpressionType.FUNCTION_CALL
        && ((QueryExpression.FunctionCall) exp).getFunctionName().equalsIgnoreCase(name);
  }

  /**
   * Refuses aggregations and, without the hint, properties that no label of the graph has.
   */
  private static void checkExpressions(List<QueryExpression> expressions,
      MetadataConnector metadataConnector, boolean anyProperty)
  {
    // The first aggregation or unknown property found throws, ending the check.
    AbstractQueryExpressionVisitor visitor = new AbstractQueryExpressionVisitor()
    {
      @Override
      public void visit(QueryExpression.Aggregation.AbstractAggregation aggregation)
      {
        throw new PgqlToSqlException("Aggregations are not supported: " + aggregation);
      }

      @Override
      public void visit(QueryExpression.PropertyAccess propertyAccess)
      {
        Collection<? extends ElementTable> tables =
            propertyAccess.getVariable().getVariableType() == QueryVariable.VariableType.VERTEX
                ? metadataConnector.getVertexTables().values()
                : metadataConnector.getEdgeTables().values();
        // The property is looked up, ignoring case, in the labels of every table of the variable's
        // kind, not only in the tables it may be bound to. With the hint, any name passes, and the
        // pattern translation reads a missing property as NULL.
        if (!anyProperty && tables.stream().flatMap(t -> t.getLabels().stream())
            .flatMap(l -> l.getProperties().keySet().stream())
            .noneMatch(propertyAccess.getPropertyName()::equalsIgnoreCase))
        {
          throw new PgqlToSqlException("No label has the property " + propertyAccess);
        }
      }
    };
    expressions.forEach(exp -> exp.accept(visitor));
  }

  /**
   * Pushes to the ends of each path the parts of the pattern that restrict them (constraints on a
   * single vertex, and the edges around it).
   */
  private static void pushPathFilters(Set<QueryVertex> vertices,
      Set<VertexPairConnection> connections, Set<QueryExpression> constraints,
      TranslationInfo translationInfo, QueryContext ctx)
  {
    // Every pattern vertex gets an entry, so each vertex lists the connections it ends and at
    // which end; the lookups below need each connection's ends to be among the vertices.
    Map<QueryVariable, List<Pair<VertexPairConnection, TranslationInfo.Position>>> vertexConnections =
        new LinkedHashMap<>();
    Map<QueryVariable, List<QueryExpression>> vertexConstraints = new LinkedHashMap<>();
    for (QueryVertex vertex : vertices)
    {
      vertexConnections.put(vertex, new ArrayList<>());
      vertexConstraints.put(vertex, new ArrayList<>());
    }
    for (VertexPairConnection connection : connections)
    {
      vertexConnections.get(connection.getSrc())
          .add(new Pair<>(connection, TranslationInfo.Position.SRC));
      vertexConnections.get(connection.getDst())
          .add(new Pair<>(connection, TranslationInfo.Position.DST));
    }
    for (QueryExpression constraint : constraints)
    {
      Set<QueryVariable> variables = variables(constraint);
      // Only constraints over exactly one variable that is a vertex are candidates for pushing;
      // constraints on one edge or on several variables stay where they are.
      if (variables.size() == 1 && vertexConstraints.containsKey(variables.iterator().next()))
      {
        vertexConstraints.get(variables.iterator().next()).add(constraint);
      }
    }
    for (VertexPairConnection connection : connections)
    {
      if (connection instanceof QueryPath)
      {
        QueryPath path = (QueryPath) connection;
        // Paths are refused unless they produce one row per match.
        if (path.getRowsPerMatch().getRowsPerMatchType() != RowsPerMatchType.ONE_ROW_PER_MATCH)
        {
          throw new PgqlToSqlException("Only ONE ROW PER MATCH is supported: " + path);
        }
        PathTranslator.pushFilters(path, translationInfo.getPathFilters(path), vertexConnections,
            vertexConstraints, translationInfo.getPathExpressions(), ctx);
      }
    }
  }

  /**
   * Gathers the variables referenced directly or through a property access, relying on the visitor
   * to walk into subexpressions.
   */
  private static Set<QueryVariable> variables(QueryExpression exp)
  {
    Set<QueryVariable> variables = new HashSet<>();
    exp.accept(new AbstractQueryExpressionVisitor()
    {
      @Override
      public void visit(QueryExpression.VarRef varRef)
      {
        variables.add(varRef.getVariable());
      }

      @Override
      public void visit(QueryExpression.PropertyAccess propertyAccess)
      {
        variables.add(propertyAccess.getVariable());
      }
    });
    return variables;
  }
}
