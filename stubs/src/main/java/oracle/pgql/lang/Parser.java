/*
 * Stand-in for the PGQL parser library (which cannot be had): a recursive-descent parser for the
 * PGQL that this code and its users send. It reads SELECT queries (MATCH patterns with labels, edges
 * in any direction, ANY paths with {m,n} quantifiers, ONE ROW PER STEP, several MATCH clauses,
 * LATERAL subqueries, WHERE, GROUP BY, HAVING, ORDER BY, LIMIT, OFFSET), INSERT/UPDATE/DELETE,
 * CREATE PROPERTY GRAPH and DROP PROPERTY GRAPH into the IR of oracle.pgql.lang.ir and
 * oracle.pgql.lang.ddl.propertygraph.
 */
package oracle.pgql.lang;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import oracle.pgql.lang.ddl.propertygraph.CreatePropertyGraph;
import oracle.pgql.lang.ddl.propertygraph.DropPropertyGraph;
import oracle.pgql.lang.ddl.propertygraph.EdgeTable;
import oracle.pgql.lang.ddl.propertygraph.Key;
import oracle.pgql.lang.ddl.propertygraph.Label;
import oracle.pgql.lang.ddl.propertygraph.Property;
import oracle.pgql.lang.ddl.propertygraph.VertexTable;
import oracle.pgql.lang.ir.DerivedTable;
import oracle.pgql.lang.ir.Direction;
import oracle.pgql.lang.ir.ExpAsVar;
import oracle.pgql.lang.ir.GraphPattern;
import oracle.pgql.lang.ir.GraphQuery;
import oracle.pgql.lang.ir.ModifyQuery;
import oracle.pgql.lang.ir.PathFindingGoal;
import oracle.pgql.lang.ir.PathMode;
import oracle.pgql.lang.ir.PgqlPrinter;
import oracle.pgql.lang.ir.Projection;
import oracle.pgql.lang.ir.QueryEdge;
import oracle.pgql.lang.ir.QueryExpression;
import oracle.pgql.lang.ir.QueryExpression.Aggregation;
import oracle.pgql.lang.ir.QueryExpression.ArithmeticExpression;
import oracle.pgql.lang.ir.QueryExpression.Constant;
import oracle.pgql.lang.ir.QueryExpression.ExpressionType;
import oracle.pgql.lang.ir.QueryExpression.LogicalExpression;
import oracle.pgql.lang.ir.QueryExpression.RelationalExpression;
import oracle.pgql.lang.ir.QueryPath;
import oracle.pgql.lang.ir.QueryVariable;
import oracle.pgql.lang.ir.QueryVertex;
import oracle.pgql.lang.ir.SchemaQualifiedName;
import oracle.pgql.lang.ir.SelectQuery;
import oracle.pgql.lang.ir.TableExpression;
import oracle.pgql.lang.ir.VertexPairConnection;
import oracle.pgql.lang.ir.unnest.OneRowPerMatch;
import oracle.pgql.lang.ir.unnest.OneRowPerStep;
import oracle.pgql.lang.ir.unnest.RowsPerMatch;

final class Parser {

  private enum Kind {
    IDENT,
    QUOTED,
    STRING,
    NUMBER,
    SYMBOL,
    EOF
  }

  private static final class Token {
    final Kind kind;
    final String text;
    final int start;
    final int end;

    Token(Kind kind, String text, int start, int end) {
      this.kind = kind;
      this.text = text;
      this.start = start;
      this.end = end;
    }
  }

  private static final class ParseException extends RuntimeException {
    ParseException(String message) {
      super(message);
    }
  }

  /**
   * Words that are not taken as unquoted variable names; the printer quotes a superset of them.
   */
  private static final Set<String> RESERVED = Set.of("SELECT", "FROM", "MATCH", "WHERE", "GROUP", "ORDER",
      "HAVING", "LIMIT", "OFFSET", "AS", "ON", "AND", "OR", "NOT", "IN", "IS", "NULL", "TRUE", "FALSE", "DISTINCT",
      "INSERT", "UPDATE", "DELETE", "INTO", "SET", "LATERAL", "BETWEEN");

  private static final Set<String> AGGREGATIONS = Set.of("COUNT", "MIN", "MAX", "SUM", "AVG", "ARRAY_AGG",
      "LISTAGG");

  private final String text;

  private final List<Token> tokens = new ArrayList<>();

  private final List<String> hints = new ArrayList<>();

  /** Anonymous variables, named once the whole statement is read. */
  private final List<QueryVariable> anonymous = new ArrayList<>();

  /** Bind variables by token index, numbered once the whole statement is read. */
  private final Map<Integer, QueryExpression.BindVariable> bindVariables = new HashMap<>();

  private int idx;

  private Parser(String text) {
    this.text = text;
  }

  static PgqlResult parse(String text) {
    Parser parser = new Parser(text);
    try {
      parser.tokenize();
      GraphQuery query = parser.statement();
      parser.finish();
      return new PgqlResult(null, query);
    } catch (ParseException e) {
      return new PgqlResult(e.getMessage(), null);
    }
  }

  // ---------------------------------------------------------------- tokens

  private ParseException error(int position, String message) {
    int line = 1;
    int column = 1;
    for (int i = 0; i < position && i < text.length(); i++) {
      if (text.charAt(i) == '\n') {
        line++;
        column = 1;
      } else {
        column++;
      }
    }
    return new ParseException("Error at line " + line + ", column " + column + ": " + message);
  }

