package oracle.pg.rdbms.pgql.pgview.translation;

import static oracle.pg.rdbms.pgql.pgview.translation.expression.SqlNames.quote;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import oracle.pg.rdbms.pgql.DbmsUtils;
import oracle.pg.rdbms.pgql.PgqlToSqlException;
import oracle.pg.rdbms.pgql.QueryContext;
import oracle.pg.rdbms.pgql.pgview.metadata.EdgeTable;
import oracle.pg.rdbms.pgql.pgview.metadata.ElementTable;
import oracle.pg.rdbms.pgql.pgview.metadata.Label;
import oracle.pg.rdbms.pgql.pgview.metadata.MetadataConnector;
import oracle.pg.rdbms.pgql.pgview.metadata.Property;
import oracle.pg.rdbms.pgql.pgview.translation.expression.EmptyProjection;
import oracle.pg.rdbms.pgql.pgview.translation.expression.Select;
import oracle.pg.rdbms.pgql.pgview.translation.expression.TableExpression;
import oracle.pg.rdbms.pgql.pgview.translation.expression.Union;
import oracle.pgql.lang.ir.Direction;
import oracle.pgql.lang.ir.ExpAsVar;
import oracle.pgql.lang.ir.QueryEdge;
import oracle.pgql.lang.ir.QueryExpression;
import oracle.pgql.lang.ir.QueryPath;
import oracle.pgql.lang.ir.QueryVariable;
import oracle.pgql.lang.ir.QueryVertex;
import oracle.pgql.lang.ir.VertexPairConnection;

/**
 * Translates a graph pattern into SQL: one SELECT per choice of element tables for its variables,
 * joined by UNION ALL. A vertex or edge is referred to by its id, the text
 * {@code <element table>(<key values joined by ','>)}.
 */
class GraphPatternTranslator
{
  /**
   * Marks where the value of a bind variable goes; {@link #BIND_MARK} + index + {@link #BIND_MARK}
   * is replaced by ? once the whole statement is written.
   */
  static final char BIND_MARK = '\u0001';

  /**
   * The number of SQL columns that refer to the vertex in a path, -1 if its tables' references
   * cannot be compared. A vertex is always referred to by its id, one text column, whatever its
   * tables.
   */
  static int getCompatibleKeyColumns(QueryVertex vertex, MetadataConnector metadataConnector,
      TableTranslator.VariableTableBinding variableTableBinding)
  {
    return 1;
  }

  static boolean isTimestamp(String type)
  {
    return type.toUpperCase().startsWith("TIMESTAMP");
  }

  static boolean hasTimeZone(String type)
  {
    return type.toUpperCase().contains("TIME ZONE");
  }

  static boolean isDate(String type)
  {
    return type.equalsIgnoreCase("DATE");
  }

  static boolean isNumber(String type)
  {
    String upper = type.toUpperCase();
    return upper.startsWith("NUMBER") || upper.startsWith("FLOAT") || upper.startsWith("BINARY_")
        || upper.startsWith("INTEGER") || upper.startsWith("DECIMAL");
  }

  /**
   * The SQL of the pattern (without paths) for each instantiation, with the select elements as
   * columns and the constraints as conditions. No expressions are evaluated along paths here, and
   * the pattern needs no scope from outside, so the path expressions and the subquery info are not
   * read.
   */
  static TableExpression generateTranslation(List<Map<QueryVariable, String>> patternInstantiations,
      Set<QueryVertex> vertices, Set<VertexPairConnection> connections,
      Set<QueryExpression> constraints, List<ExpAsVar> subSelectElems,
      MetadataConnector metadataConnector,
      Map<QueryExpression, PathTranslator.PathExpressionInfo> pathExpressions, QueryContext ctx,
      SubqueryInfo subqueryInfo)
  {
    return generateTranslation(patternInstantiations, vertices, connections, constraints,
        subSelectElems, metadataConnector, ctx, null);
  }

  /**
   * As above; with translation info the pattern may hold paths, each joined to its ends.
   */
  static TableExpression generateTranslation(List<Map<QueryVariable, String>> patternInstantiations,
      Set<QueryVertex> vertices, Set<VertexPairConnection> connections,
      Set<QueryExpression> constraints, List<ExpAsVar> selectElements,
      MetadataConnector metadataConnector, QueryContext ctx, TranslationInfo translationInfo)
  {
    return patternInstantiations.stream()
        .<TableExpression> map(instantiation -> translateInstantiation(instantiation, vertices,
            connections, constraints, selectElements, metadataConnector, ctx, translationInfo))
        .reduce(Union::new).orElse(new EmptyProjection(selectElements));
  }

