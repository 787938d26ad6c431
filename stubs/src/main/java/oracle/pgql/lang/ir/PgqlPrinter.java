/*
 * Stand-in for the PGQL parser library (which cannot be had): prints the IR as PGQL text that the
 * parser of this stand-in reads back to the same IR. Used by the toString() methods and the parser.
 */
package oracle.pgql.lang.ir;

import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import oracle.pgql.lang.ir.unnest.RowsPerMatchType;

public final class PgqlPrinter {

  /**
   * Keywords; printIdentifier quotes them, so that the parser never takes a name for a keyword.
   */
  private static final Set<String> RESERVED_WORDS = Set.of("SELECT", "FROM", "MATCH", "WHERE", "GROUP", "BY",
      "HAVING", "ORDER", "LIMIT", "OFFSET", "AS", "ON", "AND", "OR", "NOT", "IN", "IS", "NULL", "TRUE", "FALSE",
      "DISTINCT", "ASC", "DESC", "INSERT", "UPDATE", "DELETE", "INTO", "SET", "LATERAL", "ONE", "ROW", "PER",
      "BETWEEN", "VERTEX", "EDGE", "LABELS", "PROPERTIES", "KEY", "LABEL", "SOURCE", "DESTINATION", "REFERENCES",
      "NO", "ARE", "ALL", "ANY", "COLUMNS", "EXCEPT", "TABLES", "CREATE", "DROP", "PROPERTY", "GRAPH", "DATE",
      "TIME", "TIMESTAMP", "TOP", "SHORTEST", "CHEAPEST");