  private ParseException expected(String what) {
    Token t = peek();
    String found = t.kind == Kind.EOF ? "the end of the query" : "'" + text.substring(t.start, t.end) + "'";
    return error(t.start, "expected " + what + " but found " + found);
  }

  private void tokenize() {
    int n = text.length();
    int i = 0;
    while (i < n) {
      char c = text.charAt(i);
      int start = i;
      if (Character.isWhitespace(c)) {
        i++;
      } else if (text.startsWith("/*", i)) {
        int close = text.indexOf("*/", i + 2);
        if (close < 0) {
          throw error(i, "comment without end");
        }
        if (tokens.isEmpty()) {
          // comments before the statement are its hints
          hints.add(text.substring(i + 2, close));
        }
        i = close + 2;
      } else if (Character.isLetter(c) || c == '_') {
        while (i < n && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_')) {
          i++;
        }
        tokens.add(new Token(Kind.IDENT, text.substring(start, i), start, i));
      } else if (c == '"' || c == '\'') {
        StringBuilder sb = new StringBuilder();
        i++;
        while (true) {
          if (i >= n) {
            throw error(start, c == '"' ? "quoted name without end" : "string without end");
          }
          char d = text.charAt(i);
          if (d == c) {
            if (i + 1 < n && text.charAt(i + 1) == c) {
              sb.append(c);
              i += 2;
              continue;
            }
            i++;
            break;
          }
          sb.append(d);
          i++;
        }
        tokens.add(new Token(c == '"' ? Kind.QUOTED : Kind.STRING, sb.toString(), start, i));
      } else if (Character.isDigit(c)) {
        i = digits(i);
        if (i + 1 < n && text.charAt(i) == '.' && Character.isDigit(text.charAt(i + 1))) {
          i = digits(i + 1);
        }
        if (i < n && (text.charAt(i) == 'e' || text.charAt(i) == 'E')) {
          int j = i + 1;
          if (j < n && (text.charAt(j) == '+' || text.charAt(j) == '-')) {
            j++;
          }
          if (j < n && Character.isDigit(text.charAt(j))) {
            i = digits(j);
          }
        }
        tokens.add(new Token(Kind.NUMBER, text.substring(start, i), start, i));
      } else {
        String two = i + 1 < n ? text.substring(i, i + 2) : "";
        if (two.equals("<>") || two.equals("!=") || two.equals("<=") || two.equals(">=") || two.equals("||")) {
          i += 2;
        } else if ("()[]{},.:|*+-/%?=<>;".indexOf(c) >= 0) {
          i++;
        } else {
          throw error(i, "unexpected character '" + c + "'");
        }
        tokens.add(new Token(Kind.SYMBOL, text.substring(start, i), start, i));
      }
    }
    tokens.add(new Token(Kind.EOF, "", n, n));
  }

  private int digits(int i) {
    while (i < text.length() && Character.isDigit(text.charAt(i))) {
      i++;
    }
    return i;
  }

  private Token peek() {
    return tokens.get(idx);
  }

  private Token peek(int k) {
    return tokens.get(Math.min(idx + k, tokens.size() - 1));
  }

  private static boolean isKw(Token t, String keyword) {
    return t.kind == Kind.IDENT && t.text.equalsIgnoreCase(keyword);
  }

  private static boolean isSym(Token t, String symbol) {
    return t.kind == Kind.SYMBOL && t.text.equals(symbol);
  }

  private boolean atKw(String keyword) {
    return isKw(peek(), keyword);
  }

  private boolean atSym(String symbol) {
    return isSym(peek(), symbol);
  }

  private boolean acceptKw(String keyword) {
    if (atKw(keyword)) {
      idx++;
      return true;
    }
    return false;
  }

  private boolean acceptSym(String symbol) {
    if (atSym(symbol)) {
      idx++;
      return true;
    }
    return false;
  }

  private void expectKw(String keyword) {
    if (!acceptKw(keyword)) {
      throw expected(keyword);
    }
  }

  private void expectSym(String symbol) {
    if (!acceptSym(symbol)) {
      throw expected("'" + symbol + "'");
    }
  }

  private boolean atName() {
    Token t = peek();
    return t.kind == Kind.QUOTED || (t.kind == Kind.IDENT && !RESERVED.contains(t.text.toUpperCase(Locale.ROOT)));
  }

  /**
   * A name that may not be a reserved word unless quoted (variables, aliases, tables, graphs).
   */
  private String name(String what) {
    if (!atName()) {
      throw expected(what);
    }
    return tokens.get(idx++).text;
  }

  /**
   * A name where no keyword can stand (property and label names).
   */
  private String anyName(String what) {
    Token t = peek();
    if (t.kind != Kind.IDENT && t.kind != Kind.QUOTED) {
      throw expected(what);
    }
    idx++;
    return t.text;
  }

  private int integer(String what) {
    Token t = peek();
    if (t.kind != Kind.NUMBER || !t.text.chars().allMatch(Character::isDigit)) {
      throw expected(what);
    }
    idx++;
    try {
      return Integer.parseInt(t.text);
    } catch (NumberFormatException e) {
      throw error(t.start, "number too large: " + t.text);
    }
  }