  private static Select translateInstantiation(Map<QueryVariable, String> instantiation,
      Set<QueryVertex> vertices, Set<VertexPairConnection> connections,
      Set<QueryExpression> constraints, List<ExpAsVar> selectElements,
      MetadataConnector metadataConnector, QueryContext ctx, TranslationInfo translationInfo)
  {
    Expressions expressions = new Expressions(instantiation, metadataConnector);
    List<String> tables = new ArrayList<>();
    // distinct, as a join may come from several paths to one vertex
    Set<String> conditions = new LinkedHashSet<>();
    for (QueryVertex vertex : vertices)
    {
      tables.add(expressions.table(vertex) + " " + quote(vertex.getName()));
    }
    for (VertexPairConnection connection : connections)
    {
      if (connection instanceof QueryEdge)
      {
        tables.add(expressions.table(connection) + " " + quote(connection.getName()));
        conditions.add(expressions.edgeJoin((QueryEdge) connection));
      }
      else if (translationInfo != null)
      {
        QueryPath path = (QueryPath) connection;
        TableExpression pathTable = PathTranslator.translatePath(path, instantiation,
            metadataConnector, translationInfo, ctx);
        String alias = quote(path.getName());
        tables.add("(" + pathTable.prettyPrint() + ") " + alias);
        conditions.add(alias + "." + quote(PathTranslator.SRC_PATH_VERTEX) + " = "
            + expressions.id(path.getSrc()));
        conditions.add(alias + "." + quote(PathTranslator.DST_PATH_VERTEX) + " = "
            + expressions.id(path.getDst()));
      }
      else
      {
        throw new UnsupportedOperationException("Paths inside paths are not supported: " + connection);
      }
    }
    for (QueryExpression constraint : constraints)
    {
      conditions.add(expressions.translate(constraint));
    }
    List<String> columns = selectElements.stream()
        .map(e -> expressions.translate(e.getExp()) + " AS " + quote(e.getName()))
        .collect(Collectors.toList());
    return new Select(columns, tables, new ArrayList<>(conditions));
  }

  /**
   * The SQL of an expression that refers to no variable, such as a LIMIT.
   */
  static String translateConstant(QueryExpression exp)
  {
    return new Expressions(Map.of(), null).translate(exp);
  }

  /**
   * Translates expressions for one choice of element tables.
   */
  private static class Expressions
  {
    private final Map<QueryVariable, String> instantiation;

    private final MetadataConnector metadataConnector;

    Expressions(Map<QueryVariable, String> instantiation, MetadataConnector metadataConnector)
    {
      this.instantiation = instantiation;
      this.metadataConnector = metadataConnector;
    }

    private ElementTable elementTable(QueryVariable variable)
    {
      String name = instantiation.get(variable);
      ElementTable table = variable.getVariableType() == QueryVariable.VariableType.VERTEX
          ? metadataConnector.getVertexTables().get(name)
          : metadataConnector.getEdgeTables().get(name);
      if (table == null)
      {
        throw new PgqlToSqlException("Variable " + variable.getName() + " is not in scope");
      }
      return table;
    }

    String table(QueryVariable variable)
    {
      ElementTable table = elementTable(variable);
      return (table.getSchemaName() == null ? "" : quote(table.getSchemaName()) + ".")
          + quote(table.getTableName());
    }

    /**
     * The id: the element table name and the key values, e.g. 'PERSONS(' || "x"."ID" || ')'.
     */
    String id(QueryVariable variable)
    {
      ElementTable table = elementTable(variable);
      String alias = quote(variable.getName());
      return DbmsUtils.escapeAndEnquoteLiteral(table.getName() + "(", false) + " || "
          + table.getKeyColumns().stream().map(c -> alias + "." + quote(c))
              .collect(Collectors.joining(" || ',' || "))
          + " || ')'";
    }