  /**
   * The text of DATE, TIME and TIMESTAMP literals, e.g. 2020-01-31, 10:15:00.5, 2020-01-31 10:15:00+01:00
   * (printing leaves a space to trim at the start or end).
   */
  public static final DateTimeFormatter DATE_TIME = new DateTimeFormatterBuilder()
      .appendPattern("[uuuu-MM-dd][ ][HH:mm:ss]")
      .optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true).optionalEnd()
      .appendPattern("[xxx]").toFormatter();

  private PgqlPrinter() {
  }

  static boolean isPlainIdentifier(String s) {
    if (s.isEmpty() || !(Character.isLetter(s.charAt(0)) || s.charAt(0) == '_')) {
      return false;
    }
    for (int i = 1; i < s.length(); i++) {
      char c = s.charAt(i);
      if (!(Character.isLetterOrDigit(c) || c == '_')) {
        return false;
      }
    }
    return !RESERVED_WORDS.contains(s.toUpperCase(Locale.ROOT));
  }

  private static String id(String name) {
    return PgqlUtils.printIdentifier(name);
  }

  /**
   * The column name of a SELECT item without alias: the variable name for x, the property name
   * for x.p, else the printed expression.
   */
  public static String defaultColumnName(QueryExpression exp) {
    switch (exp.getExpType()) {
      case VARREF:
        return ((QueryExpression.VarRef) exp).getVariable().getName();
      case PROP_ACCESS:
        return ((QueryExpression.PropertyAccess) exp).getPropertyName();
      default:
        return exp.toString();
    }
  }

  static SchemaQualifiedName firstGraphName(List<TableExpression> tableExpressions) {
    for (TableExpression tableExpression : tableExpressions) {
      SchemaQualifiedName name = tableExpression instanceof GraphPattern
          ? ((GraphPattern) tableExpression).getGraphName()
          : ((DerivedTable) tableExpression).getQuery().getGraphName();
      if (name != null) {
        return name;
      }
    }
    return null;
  }

  // ---------------------------------------------------------------- statements

  private static String hints(GraphQuery query) {
    return query.getHints().stream().map(h -> "/*" + h + "*/ ").collect(Collectors.joining());
  }

  static String selectQuery(SelectQuery q) {
    StringBuilder sb = new StringBuilder(hints(q));
    sb.append("SELECT ").append(projection(q.getProjection()));
    sb.append(" FROM ").append(tableExpressions(q.getTableExpressions()));
    if (q.getWhere() != null) {
      sb.append(" WHERE ").append(q.getWhere());
    }
    if (q.getGroupBy() != null) {
      sb.append(" GROUP BY ").append(q.getGroupBy());
    }
    if (q.getHaving() != null) {
      sb.append(" HAVING ").append(q.getHaving());
    }
    if (q.getOrderBy() != null) {
      sb.append(" ORDER BY ").append(q.getOrderBy());
    }
    if (q.getLimit() != null) {
      sb.append(" LIMIT ").append(q.getLimit());
    }
    if (q.getOffset() != null) {
      sb.append(" OFFSET ").append(q.getOffset());
    }
    return sb.toString();
  }

  private static String tableExpressions(List<TableExpression> tableExpressions) {
    return tableExpressions.stream().map(Object::toString).collect(Collectors.joining(", "));
  }

  static String projection(Projection projection) {
    return (projection.isDistinct() ? "DISTINCT " : "")
        + projection.getElements().stream().map(Object::toString).collect(Collectors.joining(", "));
  }

  static String expAsVar(ExpAsVar expAsVar) {
    String exp = expAsVar.getExp().toString();
    if (expAsVar.isAnonymous() && expAsVar.getName().equals(defaultColumnName(expAsVar.getExp()))) {
      return exp;
    }
    return exp + " AS " + id(expAsVar.getName());
  }

  static String modifyQuery(ModifyQuery q) {
    StringBuilder sb = new StringBuilder(hints(q));
    String clause = null;
    boolean intoPrinted = false;
    for (ModifyQuery.Modification m : q.getModifications()) {
      String kind = m instanceof ModifyQuery.Update ? "UPDATE" : m instanceof ModifyQuery.Delete ? "DELETE" : "INSERT";
      if (kind.equals(clause)) {
        sb.append(", ");
      } else {
        sb.append(clause == null ? "" : " ").append(kind).append(' ');
        if (kind.equals("INSERT") && q.getIntoGraphName() != null && !intoPrinted) {
          sb.append("INTO ").append(q.getIntoGraphName()).append(' ');
          intoPrinted = true;
        }
        clause = kind;
      }
      if (m instanceof ModifyQuery.InsertVertex) {
        ModifyQuery.InsertVertex insert = (ModifyQuery.InsertVertex) m;
        sb.append("VERTEX").append(insert.getVertex().isAnonymous() ? "" : " " + id(insert.getVertex().getName()));
        sb.append(insertionRest(insert.getLabels(), insert.getProperties()));
      } else if (m instanceof ModifyQuery.InsertEdge) {
        ModifyQuery.InsertEdge insert = (ModifyQuery.InsertEdge) m;
        QueryEdge edge = insert.getEdge();
        sb.append("EDGE").append(edge.isAnonymous() ? "" : " " + id(edge.getName()));
        sb.append(" BETWEEN ").append(id(edge.getSrc().getName())).append(" AND ").append(id(edge.getDst().getName()));
        sb.append(insertionRest(insert.getLabels(), insert.getProperties()));
      } else if (m instanceof ModifyQuery.Update) {
        ModifyQuery.Update update = (ModifyQuery.Update) m;
        sb.append(id(update.getElement().getName())).append(" SET ( ").append(setProperties(update.getProperties()))
            .append(" )");
      } else {
        sb.append(id(((ModifyQuery.Delete) m).getElement().getName()));
      }
    }
    if (!q.getTableExpressions().isEmpty()) {
      sb.append(" FROM ").append(tableExpressions(q.getTableExpressions()));
    }
    if (q.getWhere() != null) {
      sb.append(" WHERE ").append(q.getWhere());
    }
    return sb.toString();
  }

  private static String insertionRest(List<String> labels, List<ModifyQuery.SetProperty> properties) {
    String s = "";
    if (!labels.isEmpty()) {
      s += " LABELS ( " + labels.stream().map(PgqlUtils::printIdentifier).collect(Collectors.joining(", ")) + " )";
    }
    if (!properties.isEmpty()) {
      s += " PROPERTIES ( " + setProperties(properties) + " )";
    }
    return s;
  }

  private static String setProperties(List<ModifyQuery.SetProperty> properties) {
    return properties.stream().map(p -> p.getProperty() + " = " + p.getValue()).collect(Collectors.joining(", "));
  }

  // ---------------------------------------------------------------- patterns

  private static QueryVertex left(VertexPairConnection c) {
    return c instanceof QueryEdge && c.getDirection() == Direction.INCOMING ? c.getDst() : c.getSrc();
  }

  private static QueryVertex right(VertexPairConnection c) {
    return c instanceof QueryEdge && c.getDirection() == Direction.INCOMING ? c.getSrc() : c.getDst();
  }

  static String graphPattern(GraphPattern pattern) {
    List<String> parts = new ArrayList<>();
    Set<QueryVertex> printed = Collections.newSetFromMap(new IdentityHashMap<>());
    List<VertexPairConnection> rest = new ArrayList<>(pattern.getConnections());
    while (!rest.isEmpty()) {
      // a chain goes on while the next connection starts where the last one ended, so that a
      // shared anonymous vertex is written once
      List<VertexPairConnection> chain = new ArrayList<>();
      chain.add(rest.remove(0));
      while (!rest.isEmpty() && left(rest.get(0)) == right(chain.get(chain.size() - 1))
          && joinable(chain, rest.get(0))) {
        chain.add(rest.remove(0));
      }
      QueryPath path = firstPath(chain);
      StringBuilder sb = new StringBuilder();
      // Only the ANY goal gets a keyword here, so a SHORTEST or CHEAPEST path prints with its
      // quantifier alone. PGQL writes such a path with its goal, as ANY SHORTEST, ANY CHEAPEST or
      // TOP k SHORTEST.
      if (path != null && path.getPathFindingGoal() == PathFindingGoal.ANY) {
        sb.append("ANY ");
      }
      sb.append(vertex(left(chain.get(0))));
      printed.add(left(chain.get(0)));
      for (VertexPairConnection c : chain) {
        sb.append(c instanceof QueryPath ? path((QueryPath) c) : edge((QueryEdge) c)).append(vertex(right(c)));
        printed.add(right(c));
      }
      if (path != null && path.getRowsPerMatch().getRowsPerMatchType() != RowsPerMatchType.ONE_ROW_PER_MATCH) {
        sb.append(' ').append(path.getRowsPerMatch());
      }
      parts.add(sb.toString());
    }
    for (QueryVertex v : pattern.getVertices()) {
      if (printed.add(v)) {
        parts.add(vertex(v));
      }
    }
    return "MATCH " + String.join(", ", parts)
        + (pattern.getGraphName() == null ? "" : " ON " + pattern.getGraphName());
  }

  private static QueryPath firstPath(List<VertexPairConnection> chain) {
    return (QueryPath) chain.stream().filter(c -> c instanceof QueryPath).findFirst().orElse(null);
  }

  private static boolean joinable(List<VertexPairConnection> chain, VertexPairConnection next) {
    QueryPath path = firstPath(chain);
    if (!(next instanceof QueryPath) || path == null) {
      return true;
    }
    QueryPath nextPath = (QueryPath) next;
    return path.getPathFindingGoal() == nextPath.getPathFindingGoal()
        && path.getRowsPerMatch().getRowsPerMatchType() == RowsPerMatchType.ONE_ROW_PER_MATCH
        && nextPath.getRowsPerMatch().getRowsPerMatchType() == RowsPerMatchType.ONE_ROW_PER_MATCH;
  }

  private static String labels(List<String> labels) {
    return labels.isEmpty() ? "" : ":" + labels.stream().map(PgqlUtils::printIdentifier).collect(Collectors.joining("|"));
  }

  static String vertex(QueryVertex v) {
    return "(" + (v.isAnonymous() ? "" : id(v.getName())) + labels(v.getLabels()) + ")";
  }

  static String edge(QueryEdge e) {
    String inner = "[" + (e.isAnonymous() ? "" : id(e.getName())) + labels(e.getLabels()) + "]";
    switch (e.getDirection()) {
      case OUTGOING:
        return "-" + inner + "->";
      case INCOMING:
        return "<-" + inner + "-";
      default:
        return "-" + inner + "-";
    }
  }

  /**
   * The segment between the two vertices of a path, such as -&gt;{,3} or -[e:knows]-&gt;{1,}.
   */
  static String path(QueryPath path) {
    String segment;
    VertexPairConnection inner = path.getConnections().get(0);
    if (inner.isAnonymous() && inner instanceof QueryEdge && ((QueryEdge) inner).getLabels().isEmpty()) {
      segment = inner.getDirection() == Direction.OUTGOING ? "->" : inner.getDirection() == Direction.INCOMING
          ? "<-" : "-";
    } else {
      segment = inner instanceof QueryEdge ? edge((QueryEdge) inner) : path((QueryPath) inner);
    }
    long min = path.getMinHops();
    long max = path.getMaxHops();
    String quantifier;
    if (max < 0) {
      quantifier = "{" + min + ",}";
    } else if (min == max) {
      quantifier = "{" + min + "}";
    } else {
      quantifier = min == 0 ? "{," + max + "}" : "{" + min + "," + max + "}";
    }
    return segment + quantifier;
  }

  // ---------------------------------------------------------------- expressions

  private static int precedence(QueryExpression exp) {
    switch (exp.getExpType()) {
      case OR:
        return 1;
      case AND:
        return 2;
      case NOT:
        return 3;
      case EQUAL:
      case NOT_EQUAL:
      case LESS:
      case LESS_EQUAL:
      case GREATER:
      case GREATER_EQUAL:
      case IN_EXPRESSION:
      case IS_NULL:
        return 4;
      case ADD:
      case SUB:
      case CONCAT:
        return 5;
      case MUL:
      case DIV:
      case MOD:
        return 6;
      case UMIN:
        return 7;
      default:
        return 8;
    }
  }

  private static String operand(QueryExpression child, int parentPrecedence, boolean right) {
    int p = precedence(child);
    return p < parentPrecedence || (right && p == parentPrecedence) ? "(" + child + ")" : child.toString();
  }

  private static String operator(QueryExpression.ExpressionType type) {
    switch (type) {
      case OR:
        return "OR";
      case AND:
        return "AND";
      case EQUAL:
        return "=";
      case NOT_EQUAL:
        return "<>";
      case LESS:
        return "<";
      case LESS_EQUAL:
        return "<=";
      case GREATER:
        return ">";
      case GREATER_EQUAL:
        return ">=";
      case ADD:
        return "+";
      case SUB:
        return "-";
      case CONCAT:
        return "||";
      case MUL:
        return "*";
      case DIV:
        return "/";
      default:
        return "%";
    }
  }

  static String expression(QueryExpression exp) {
    int p = precedence(exp);
    switch (exp.getExpType()) {
      case VARREF:
        return id(((QueryExpression.VarRef) exp).getVariable().getName());
      case PROP_ACCESS: {
        QueryExpression.PropertyAccess pa = (QueryExpression.PropertyAccess) exp;
        return id(pa.getVariable().getName()) + "." + id(pa.getPropertyName());
      }
      case ALL_PROPERTIES:
        return ((QueryExpression.AllProperties) exp).getVarRef() + ".*";
      case FUNCTION_CALL: {
        QueryExpression.FunctionCall call = (QueryExpression.FunctionCall) exp;
        return (call.getPackageName() == null ? "" : id(call.getPackageName()) + ".") + call.getFunctionName() + "("
            + call.getArgs().stream().map(Object::toString).collect(Collectors.joining(", ")) + ")";
      }
      case AGGR_COUNT:
      case AGGR_MIN:
      case AGGR_MAX:
      case AGGR_SUM:
      case AGGR_AVG:
      case AGGR_ARRAY_AGG:
      case AGGR_LISTAGG: {
        QueryExpression.Aggregation.AbstractAggregation aggr = (QueryExpression.Aggregation.AbstractAggregation) exp;
        String name = exp.getExpType().name().substring("AGGR_".length());
        String args = aggr.getExp() == null ? "*" : (aggr.isDistinct() ? "DISTINCT " : "") + aggr.getExp();
        return name + "(" + args + ")";
      }
      case NOT:
        return "NOT " + operand(((QueryExpression.UnaryExpression) exp).getExp(), p, false);
      case UMIN: {
        QueryExpression child = ((QueryExpression.UnaryExpression) exp).getExp();
        // -(5) keeps the minus apart from a literal, which the parser would read as -5
        boolean wrap = child instanceof QueryExpression.Constant || child.getExpType() == QueryExpression.ExpressionType.UMIN;
        return "-" + (wrap ? "(" + child + ")" : operand(child, p, false));
      }
      case IS_NULL:
        return operand(((QueryExpression.UnaryExpression) exp).getExp(), p, false) + " IS NULL";
      case IN_EXPRESSION: {
        QueryExpression.InPredicate in = (QueryExpression.InPredicate) exp;
        return operand(in.getExp(), p, false) + " IN " + in.getInValueList();
      }
      case IN_VALUE_LIST:
        return "(" + ((QueryExpression.InValueList) exp).getValues().stream().map(Object::toString)
            .collect(Collectors.joining(", ")) + ")";
      case INTEGER:
      case DECIMAL:
      case BOOLEAN:
        return String.valueOf(((QueryExpression.Constant<?>) exp).getValue());
      case STRING:
        return string(((QueryExpression.Constant.ConstString) exp).getValue());
      case DATE:
      case TIME:
      case TIMESTAMP:
      case TIME_WITH_TIMEZONE:
      case TIMESTAMP_WITH_TIMEZONE:
        return exp.getExpType().name().replace("_WITH_TIMEZONE", "") + " '"
            + DATE_TIME.format((TemporalAccessor) ((QueryExpression.Constant<?>) exp).getValue()).trim() + "'";
      case BIND_VARIABLE:
        return "?";
      default: {
        QueryExpression.BinaryExpression b = (QueryExpression.BinaryExpression) exp;
        return operand(b.getExp1(), p, false) + " " + operator(exp.getExpType()) + " " + operand(b.getExp2(), p, true);
      }
    }
  }

  private static String string(String value) {
    return "'" + value.replace("'", "''") + "'";
  }
}