  /**
   * Index of the keyword at the current nesting level, from the current token on; -1 if the level
   * ends first.
   */
  private int findAtLevel(String keyword) {
    int depth = 0;
    for (int i = idx; i < tokens.size(); i++) {
      Token t = tokens.get(i);
      if (t.kind == Kind.EOF) {
        return -1;
      } else if (isSym(t, "(") || isSym(t, "[") || isSym(t, "{")) {
        depth++;
      } else if (isSym(t, ")") || isSym(t, "]") || isSym(t, "}")) {
        if (--depth < 0) {
          return -1;
        }
      } else if (depth == 0 && isKw(t, keyword)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * The text of a clause that is kept as text, up to one of the given keywords at this level.
   */
  private String clauseText(String... stopKeywords) {
    int first = idx;
    int depth = 0;
    while (peek().kind != Kind.EOF) {
      Token t = peek();
      if (isSym(t, "(") || isSym(t, "[") || isSym(t, "{")) {
        depth++;
      } else if (isSym(t, ")") || isSym(t, "]") || isSym(t, "}")) {
        if (depth == 0) {
          break;
        }
        depth--;
      } else if (depth == 0 && List.of(stopKeywords).stream().anyMatch(k -> isKw(t, k))) {
        break;
      }
      idx++;
    }
    if (idx == first) {
      throw expected("an expression");
    }
    return text.substring(tokens.get(first).start, tokens.get(idx - 1).end);
  }

  /**
   * Names the anonymous variables with names used nowhere in the statement, and numbers the bind
   * variables in the order they are written.
   */
  private void finish() {
    Set<String> used = new HashSet<>();
    for (Token t : tokens) {
      if (t.kind == Kind.IDENT || t.kind == Kind.QUOTED) {
        used.add(t.text.toLowerCase(Locale.ROOT));
      }
    }
    Map<String, Integer> counters = new HashMap<>();
    for (QueryVariable v : anonymous) {
      String prefix = v instanceof QueryVertex ? "anonymous_v" : v instanceof QueryEdge ? "anonymous_e" : "anonymous_p";
      String name;
      do {
        name = prefix + counters.merge(prefix, 1, Integer::sum);
      } while (used.contains(name));
      v.setName(name);
    }
    int parameterIndex = 0;
    for (Integer tokenIdx : bindVariables.keySet().stream().sorted(Comparator.naturalOrder()).toArray(Integer[]::new)) {
      bindVariables.get(tokenIdx).setParameterIndex(parameterIndex++);
    }
  }

  // ---------------------------------------------------------------- statements

  private GraphQuery statement() {
    GraphQuery query;
    if (atKw("SELECT")) {
      query = select(hints);
    } else if (atKw("INSERT") || atKw("UPDATE") || atKw("DELETE")) {
      query = modify();
    } else if (atKw("CREATE")) {
      query = createPropertyGraph();
    } else if (atKw("DROP")) {
      idx++;
      expectKw("PROPERTY");
      expectKw("GRAPH");
      query = new DropPropertyGraph(qualifiedName());
    } else {
      throw expected("SELECT, INSERT, UPDATE, DELETE, CREATE PROPERTY GRAPH or DROP PROPERTY GRAPH");
    }
    if (peek().kind != Kind.EOF) {
      throw expected("the end of the query");
    }
    return query;
  }

  /**
   * SELECT .. FROM ..: the FROM clause is read first, so that the SELECT list can refer to its
   * variables.
   */
  private SelectQuery select(List<String> queryHints) {
    Map<String, QueryVariable> scope = new LinkedHashMap<>();
    expectKw("SELECT");
    boolean distinct = acceptKw("DISTINCT");
    int selectStart = idx;
    int fromIdx = findAtLevel("FROM");
    if (fromIdx < 0) {
      while (peek().kind != Kind.EOF && !atSym(")")) {
        idx++;
      }
      throw expected("FROM");
    }
    idx = fromIdx + 1;
    List<TableExpression> tableExpressions = from(scope);
    QueryExpression where = acceptKw("WHERE") ? expression(scope) : null;
    String groupBy = null;
    String having = null;
    String orderBy = null;
    if (acceptKw("GROUP")) {
      expectKw("BY");
      // GROUP BY, HAVING and ORDER BY are kept here only as raw text up to the next clause
      // keyword, and the variables in them are not resolved, unlike the PGQL library, which parses
      // these clauses into expressions and reports unresolved variables.
      groupBy = clauseText("HAVING", "ORDER", "LIMIT", "OFFSET");
    }
    if (acceptKw("HAVING")) {
      having = clauseText("ORDER", "LIMIT", "OFFSET");
    }
    if (acceptKw("ORDER")) {
      expectKw("BY");
      orderBy = clauseText("LIMIT", "OFFSET");
    }
    QueryExpression limit = acceptKw("LIMIT") ? limitValue() : null;
    QueryExpression offset = acceptKw("OFFSET") ? limitValue() : null;
    int end = idx;

    idx = selectStart;
    List<ExpAsVar> elements = new ArrayList<>();
    if (acceptSym("*")) {
      for (QueryVariable variable : scope.values()) {
        elements.add(new ExpAsVar(new QueryExpression.VarRef(variable), variable.getName(), true));
      }
    } else {
      do {
        QueryExpression exp = expression(scope);
        if (acceptKw("AS")) {
          elements.add(new ExpAsVar(exp, name("a column name"), false));
        } else {
          elements.add(new ExpAsVar(exp, PgqlPrinter.defaultColumnName(exp), true));
        }
      } while (acceptSym(","));
    }
    if (idx != fromIdx) {
      throw expected("FROM");
    }
    idx = end;
    return new SelectQuery(queryHints, new Projection(distinct, elements), tableExpressions, where, groupBy, having,
        orderBy, limit, offset);
  }

  private QueryExpression limitValue() {
    if (atSym("?")) {
      return bindVariable();
    }
    return new Constant.ConstInteger(integer("an integer or ?"));
  }

  private List<TableExpression> from(Map<String, QueryVariable> scope) {
    List<TableExpression> tableExpressions = new ArrayList<>();
    do {
      if (atKw("MATCH")) {
        tableExpressions.add(match(scope));
      } else if (acceptKw("LATERAL")) {
        expectSym("(");
        SelectQuery subquery = select(new ArrayList<>());
        expectSym(")");
        for (ExpAsVar column : subquery.getProjection().getElements()) {
          declare(scope, column.getName(), column);
        }
        tableExpressions.add(new DerivedTable(subquery));
      } else {
        throw expected("MATCH or LATERAL");
      }
    } while (acceptSym(","));
    return tableExpressions;
  }

  private void declare(Map<String, QueryVariable> scope, String name, QueryVariable variable) {
    if (scope.containsKey(name)) {
      throw error(tokens.get(idx - 1).start, "duplicate variable '" + name + "'");
    }
    scope.put(name, variable);
  }

  private SchemaQualifiedName qualifiedName() {
    String first = name("a name");
    if (acceptSym(".")) {
      return new SchemaQualifiedName(first, name("a name"));
    }
    return new SchemaQualifiedName(null, first);
  }

  // ---------------------------------------------------------------- patterns

  private GraphPattern match(Map<String, QueryVariable> scope) {
    expectKw("MATCH");
    Set<QueryVertex> vertices = new LinkedHashSet<>();
    Set<VertexPairConnection> connections = new LinkedHashSet<>();
    while (true) {
      chain(scope, vertices, connections);
      // a comma before MATCH or LATERAL separates table expressions, else path patterns
      if (atSym(",") && !isKw(peek(1), "MATCH") && !isKw(peek(1), "LATERAL")) {
        idx++;
        continue;
      }
      break;
    }
    SchemaQualifiedName graphName = acceptKw("ON") ? qualifiedName() : null;
    return new GraphPattern(vertices, connections, graphName);
  }

  /**
   * [goal] (v) (connection (v))* [ONE ROW PER ..]
   */
  private void chain(Map<String, QueryVariable> scope, Set<QueryVertex> vertices,
      Set<VertexPairConnection> connections) {
    // ANY is the only path-finding goal read here; the SHORTEST, CHEAPEST and ALL forms that PGQL
    // supports are not read by this stub.
    boolean any = acceptKw("ANY");
    QueryVertex left = vertex(scope);
    vertices.add(left);
    List<QueryPath> paths = new ArrayList<>();
    while (atSym("-") || (atSym("<") && isSym(peek(1), "-"))) {
      left = connection(scope, left, any, vertices, connections, paths);
    }
    if (atKw("ONE")) {
      int start = peek().start;
      if (paths.size() != 1) {
        throw error(start, "ONE ROW PER needs a pattern with one quantified path");
      }
      paths.get(0).setRowsPerMatch(rowsPerMatch(scope, paths.get(0)));
    }
  }

  private List<String> labels() {
    List<String> labels = new ArrayList<>();
    if (acceptSym(":")) {
      do {
        labels.add(anyName("a label"));
      } while (acceptSym("|"));
    }
    return labels;
  }

  private QueryVertex vertex(Map<String, QueryVariable> scope) {
    expectSym("(");
    int start = peek().start;
    String name = atName() ? name("a vertex") : null;
    List<String> labels = labels();
    expectSym(")");
    if (name == null) {
      QueryVertex vertex = new QueryVertex(null, true, labels);
      anonymous.add(vertex);
      return vertex;
    }
    QueryVariable existing = scope.get(name);
    if (!scope.containsKey(name)) {
      QueryVertex vertex = new QueryVertex(name, false, labels);
      scope.put(name, vertex);
      return vertex;
    }
    if (!(existing instanceof QueryVertex)) {
      throw error(start, "'" + name + "' is not a vertex");
    }
    QueryVertex vertex = (QueryVertex) existing;
    // a vertex written twice with labels has the labels that both allow
    if (vertex.getLabels().isEmpty()) {
      vertex.getLabels().addAll(labels);
    } else if (!labels.isEmpty()) {
      vertex.getLabels().retainAll(labels);
      if (vertex.getLabels().isEmpty()) {
        throw error(start, "no label fits every label expression of '" + name + "'");
      }
    }
    return vertex;
  }

  /**
   * -[e]-&gt;, &lt;-[e]-, -[e]-, -&gt;, &lt;-, - with an optional {m,n} quantifier, then the next
   * vertex.
   */
  private QueryVertex connection(Map<String, QueryVariable> scope, QueryVertex left, boolean any,
      Set<QueryVertex> vertices, Set<VertexPairConnection> connections, List<QueryPath> paths) {
    boolean incoming = acceptSym("<");
    expectSym("-");
    String name = null;
    List<String> labels = new ArrayList<>();
    if (acceptSym("[")) {
      name = atName() ? name("an edge") : null;
      if (name != null) {
        // the edge takes its place among the variables before the vertex after it
        declare(scope, name, null);
      }
      labels = labels();
      expectSym("]");
      expectSym("-");
    }
    Direction direction = incoming ? Direction.INCOMING : acceptSym(">") ? Direction.OUTGOING : Direction.ANY;

    long min = -2;
    long max = -2;
    if (atSym("{")) {
      int start = peek().start;
      idx++;
      if (acceptSym(",")) {
        min = 0;
        max = integer("a number of hops");
      } else {
        min = integer("a number of hops");
        max = !acceptSym(",") ? min : atSym("}") ? -1 : integer("a number of hops");
      }
      expectSym("}");
      if (max >= 0 && max < min) {
        throw error(start, "the upper bound of the quantifier is below the lower bound");
      }
    }

    QueryVertex right = vertex(scope);
    vertices.add(right);
    if (min == -2) {
      connections.add(edge(scope, name, left, right, direction, labels));
    } else {
      QueryVertex innerLeft = new QueryVertex(null, true);
      QueryVertex innerRight = new QueryVertex(null, true);
      anonymous.add(innerLeft);
      anonymous.add(innerRight);
      List<QueryVertex> innerVertices = new ArrayList<>(List.of(innerLeft, innerRight));
      List<VertexPairConnection> innerConnections = new ArrayList<>();
      innerConnections.add(edge(scope, name, innerLeft, innerRight, direction, labels));
      QueryPath path = new QueryPath(null, true, left, right, direction, innerVertices, innerConnections,
          new LinkedHashSet<>(), min, max, any ? PathFindingGoal.ANY : PathFindingGoal.ALL, any ? 1 : -1, false,
          PathMode.WALK, new OneRowPerMatch());
      anonymous.add(path);
      connections.add(path);
      paths.add(path);
    }
    return right;
  }

  private QueryEdge edge(Map<String, QueryVariable> scope, String name, QueryVertex left, QueryVertex right,
      Direction direction, List<String> labels) {
    boolean incoming = direction == Direction.INCOMING;
    QueryEdge edge = new QueryEdge(name, name == null, incoming ? right : left, incoming ? left : right, direction,
        labels);
    if (name == null) {
      anonymous.add(edge);
    } else {
      scope.put(name, edge);
    }
    return edge;
  }

  private RowsPerMatch rowsPerMatch(Map<String, QueryVariable> scope, QueryPath path) {
    expectKw("ONE");
    expectKw("ROW");
    expectKw("PER");
    expectKw("STEP");
    expectSym("(");
    QueryVertex vertex1 = new QueryVertex(name("a vertex"), false);
    declare(scope, vertex1.getName(), vertex1);
    expectSym(",");
    String edgeName = name("an edge");
    expectSym(",");
    QueryVertex vertex2 = new QueryVertex(name("a vertex"), false);
    boolean incoming = path.getDirection() == Direction.INCOMING;
    List<String> labels = new ArrayList<>(((QueryEdge) path.getConnections().get(0)).getLabels());
    QueryEdge edge = new QueryEdge(edgeName, false, incoming ? vertex2 : vertex1, incoming ? vertex1 : vertex2,
        path.getDirection(), labels);
    declare(scope, edgeName, edge);
    declare(scope, vertex2.getName(), vertex2);
    expectSym(")");
    return new OneRowPerStep(vertex1, edge, vertex2);
  }

  // ---------------------------------------------------------------- expressions

  /**
   * An expression; with a null scope (DDL) every name is a column.
   */
  private QueryExpression expression(Map<String, QueryVariable> scope) {
    QueryExpression left = and(scope);
    while (acceptKw("OR")) {
      left = new LogicalExpression.Or(left, and(scope));
    }
    return left;
  }

  private QueryExpression and(Map<String, QueryVariable> scope) {
    QueryExpression left = not(scope);
    while (acceptKw("AND")) {
      left = new LogicalExpression.And(left, not(scope));
    }
    return left;
  }

  private QueryExpression not(Map<String, QueryVariable> scope) {
    if (acceptKw("NOT")) {
      return new LogicalExpression.Not(not(scope));
    }
    return comparison(scope);
  }

  private QueryExpression comparison(Map<String, QueryVariable> scope) {
    QueryExpression left = additive(scope);
    while (true) {
      if (acceptSym("=")) {
        left = new RelationalExpression.Equal(left, additive(scope));
      } else if (acceptSym("<>") || acceptSym("!=")) {
        left = new RelationalExpression.NotEqual(left, additive(scope));
      } else if (acceptSym("<")) {
        left = new RelationalExpression.Less(left, additive(scope));
      } else if (acceptSym("<=")) {
        left = new RelationalExpression.LessEqual(left, additive(scope));
      } else if (acceptSym(">")) {
        left = new RelationalExpression.Greater(left, additive(scope));
      } else if (acceptSym(">=")) {
        left = new RelationalExpression.GreaterEqual(left, additive(scope));
      } else if (acceptKw("IN")) {
        left = new QueryExpression.InPredicate(left, inValues(scope));
      } else if (atKw("NOT") && isKw(peek(1), "IN")) {
        idx += 2;
        left = new LogicalExpression.Not(new QueryExpression.InPredicate(left, inValues(scope)));
      } else if (acceptKw("IS")) {
        boolean negated = acceptKw("NOT");
        expectKw("NULL");
        left = new QueryExpression.IsNull(left);
        left = negated ? new LogicalExpression.Not(left) : left;
      } else {
        return left;
      }
    }
  }

  private QueryExpression inValues(Map<String, QueryVariable> scope) {
    if (atSym("?")) {
      return bindVariable();
    }
    expectSym("(");
    List<QueryExpression> values = new ArrayList<>();
    if (!atSym(")")) {
      do {
        values.add(expression(scope));
      } while (acceptSym(","));
    }
    expectSym(")");
    return new QueryExpression.InValueList(values);
  }

  private QueryExpression additive(Map<String, QueryVariable> scope) {
    QueryExpression left = multiplicative(scope);
    while (true) {
      if (acceptSym("+")) {
        left = new ArithmeticExpression.Add(left, multiplicative(scope));
      } else if (acceptSym("-")) {
        left = new ArithmeticExpression.Sub(left, multiplicative(scope));
      } else if (acceptSym("||")) {
        left = new QueryExpression.ConcatExpression(left, multiplicative(scope));
      } else {
        return left;
      }
    }
  }

  private QueryExpression multiplicative(Map<String, QueryVariable> scope) {
    QueryExpression left = unary(scope);
    while (true) {
      if (acceptSym("*")) {
        left = new ArithmeticExpression.Mul(left, unary(scope));
      } else if (acceptSym("/")) {
        left = new ArithmeticExpression.Div(left, unary(scope));
      } else if (acceptSym("%")) {
        left = new ArithmeticExpression.Mod(left, unary(scope));
      } else {
        return left;
      }
    }
  }

  private QueryExpression unary(Map<String, QueryVariable> scope) {
    if (acceptSym("-")) {
      if (peek().kind == Kind.NUMBER) {
        return number(true);
      }
      return new ArithmeticExpression.UMin(unary(scope));
    }
    if (acceptSym("+")) {
      return unary(scope);
    }
    return primary(scope);
  }

  private QueryExpression number(boolean negative) {
    Token t = tokens.get(idx++);
    String s = negative ? "-" + t.text : t.text;
    try {
      if (t.text.chars().allMatch(Character::isDigit)) {
        return new Constant.ConstInteger(Long.parseLong(s));
      }
      return new Constant.ConstDecimal(Double.parseDouble(s));
    } catch (NumberFormatException e) {
      throw error(t.start, "number out of range: " + s);
    }
  }

  private QueryExpression.BindVariable bindVariable() {
    expectSym("?");
    QueryExpression.BindVariable bindVariable = new QueryExpression.BindVariable(-1);
    bindVariables.put(idx - 1, bindVariable);
    return bindVariable;
  }

  private QueryExpression primary(Map<String, QueryVariable> scope) {
    Token t = peek();
    if (t.kind == Kind.NUMBER) {
      return number(false);
    }
    if (t.kind == Kind.STRING) {
      idx++;
      return new Constant.ConstString(t.text);
    }
    if (atSym("?")) {
      return bindVariable();
    }
    if (acceptSym("(")) {
      QueryExpression exp = expression(scope);
      expectSym(")");
      return exp;
    }
    if (t.kind == Kind.IDENT) {
      if (acceptKw("TRUE") || acceptKw("FALSE")) {
        return new Constant.ConstBoolean(t.text.equalsIgnoreCase("TRUE"));
      }
      if (isSym(peek(1), "(")) {
        idx += 2;
        return call(scope, null, t.text);
      }
      if (peek(1).kind == Kind.STRING
          && Set.of("DATE", "TIME", "TIMESTAMP").contains(t.text.toUpperCase(Locale.ROOT))) {
        idx += 2;
        return dateTime(t.text.toUpperCase(Locale.ROOT), tokens.get(idx - 1));
      }
    }
    // CASE, CAST and EXISTS have no syntax of their own in this stub, unlike PGQL, which supports
    // them. An unreserved word here becomes a variable reference, so it fails unless a variable of
    // that name is in scope.
    int start = t.start;
    String name = name("an expression");
    if (atSym(".")) {
      if (isSym(peek(1), "*")) {
        idx += 2;
        return new QueryExpression.AllProperties(new QueryExpression.VarRef(resolve(scope, name, start)));
      }
      idx++;
      String property = anyName("a property name");
      if (acceptSym("(")) {
        return call(scope, name, property);
      }
      return new QueryExpression.PropertyAccess(resolve(scope, name, start), property);
    }
    return new QueryExpression.VarRef(resolve(scope, name, start));
  }

  /** A DATE, TIME or TIMESTAMP literal; TIME and TIMESTAMP may end in an offset (+01:00), with or without a space. */
  private QueryExpression dateTime(String keyword, Token value) {
    try {
      TemporalAccessor parsed = PgqlPrinter.DATE_TIME.parse(value.text.trim().replaceFirst(" ([+-])", "$1"));
      boolean zoned = parsed.isSupported(ChronoField.OFFSET_SECONDS);
      switch (keyword) {
        case "DATE":
          return new Constant.ConstDateTime(ExpressionType.DATE, LocalDate.from(parsed));
        case "TIME":
          return zoned ? new Constant.ConstDateTime(ExpressionType.TIME_WITH_TIMEZONE, OffsetTime.from(parsed))
              : new Constant.ConstDateTime(ExpressionType.TIME, LocalTime.from(parsed));
        default:
          return zoned ? new Constant.ConstDateTime(ExpressionType.TIMESTAMP_WITH_TIMEZONE, OffsetDateTime.from(parsed))
              : new Constant.ConstDateTime(ExpressionType.TIMESTAMP, LocalDateTime.from(parsed));
      }
    } catch (DateTimeException e) {
      throw error(value.start, "invalid " + keyword + " literal '" + value.text + "'");
    }
  }

  private QueryVariable resolve(Map<String, QueryVariable> scope, String name, int position) {
    if (scope == null) {
      // a column of a DDL property list, given as a reference to a variable named after it
      return new QueryVertex(name, false);
    }
    QueryVariable variable = scope.get(name);
    if (variable == null) {
      throw error(position, "unresolved variable '" + name + "'");
    }
    return variable;
  }

  /**
   * The rest of a call after its opening parenthesis: an aggregation or a function call.
   */
  private QueryExpression call(Map<String, QueryVariable> scope, String packageName, String functionName) {
    String upper = functionName.toUpperCase(Locale.ROOT);
    if (packageName == null && AGGREGATIONS.contains(upper)) {
      boolean distinct = acceptKw("DISTINCT");
      if (upper.equals("COUNT") && !distinct && acceptSym("*")) {
        expectSym(")");
        return new Aggregation.AggrCount(null, false);
      }
      QueryExpression exp = expression(scope);
      expectSym(")");
      switch (upper) {
        case "COUNT":
          return new Aggregation.AggrCount(exp, distinct);
        case "MIN":
          return new Aggregation.AggrMin(exp, distinct);
        case "MAX":
          return new Aggregation.AggrMax(exp, distinct);
        case "SUM":
          return new Aggregation.AggrSum(exp, distinct);
        case "AVG":
          return new Aggregation.AggrAvg(exp, distinct);
        case "ARRAY_AGG":
          return new Aggregation.AggrArrayAgg(exp, distinct);
        default:
          return new Aggregation.AggrListagg(exp, distinct);
      }
    }
    List<QueryExpression> args = new ArrayList<>();
    if (!atSym(")")) {
      do {
        args.add(expression(scope));
      } while (acceptSym(","));
    }
    expectSym(")");
    return new QueryExpression.FunctionCall(packageName, functionName, args);
  }

  // ---------------------------------------------------------------- INSERT, UPDATE, DELETE

  private ModifyQuery modify() {
    Map<String, QueryVariable> scope = new LinkedHashMap<>();
    int start = idx;
    int fromIdx = findAtLevel("FROM");
    List<TableExpression> tableExpressions = new ArrayList<>();
    QueryExpression where = null;
    int end = -1;
    if (fromIdx >= 0) {
      idx = fromIdx + 1;
      tableExpressions = from(scope);
      where = acceptKw("WHERE") ? expression(scope) : null;
      end = idx;
      idx = start;
    }
    SchemaQualifiedName into = null;
    List<ModifyQuery.Modification> modifications = new ArrayList<>();
    while (true) {
      if (acceptKw("INSERT")) {
        if (acceptKw("INTO")) {
          into = qualifiedName();
        }
        do {
          modifications.add(insertion(scope));
        } while (acceptSym(","));
      } else if (acceptKw("UPDATE")) {
        do {
          QueryVariable element = element(scope);
          expectKw("SET");
          expectSym("(");
          List<ModifyQuery.SetProperty> properties = setProperties(scope, element);
          expectSym(")");
          modifications.add(new ModifyQuery.Update(element, properties));
        } while (acceptSym(","));
      } else if (acceptKw("DELETE")) {
        do {
          modifications.add(new ModifyQuery.Delete(element(scope)));
        } while (acceptSym(","));
      } else {
        break;
      }
    }
    if (fromIdx >= 0) {
      if (idx != fromIdx) {
        throw expected("INSERT, UPDATE, DELETE or FROM");
      }
      idx = end;
    }
    return new ModifyQuery(hints, into, modifications, tableExpressions, where);
  }

  private QueryVariable element(Map<String, QueryVariable> scope) {
    int start = peek().start;
    String name = name("a vertex or edge");
    QueryVariable variable = resolve(scope, name, start);
    if (!(variable instanceof QueryVertex) && !(variable instanceof QueryEdge)) {
      throw error(start, "'" + name + "' is not a vertex or edge");
    }
    return variable;
  }

  private ModifyQuery.Modification insertion(Map<String, QueryVariable> scope) {
    boolean isVertex = acceptKw("VERTEX");
    if (!isVertex) {
      expectKw("EDGE");
    }
    String name = atName() && !atKw("LABELS") && !atKw("PROPERTIES") ? name("a name") : null;
    QueryVariable inserted;
    if (isVertex) {
      inserted = new QueryVertex(name, name == null);
    } else {
      expectKw("BETWEEN");
      QueryVertex src = vertexRef(scope);
      expectKw("AND");
      QueryVertex dst = vertexRef(scope);
      inserted = new QueryEdge(name, name == null, src, dst, Direction.OUTGOING);
    }
    if (name == null) {
      anonymous.add(inserted);
    } else {
      declare(scope, name, inserted);
    }
    List<String> labels = new ArrayList<>();
    if (acceptKw("LABELS")) {
      expectSym("(");
      do {
        labels.add(anyName("a label"));
      } while (acceptSym(","));
      expectSym(")");
    }
    List<ModifyQuery.SetProperty> properties = new ArrayList<>();
    if (acceptKw("PROPERTIES")) {
      expectSym("(");
      properties = setProperties(scope, inserted);
      expectSym(")");
    }
    return isVertex ? new ModifyQuery.InsertVertex((QueryVertex) inserted, labels, properties)
        : new ModifyQuery.InsertEdge((QueryEdge) inserted, labels, properties);
  }

  private QueryVertex vertexRef(Map<String, QueryVariable> scope) {
    int start = peek().start;
    String name = name("a vertex");
    QueryVariable variable = resolve(scope, name, start);
    if (!(variable instanceof QueryVertex)) {
      throw error(start, "'" + name + "' is not a vertex");
    }
    return (QueryVertex) variable;
  }

  /**
   * x.p = exp, .. where x is the given element.
   */
  private List<ModifyQuery.SetProperty> setProperties(Map<String, QueryVariable> scope, QueryVariable element) {
    List<ModifyQuery.SetProperty> properties = new ArrayList<>();
    do {
      int start = peek().start;
      String name = name("a property access");
      if (!name.equals(element.getName())) {
        throw error(start, "expected a property of '" + element.getName() + "'");
      }
      expectSym(".");
      String property = anyName("a property name");
      expectSym("=");
      properties.add(new ModifyQuery.SetProperty(new QueryExpression.PropertyAccess(element, property),
          expression(scope)));
    } while (acceptSym(","));
    return properties;
  }

  // ---------------------------------------------------------------- CREATE PROPERTY GRAPH

  private CreatePropertyGraph createPropertyGraph() {
    expectKw("CREATE");
    expectKw("PROPERTY");
    expectKw("GRAPH");
    SchemaQualifiedName graphName = qualifiedName();
    List<VertexTable> vertexTables = new ArrayList<>();
    List<EdgeTable> edgeTables = new ArrayList<>();
    if (acceptKw("VERTEX")) {
      expectKw("TABLES");
      expectSym("(");
      do {
        SchemaQualifiedName table = qualifiedName();
        String alias = acceptKw("AS") ? name("an alias") : table.getName();
        Key key = atKw("KEY") ? key() : null;
        vertexTables.add(new VertexTable(table, alias, key, labels(alias)));
      } while (acceptSym(","));
      expectSym(")");
    }
    if (acceptKw("EDGE")) {
      expectKw("TABLES");
      expectSym("(");
      do {
        SchemaQualifiedName table = qualifiedName();
        String alias = acceptKw("AS") ? name("an alias") : table.getName();
        Key key = atKw("KEY") ? key() : null;
        expectKw("SOURCE");
        Key edgeSourceKey = atKw("KEY") ? keyReferences() : null;
        VertexTable source = vertexTable(vertexTables);
        Key sourceKey = atSym("(") ? columns() : null;
        expectKw("DESTINATION");
        Key edgeDestinationKey = atKw("KEY") ? keyReferences() : null;
        VertexTable destination = vertexTable(vertexTables);
        Key destinationKey = atSym("(") ? columns() : null;
        edgeTables.add(new EdgeTable(table, alias, key, source, edgeSourceKey, sourceKey, destination,
            edgeDestinationKey, destinationKey, labels(alias)));
      } while (acceptSym(","));
      expectSym(")");
    }
    return new CreatePropertyGraph(graphName, vertexTables, edgeTables);
  }

  private Key key() {
    expectKw("KEY");
    return columns();
  }

  private Key keyReferences() {
    Key key = key();
    expectKw("REFERENCES");
    return key;
  }

  private Key columns() {
    expectSym("(");
    List<String> columns = new ArrayList<>();
    do {
      columns.add(name("a column"));
    } while (acceptSym(","));
    expectSym(")");
    return new Key(columns);
  }

  private VertexTable vertexTable(List<VertexTable> vertexTables) {
    int start = peek().start;
    String name = name("a vertex table");
    return vertexTables.stream().filter(t -> t.getTableAlias().equals(name)).findFirst()
        .orElseGet(() -> vertexTables.stream().filter(t -> t.getTableAlias().equalsIgnoreCase(name)).findFirst()
            .orElseThrow(() -> error(start, "unknown vertex table '" + name + "'")));
  }

  /**
   * The label clauses of an element table; a properties clause before any LABEL, or none at all,
   * belongs to a label named after the table alias.
   */
  private List<Label> labels(String alias) {
    List<Label> labels = new ArrayList<>();
    if (atKw("PROPERTIES") || atKw("NO")) {
      labels.add(label(alias));
    }
    while (acceptKw("LABEL")) {
      labels.add(label(anyName("a label")));
    }
    if (labels.isEmpty()) {
      labels.add(new Label(alias, false, null, null));
    }
    return labels;
  }

  private Label label(String name) {
    if (acceptKw("NO")) {
      expectKw("PROPERTIES");
      return new Label(name, false, null, new ArrayList<>());
    }
    if (!acceptKw("PROPERTIES")) {
      return new Label(name, false, null, null);
    }
    if (acceptKw("ARE")) {
      expectKw("ALL");
      expectKw("COLUMNS");
      List<String> except = acceptKw("EXCEPT") ? columns().getColumnNames() : null;
      return new Label(name, true, except, null);
    }
    expectSym("(");
    List<Property> properties = new ArrayList<>();
    do {
      int start = peek().start;
      QueryExpression value = expression(null);
      String propertyName;
      if (acceptKw("AS")) {
        propertyName = name("a property name");
      } else if (value.getExpType() == QueryExpression.ExpressionType.VARREF) {
        propertyName = ((QueryExpression.VarRef) value).getVariable().getName();
      } else {
        throw error(start, "an expression property needs AS and a name");
      }
      properties.add(new Property(value, propertyName));
    } while (acceptSym(","));
    expectSym(")");
    return new Label(name, false, null, properties);
  }
}