    /**
     * The join of an edge to its vertices; for an edge of any direction, each way round that its
     * table allows.
     */
    String edgeJoin(QueryEdge edge)
    {
      EdgeTable table = (EdgeTable) elementTable(edge);
      Set<String> ways = new LinkedHashSet<>();
      if (TableTranslator.joins(table, instantiation.get(edge.getSrc()),
          instantiation.get(edge.getDst())))
      {
        ways.add(edgeJoin(edge, table, edge.getSrc(), edge.getDst()));
      }
      if (edge.getDirection() == Direction.ANY && TableTranslator.joins(table,
          instantiation.get(edge.getDst()), instantiation.get(edge.getSrc())))
      {
        ways.add(edgeJoin(edge, table, edge.getDst(), edge.getSrc()));
      }
      return ways.size() == 1 ? ways.iterator().next()
          : "((" + String.join(") OR (", ways) + "))";
    }

    private String edgeJoin(QueryEdge edge, EdgeTable table, QueryVertex src, QueryVertex dst)
    {
      List<String> equalities = new ArrayList<>();
      String alias = quote(edge.getName());
      for (int i = 0; i < table.getSourceKeyColumns().size(); i++)
      {
        equalities.add(alias + "." + quote(table.getSourceKeyColumns().get(i)) + " = "
            + quote(src.getName()) + "." + quote(table.getSourceVertexKeyColumns().get(i)));
      }
      for (int i = 0; i < table.getDestinationKeyColumns().size(); i++)
      {
        equalities.add(alias + "." + quote(table.getDestinationKeyColumns().get(i)) + " = "
            + quote(dst.getName()) + "." + quote(table.getDestinationVertexKeyColumns().get(i)));
      }
      return String.join(" AND ", equalities);
    }

    /**
     * The column of the property in the variable's table; NULL if none of the table's labels has
     * the property.
     */
    private String property(QueryVariable variable, String propertyName)
    {
      for (Label label : elementTable(variable).getLabels())
      {
        for (Property property : label.getProperties().values())
        {
          if (property.getName().equalsIgnoreCase(propertyName))
          {
            return quote(variable.getName()) + "." + quote(property.getColumn().getName());
          }
        }
      }
      return "NULL";
    }

    private List<String> labels(QueryVariable variable)
    {
      return elementTable(variable).getLabels().stream().map(Label::getLabel)
          .collect(Collectors.toList());
    }

    String translate(QueryExpression exp)
    {
      switch (exp.getExpType())
      {
        case VARREF:
          QueryVariable variable = ((QueryExpression.VarRef) exp).getVariable();
          if (variable.getVariableType() == QueryVariable.VariableType.VERTEX
              || variable.getVariableType() == QueryVariable.VariableType.EDGE)
          {
            return id(variable);
          }
          throw new UnsupportedOperationException("Reference not supported: " + exp);
        case PROP_ACCESS:
          QueryExpression.PropertyAccess propertyAccess = (QueryExpression.PropertyAccess) exp;
          return property(propertyAccess.getVariable(), propertyAccess.getPropertyName());
        case FUNCTION_CALL:
          return functionCall((QueryExpression.FunctionCall) exp);
        case EQUAL:
          return binary(exp, " = ");
        case NOT_EQUAL:
          return binary(exp, " <> ");
        case LESS:
          return binary(exp, " < ");
        case LESS_EQUAL:
          return binary(exp, " <= ");
        case GREATER:
          return binary(exp, " > ");
        case GREATER_EQUAL:
          return binary(exp, " >= ");
        case AND:
          return binary(exp, " AND ");
        case OR:
          return binary(exp, " OR ");
        case ADD:
          return binary(exp, " + ");
        case SUB:
          return binary(exp, " - ");
        case MUL:
          return binary(exp, " * ");
        case DIV:
          return binary(exp, " / ");
        case CONCAT:
          return binary(exp, " || ");
        case MOD:
          QueryExpression.BinaryExpression mod = (QueryExpression.BinaryExpression) exp;
          return "MOD(" + translate(mod.getExp1()) + ", " + translate(mod.getExp2()) + ")";
        case NOT:
          return "(NOT " + translate(((QueryExpression.UnaryExpression) exp).getExp()) + ")";
        case UMIN:
          return "(-" + translate(((QueryExpression.UnaryExpression) exp).getExp()) + ")";
        case IS_NULL:
          return "(" + translate(((QueryExpression.UnaryExpression) exp).getExp()) + " IS NULL)";
        case IN_EXPRESSION:
          return in((QueryExpression.InPredicate) exp);
        case INTEGER:
        case DECIMAL:
          return String.valueOf(((QueryExpression.Constant<?>) exp).getValue());
        case STRING:
          return DbmsUtils.escapeAndEnquoteLiteral(
              ((QueryExpression.Constant.ConstString) exp).getValue(), false);
        case BOOLEAN:
          return ((QueryExpression.Constant.ConstBoolean) exp).getValue() ? "(1 = 1)" : "(1 = 0)";
        case DATE:
        case TIMESTAMP:
        case TIMESTAMP_WITH_TIMEZONE:
          // DATE '...' and TIMESTAMP '...' read the same in SQL
          return exp.toString();
        case BIND_VARIABLE:
          return BIND_MARK + String.valueOf(((QueryExpression.BindVariable) exp).getParameterIndex())
              + BIND_MARK;
        default:
          throw new UnsupportedOperationException("Expression not supported: " + exp);
      }
    }

    private String binary(QueryExpression exp, String operator)
    {
      QueryExpression.BinaryExpression binary = (QueryExpression.BinaryExpression) exp;
      return "(" + translate(binary.getExp1()) + operator + translate(binary.getExp2()) + ")";
    }

    /**
     * An IN over a list of values; over no values it is false.
     */
    private String in(QueryExpression.InPredicate in)
    {
      if (in.getInValueList().getExpType() != QueryExpression.ExpressionType.IN_VALUE_LIST)
      {
        throw new UnsupportedOperationException("IN needs a list of values: " + in);
      }
      List<QueryExpression> values = ((QueryExpression.InValueList) in.getInValueList()).getValues();
      if (values.isEmpty())
      {
        return "(1 = 0)";
      }
      return "(" + translate(in.getExp()) + " IN ("
          + values.stream().map(this::translate).collect(Collectors.joining(", ")) + "))";
    }

    /**
     * id(x), label(x) (its first label), labels(x) (joined by ','), has_label(x, 'L'),
     * is_destination_of(e, v); any other function is called by its name in SQL.
     */
    private String functionCall(QueryExpression.FunctionCall call)
    {
      List<QueryExpression> args = call.getArgs();
      if (call.getPackageName() == null && !args.isEmpty()
          && args.get(0).getExpType() == QueryExpression.ExpressionType.VARREF)
      {
        QueryVariable variable = ((QueryExpression.VarRef) args.get(0)).getVariable();
        switch (call.getFunctionName().toLowerCase())
        {
          case "id":
            return id(variable);
          case "label":
            List<String> labels = labels(variable);
            return labels.isEmpty() ? "NULL"
                : DbmsUtils.escapeAndEnquoteLiteral(labels.get(0), false);
          case "labels":
            return DbmsUtils.escapeAndEnquoteLiteral(String.join(",", labels(variable)), false);
          case "is_destination_of":
            return isDestinationOf(variable, ((QueryExpression.VarRef) args.get(1)).getVariable());
          case "has_label":
            String label = String.valueOf(((QueryExpression.Constant<?>) args.get(1)).getValue());
            return labels(variable).stream().anyMatch(label::equalsIgnoreCase) ? "(1 = 1)"
                : "(1 = 0)";
          default:
            break;
        }
      }
      return (call.getPackageName() == null ? "" : call.getPackageName() + ".")
          + call.getFunctionName() + "("
          + args.stream().map(this::translate).collect(Collectors.joining(", ")) + ")";
    }

    /**
     * 1 when the vertex is the destination of the edge, else 0: a number, as it is read as a column.
     */
    private String isDestinationOf(QueryVariable edge, QueryVariable vertex)
    {
      EdgeTable table = (EdgeTable) elementTable(edge);
      if (!table.getDestination().equals(instantiation.get(vertex)))
      {
        return "0";
      }
      List<String> equalities = new ArrayList<>();
      for (int i = 0; i < table.getDestinationKeyColumns().size(); i++)
      {
        equalities.add(quote(edge.getName()) + "." + quote(table.getDestinationKeyColumns().get(i)) + " = "
            + quote(vertex.getName()) + "." + quote(table.getDestinationVertexKeyColumns().get(i)));
      }
      return "CASE WHEN " + String.join(" AND ", equalities) + " THEN 1 ELSE 0 END";
    }
  }
}
