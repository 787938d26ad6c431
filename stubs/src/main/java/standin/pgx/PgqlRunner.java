/*
 * Stand-in for the graph engine (not the engine itself): runs PGQL for the plain in-process
 * stand-in engine over the IR of the stubs/ PGQL parser. It answers SELECT over MATCH patterns
 * (vertices, edges in any direction, labels, several MATCH clauses, reachability paths), WHERE with
 * comparisons, AND/OR/NOT and IN (bind values and arrays), projections of variables, properties,
 * id(), label(), labels() and aliases, DISTINCT and LIMIT; the functions the visualization drivers add
 * (has_label, is_directed, is_destination_of); and INSERT, UPDATE and DELETE of vertices and edges,
 * which give a new snapshot of the graph.
 */
package standin.pgx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

import oracle.pgql.lang.Pgql;
import oracle.pgql.lang.PgqlException;
import oracle.pgql.lang.PgqlResult;
import oracle.pgql.lang.ir.Direction;
import oracle.pgql.lang.ir.ExpAsVar;
import oracle.pgql.lang.ir.GraphPattern;
import oracle.pgql.lang.ir.GraphQuery;
import oracle.pgql.lang.ir.ModifyQuery;
import oracle.pgql.lang.ir.QueryEdge;
import oracle.pgql.lang.ir.QueryExpression;
import oracle.pgql.lang.ir.QueryPath;
import oracle.pgql.lang.ir.QueryVariable;
import oracle.pgql.lang.ir.QueryVertex;
import oracle.pgql.lang.ir.SelectQuery;
import oracle.pgql.lang.ir.StatementType;
import oracle.pgql.lang.ir.TableExpression;
import oracle.pgql.lang.ir.VertexPairConnection;
import oracle.pgql.lang.util.AbstractQueryExpressionVisitor;
import oracle.pgx.api.internal.OperationImpl;
import oracle.pgx.common.PartitionedId;
import oracle.pgx.common.PgxId;
import oracle.pgx.common.types.IdStrategy;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.OperationType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ErrorMessages;

import standin.pgx.Engine.GraphEntry;
import standin.pgx.Engine.Session;
import standin.pgx.GraphData.EdgeRec;
import standin.pgx.GraphData.VertexRec;

final class PgqlRunner {

  /** A parsed statement. */
  static final class Statement {
    final String text;
    final GraphQuery query;
    final StatementType type;
    final int bindCount;
    final String graphName;

    Statement(String text, GraphQuery query, int bindCount) {
      this.text = text;
      this.query = query;
      this.type = StatementType.valueOf(query.getQueryType().name());
      this.bindCount = bindCount;
      this.graphName = query.getGraphName() == null ? null : query.getGraphName().getName();
    }
  }

  /** Variable bindings of one match: variable key to VertexRec, EdgeRec or value. */
  private static final class Binding extends HashMap<Object, Object> {
    Binding() {
    }

    Binding(Binding other) {
      super(other);
    }
  }

  private final Engine engine;

  PgqlRunner(Engine engine) {
    this.engine = engine;
  }

  // ---- parsing ----

  Statement parse(String text) {
    PgqlResult result;
    try (Pgql pgql = new Pgql()) {
      result = pgql.parse(text);
    } catch (PgqlException e) {
      throw new IllegalArgumentException(e.getMessage(), e);
    }
    if (!result.isQueryValid()) {
      throw new IllegalArgumentException(result.getErrorMessages());
    }
    GraphQuery query = result.getGraphQuery();
    Set<QueryExpression> binds = new HashSet<>();
    AbstractQueryExpressionVisitor counter = new AbstractQueryExpressionVisitor() {
      @Override
      public void visit(QueryExpression.BindVariable bindVariable) {
        binds.add(bindVariable);
      }
    };
    expressions(query).forEach(e -> e.accept(counter));
    return new Statement(text, query, binds.size());
  }

  private static List<QueryExpression> expressions(GraphQuery query) {
    List<QueryExpression> all = new ArrayList<>();
    List<TableExpression> tables;
    if (query instanceof SelectQuery) {
      SelectQuery select = (SelectQuery) query;
      select.getProjection().getElements().forEach(e -> all.add(e.getExp()));
      all.add(select.getWhere());
      all.add(select.getLimit());
      tables = select.getTableExpressions();
    } else if (query instanceof ModifyQuery) {
      ModifyQuery modify = (ModifyQuery) query;
      all.add(modify.getWhere());
      for (ModifyQuery.Modification m : modify.getModifications()) {
        setProperties(m).forEach(p -> all.add(p.getValue()));
      }
      tables = modify.getTableExpressions();
    } else {
      tables = List.of();
    }
    for (VertexPairConnection c : connections(tables)) {
      if (c instanceof QueryPath && ((QueryPath) c).getConstraints() != null) {
        all.addAll(((QueryPath) c).getConstraints());
      }
    }
    all.removeIf(e -> e == null);
    return all;
  }

  private static List<ModifyQuery.SetProperty> setProperties(ModifyQuery.Modification m) {
    if (m instanceof ModifyQuery.InsertVertex) {
      return ((ModifyQuery.InsertVertex) m).getProperties();
    } else if (m instanceof ModifyQuery.InsertEdge) {
      return ((ModifyQuery.InsertEdge) m).getProperties();
    } else if (m instanceof ModifyQuery.Update) {
      return ((ModifyQuery.Update) m).getProperties();
    }
    return List.of();
  }

  // ---- running ----

  /** Runs the statement; answers the rows of a SELECT, null for a modification. */
  RowTable execute(Session s, Statement statement, PgxId graphId, Map<Integer, Object> binds) {
    if (statement.type == StatementType.SELECT) {
      GraphEntry g = graph(s, statement, graphId);
      return select(g, (SelectQuery) statement.query, binds == null ? Map.of() : binds);
    } else if (statement.type == StatementType.GRAPH_MODIFY) {
      modify(graph(s, statement, graphId), (ModifyQuery) statement.query, binds == null ? Map.of() : binds);
      return null;
    }
    if (statement.type == StatementType.CREATE_PROPERTY_GRAPH) {
      throw new UnsupportedOperationException(String.format(StandInCore.DATABASE_REFUSED, statement.text));
    }
    throw new UnsupportedOperationException(
        ErrorMessages.getMessage("PGQL_STATEMENT_NOT_SUPPORTED_BY_STAND_IN", statement.type, statement.text));
  }

  private GraphEntry graph(Session s, Statement statement, PgxId graphId) {
    if (statement.graphName != null) {
      GraphEntry g = engine.graphByName(s, null, statement.graphName);
      if (g == null) {
        throw new IllegalArgumentException(ErrorMessages.getMessage("GRAPH_NOT_FOUND", statement.graphName));
      }
      return g;
    }
    if (graphId == null) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("PGQL_NO_GRAPH_GIVEN", statement.text));
    }
    return engine.graph(s, graphId);
  }

  private RowTable select(GraphEntry g, SelectQuery query, Map<Integer, Object> binds) {
    // GROUP BY, HAVING, ORDER BY and OFFSET are refused here with an
    // UnsupportedOperationException, unlike the PGX engine, which runs SELECT queries that use
    // these clauses.
    if (query.getGroupBy() != null || query.getHaving() != null || query.getOrderBy() != null
        || query.getOffset() != null) {
      throw new UnsupportedOperationException(ErrorMessages.getMessage(
          "PGQL_CLAUSE_NOT_SUPPORTED_BY_STAND_IN", "GROUP BY, HAVING, ORDER BY and OFFSET", query));
    }
    GraphData data = g.data();
    List<ExpAsVar> elements = query.getProjection().getElements();
    List<Binding> matches = filter(data, match(data, query.getTableExpressions(), binds), query.getWhere(), binds);
    if (elements.isEmpty()) {
      elements = new ArrayList<>();
      for (QueryVariable v : variables(query.getTableExpressions())) {
        if (!v.isAnonymous()) {
          elements.add(new ExpAsVar(new QueryExpression.VarRef(v), v.getName(), false));
        }
      }
    }
    List<Object[]> rows = new ArrayList<>();
    for (Binding b : matches) {
      Object[] row = new Object[elements.size()];
      for (int i = 0; i < row.length; i++) {
        Object value = eval(elements.get(i).getExp(), b, data, binds);
        b.put(elements.get(i).getName(), value);
        row[i] = out(g, value);
      }
      rows.add(row);
    }
    if (query.getProjection().isDistinct()) {
      Set<List<Object>> seen = new HashSet<>();
      rows.removeIf(row -> !seen.add(Arrays.asList(row)));
    }
    if (query.getLimit() != null) {
      rows = rows.subList(0, (int) Math.min(rows.size(), number(query.getLimit(), data, binds)));
    }
    List<RowTable.Column> columns = new ArrayList<>();
    for (int i = 0; i < elements.size(); i++) {
      columns.add(new RowTable.Column(elements.get(i).getName(), type(elements.get(i).getExp(), data, rows, i)));
    }
    RowTable table = new RowTable(columns);
    table.rows.addAll(rows);
    table.graph = g.id;
    return table;
  }

  private long number(QueryExpression e, GraphData data, Map<Integer, Object> binds) {
    Object v = eval(e, new Binding(), data, binds);
    if (!(v instanceof Number)) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("PGQL_NOT_A_NUMBER", e));
    }
    return ((Number) v).longValue();
  }

  /** Vertices and edges leave the engine serialized; everything else as it is. */
  private static Object out(GraphEntry g, Object value) {
    if (value instanceof VertexRec) {
      return StandInCore.serialize(g, (VertexRec) value);
    } else if (value instanceof EdgeRec) {
      return StandInCore.serialize(g, (EdgeRec) value);
    }
    return value;
  }

  private void modify(GraphEntry g, ModifyQuery query, Map<Integer, Object> binds) {
    GraphData old = g.data();
    List<Binding> matches = query.getTableExpressions() == null || query.getTableExpressions().isEmpty()
        ? List.of(new Binding()) : filter(old, match(old, query.getTableExpressions(), binds), query.getWhere(), binds);
    GraphData data = old.copy();
    for (Binding found : matches) {
      Binding b = new Binding();
      found.forEach((k, v) -> b.put(k, v instanceof VertexRec ? data.vertex(((VertexRec) v).table, ((VertexRec) v).key)
          : v instanceof EdgeRec ? data.edge(((EdgeRec) v).table, ((EdgeRec) v).key) : v));
      for (ModifyQuery.Modification m : query.getModifications()) {
        if (m instanceof ModifyQuery.InsertVertex) {
          ModifyQuery.InsertVertex insert = (ModifyQuery.InsertVertex) m;
          String table = data.vertices.size() == 1 ? data.vertices.keySet().iterator().next()
              : data.vertices.containsKey(label(insert.getLabels())) ? label(insert.getLabels())
              : GraphData.DEFAULT_VERTEX_TABLE;
          VertexRec v = data.addVertex(table, GraphData.normalizeKey(data.nextVertexKey, data.vertexIdType));
          v.labels.addAll(insert.getLabels());
          data.vertexProps.forEach((name, type) -> v.props.put(name, null));
          b.put(key(insert.getVertex()), v);
          setAll(data, v.props, data.vertexProps, insert.getProperties(), b, binds);
        } else if (m instanceof ModifyQuery.InsertEdge) {
          ModifyQuery.InsertEdge insert = (ModifyQuery.InsertEdge) m;
          QueryEdge e = insert.getEdge();
          VertexRec src = (VertexRec) b.get(key(e.getSrc()));
          VertexRec dst = (VertexRec) b.get(key(e.getDst()));
          if (src == null || dst == null) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("PGQL_INSERT_EDGE_ENDPOINT_UNKNOWN", e));
          }
          String table = data.edges.size() == 1 ? data.edges.keySet().iterator().next() : GraphData.DEFAULT_EDGE_TABLE;
          // a partitioned graph keeps the edge in the provider of its label between the providers of its ends
          String label = label(insert.getLabels());
          for (Map.Entry<String, String[]> p : data.edgeProviderEnds.entrySet()) {
            if (p.getValue()[0].equals(src.table) && p.getValue()[1].equals(dst.table)
                && (p.getKey().equals(label) || p.getKey().equals(label + "_" + src.table + "_" + dst.table))) {
              table = p.getKey();
            }
          }
          EdgeRec rec = data.addEdge(table, null, src, dst);
          rec.label = label;
          data.edgeProps.forEach((name, type) -> rec.props.put(name, null));
          b.put(key(e), rec);
          setAll(data, rec.props, data.edgeProps, insert.getProperties(), b, binds);
        } else if (m instanceof ModifyQuery.Update) {
          ModifyQuery.Update update = (ModifyQuery.Update) m;
          Object rec = b.get(key(update.getElement()));
          if (rec instanceof VertexRec) {
            setAll(data, ((VertexRec) rec).props, data.vertexProps, update.getProperties(), b, binds);
          } else if (rec instanceof EdgeRec) {
            setAll(data, ((EdgeRec) rec).props, data.edgeProps, update.getProperties(), b, binds);
          }
        } else if (m instanceof ModifyQuery.Delete) {
          Object rec = b.get(key(((ModifyQuery.Delete) m).getElement()));
          if (rec instanceof VertexRec && data.vertex(((VertexRec) rec).table, ((VertexRec) rec).key) != null) {
            data.removeVertex((VertexRec) rec);
          } else if (rec instanceof EdgeRec && data.edge(((EdgeRec) rec).table, ((EdgeRec) rec).key) != null) {
            data.removeEdge((EdgeRec) rec);
          }
        }
      }
    }
    engine.rebind(g, engine.addSnapshot(g.snapshot.source, data, g.snapshot.dataSourceVersion));
  }

  private void setAll(GraphData data, Map<String, Object> target, Map<String, PropertyType> types,
      List<ModifyQuery.SetProperty> properties, Binding b, Map<Integer, Object> binds) {
    for (ModifyQuery.SetProperty p : properties) {
      String name = propertyName(types, p.getProperty().getPropertyName());
      target.put(name, Values.convert(eval(p.getValue(), b, data, binds), types.get(name)));
    }
  }

  private static String propertyName(Map<String, PropertyType> types, String name) {
    if (types.containsKey(name)) {
      return name;
    }
    for (String p : types.keySet()) {
      if (p.equalsIgnoreCase(name)) {
        return p;
      }
    }
    throw new IllegalArgumentException(ErrorMessages.getMessage("PROPERTY_NOT_FOUND", name));
  }

  // ---- matching ----

  private static List<VertexPairConnection> connections(List<TableExpression> tables) {
    List<VertexPairConnection> all = new ArrayList<>();
    if (tables != null) {
      for (TableExpression t : tables) {
        if (!(t instanceof GraphPattern)) {
          throw new UnsupportedOperationException(ErrorMessages.getMessage(
              "PGQL_CLAUSE_NOT_SUPPORTED_BY_STAND_IN", "LATERAL", t));
        }
        all.addAll(((GraphPattern) t).getConnections());
      }
    }
    return all;
  }

  private static List<QueryVariable> variables(List<TableExpression> tables) {
    Map<Object, QueryVariable> all = new LinkedHashMap<>();
    for (TableExpression t : tables) {
      if (t instanceof GraphPattern) {
        ((GraphPattern) t).getVertices().forEach(v -> all.putIfAbsent(key(v), v));
        ((GraphPattern) t).getConnections().forEach(c -> {
          if (c instanceof QueryEdge) {
            all.putIfAbsent(key(c), c);
          }
        });
      }
    }
    return new ArrayList<>(all.values());
  }

  /** The first label of an inserted element, null if it has none. */
  private static String label(List<String> labels) {
    return labels.isEmpty() ? null : labels.get(0);
  }

  /** Named variables are the same variable in every MATCH clause; anonymous ones are their own. */
  private static Object key(QueryVariable v) {
    return v.isAnonymous() || v.getName() == null ? v : v.getName();
  }

  private List<Binding> match(GraphData data, List<TableExpression> tables, Map<Integer, Object> binds) {
    List<Binding> results = new ArrayList<>();
    results.add(new Binding());
    Set<Object> bound = new HashSet<>();
    List<VertexPairConnection> pending = connections(tables);
    while (!pending.isEmpty()) {
      VertexPairConnection c = pending.stream()
          .filter(p -> bound.contains(key(p.getSrc())) || bound.contains(key(p.getDst()))).findFirst()
          .orElse(pending.get(0));
      pending.remove(c);
      if (!bound.contains(key(c.getSrc())) && !bound.contains(key(c.getDst()))) {
        results = scan(data, results, c.getSrc());
        bound.add(key(c.getSrc()));
      }
      results = c instanceof QueryPath ? expandPath(data, results, (QueryPath) c, binds)
          : expandEdge(data, results, (QueryEdge) c);
      bound.add(key(c.getSrc()));
      bound.add(key(c.getDst()));
    }
    for (QueryVariable v : variables(tables)) {
      if (v instanceof QueryVertex && !bound.contains(key(v))) {
        results = scan(data, results, (QueryVertex) v);
        bound.add(key(v));
      }
    }
    return results;
  }

  private static boolean hasLabel(Collection<String> labels, List<String> wanted) {
    if (wanted == null || wanted.isEmpty()) {
      return true;
    }
    for (String w : wanted) {
      for (String l : labels) {
        if (l.equalsIgnoreCase(w)) {
          return true;
        }
      }
    }
    return false;
  }

  private static List<Binding> scan(GraphData data, List<Binding> in, QueryVertex v) {
    List<Binding> out = new ArrayList<>();
    for (Binding b : in) {
      for (VertexRec rec : data.allVertices()) {
        if (hasLabel(rec.labels, v.getLabels())) {
          Binding n = new Binding(b);
          n.put(key(v), rec);
          out.add(n);
        }
      }
    }
    return out;
  }

  /** Binds the vertex variable to the vertex, or checks an existing binding; false if it does not fit. */
  private static boolean bindVertex(Binding b, QueryVertex v, VertexRec rec) {
    Object current = b.get(key(v));
    if (current != null) {
      return current == rec;
    }
    if (!hasLabel(rec.labels, v.getLabels())) {
      return false;
    }
    b.put(key(v), rec);
    return true;
  }

  private static List<Binding> expandEdge(GraphData data, List<Binding> in, QueryEdge e) {
    List<Binding> out = new ArrayList<>();
    for (Binding b : in) {
      VertexRec from = (VertexRec) b.get(key(e.getSrc()));
      boolean fromSrc = from != null;
      VertexRec anchor = fromSrc ? from : (VertexRec) b.get(key(e.getDst()));
      // the parser gives directed edges (either way round) as their source and destination
      boolean any = e.getDirection() == Direction.ANY;
      Map<EdgeRec, VertexRec> candidates = new LinkedHashMap<>();
      if (any || fromSrc) {
        anchor.out.forEach(edge -> candidates.put(edge, edge.dst));
      }
      if (any || !fromSrc) {
        anchor.in.forEach(edge -> candidates.putIfAbsent(edge, edge.src));
      }
      for (Map.Entry<EdgeRec, VertexRec> candidate : candidates.entrySet()) {
        EdgeRec edge = candidate.getKey();
        if (!hasLabel(edge.label == null ? List.of() : List.of(edge.label), e.getLabels())) {
          continue;
        }
        Object current = b.get(key(e));
        if (current != null && current != edge) {
          continue;
        }
        Binding n = new Binding(b);
        n.put(key(e), edge);
        if (bindVertex(n, fromSrc ? e.getDst() : e.getSrc(), candidate.getValue())) {
          out.add(n);
        }
      }
    }
    return out;
  }

  /** Reachability: one binding per vertex reachable over min to max hops of the path's pattern. */
  private List<Binding> expandPath(GraphData data, List<Binding> in, QueryPath p, Map<Integer, Object> binds) {
    QueryEdge hop = p.getConnections() == null ? null : p.getConnections().stream()
        .filter(c -> c instanceof QueryEdge).map(c -> (QueryEdge) c).findFirst().orElse(null);
    // the path keeps the direction as written between its source and destination
    Direction direction = p.getDirection();
    long max = p.getMaxHops() < 0 ? p.getMinHops() + data.numVertices() : p.getMaxHops();
    List<Binding> out = new ArrayList<>();
    for (Binding b : in) {
      VertexRec start = (VertexRec) b.get(key(p.getSrc()));
      boolean forward = start != null;
      if (!forward) {
        start = (VertexRec) b.get(key(p.getDst()));
      }
      Set<VertexRec> reached = new LinkedHashSet<>();
      Set<VertexRec> frontier = new LinkedHashSet<>(List.of(start));
      if (p.getMinHops() == 0) {
        reached.add(start);
      }
      for (long depth = 1; depth <= max && !frontier.isEmpty(); depth++) {
        Set<VertexRec> next = new LinkedHashSet<>();
        for (VertexRec v : frontier) {
          for (Map.Entry<EdgeRec, VertexRec> step : steps(v, direction, forward).entrySet()) {
            if (hopFits(data, hop, p, step.getKey(), binds)) {
              next.add(step.getValue());
            }
          }
        }
        if (depth >= p.getMinHops()) {
          reached.addAll(next);
        }
        frontier = next;
      }
      for (VertexRec r : reached) {
        Binding n = new Binding(b);
        if (bindVertex(n, forward ? p.getDst() : p.getSrc(), r)) {
          out.add(n);
        }
      }
    }
    return out;
  }

  private static Map<EdgeRec, VertexRec> steps(VertexRec v, Direction direction, boolean forward) {
    Map<EdgeRec, VertexRec> steps = new LinkedHashMap<>();
    boolean out = direction == Direction.ANY || (direction == Direction.OUTGOING) == forward;
    boolean in = direction == Direction.ANY || (direction == Direction.OUTGOING) != forward;
    if (out) {
      v.out.forEach(e -> steps.put(e, e.dst));
    }
    if (in) {
      v.in.forEach(e -> steps.put(e, e.src));
    }
    return steps;
  }

  private boolean hopFits(GraphData data, QueryEdge hop, QueryPath p, EdgeRec edge, Map<Integer, Object> binds) {
    if (hop == null) {
      return true;
    }
    if (!hasLabel(edge.label == null ? List.of() : List.of(edge.label), hop.getLabels())) {
      return false;
    }
    Binding b = new Binding();
    b.put(key(hop), edge);
    if (!bindVertex(b, hop.getSrc(), edge.src) || !bindVertex(b, hop.getDst(), edge.dst)) {
      return false;
    }
    if (p.getConstraints() != null) {
      for (QueryExpression c : p.getConstraints()) {
        if (!Boolean.TRUE.equals(eval(c, b, data, binds))) {
          return false;
        }
      }
    }
    return true;
  }

  private List<Binding> filter(GraphData data, List<Binding> matches, QueryExpression where,
      Map<Integer, Object> binds) {
    if (where == null) {
      return matches;
    }
    List<Binding> out = new ArrayList<>();
    for (Binding b : matches) {
      if (Boolean.TRUE.equals(eval(where, b, data, binds))) {
        out.add(b);
      }
    }
    return out;
  }

  // ---- expressions ----

  private Object eval(QueryExpression e, Binding b, GraphData data, Map<Integer, Object> binds) {
    switch (e.getExpType()) {
      case VARREF: {
        QueryVariable v = ((QueryExpression.VarRef) e).getVariable();
        return b.containsKey(key(v)) ? b.get(key(v)) : b.get(v.getName());
      }
      case PROP_ACCESS: {
        QueryExpression.PropertyAccess pa = (QueryExpression.PropertyAccess) e;
        Object rec = b.get(key(pa.getVariable()));
        if (rec instanceof VertexRec) {
          return ((VertexRec) rec).props.get(propertyName(data.vertexProps, pa.getPropertyName()));
        } else if (rec instanceof EdgeRec) {
          return ((EdgeRec) rec).props.get(propertyName(data.edgeProps, pa.getPropertyName()));
        }
        return null;
      }
      case FUNCTION_CALL:
        return call((QueryExpression.FunctionCall) e, b, data, binds);
      case INTEGER:
      case DECIMAL:
      case STRING:
      case BOOLEAN:
      case DATE:
      case TIME:
      case TIMESTAMP:
      case TIME_WITH_TIMEZONE:
      case TIMESTAMP_WITH_TIMEZONE:
        return ((QueryExpression.Constant<?>) e).getValue();
      case BIND_VARIABLE:
        return bind(((QueryExpression.BindVariable) e).getParameterIndex(), binds);
      case AND:
        // AND and OR treat anything other than Boolean TRUE as false, so a null operand never
        // propagates as unknown, as it would under PGQL's three-valued logic.
        return truth(eval(exp1(e), b, data, binds)) && truth(eval(exp2(e), b, data, binds));
      case OR:
        return truth(eval(exp1(e), b, data, binds)) || truth(eval(exp2(e), b, data, binds));
      case NOT:
        return !truth(eval(((QueryExpression.UnaryExpression) e).getExp(), b, data, binds));
      case EQUAL:
        return compare(e, b, data, binds, (x, y) -> Values.equal(x, y));
      case NOT_EQUAL:
        return compare(e, b, data, binds, (x, y) -> !Values.equal(x, y));
      case LESS:
        return compare(e, b, data, binds, (x, y) -> Values.compare(x, y) < 0);
      case LESS_EQUAL:
        return compare(e, b, data, binds, (x, y) -> Values.compare(x, y) <= 0);
      case GREATER:
        return compare(e, b, data, binds, (x, y) -> Values.compare(x, y) > 0);
      case GREATER_EQUAL:
        return compare(e, b, data, binds, (x, y) -> Values.compare(x, y) >= 0);
      case IN_EXPRESSION: {
        QueryExpression.InPredicate in = (QueryExpression.InPredicate) e;
        Object value = eval(in.getExp(), b, data, binds);
        for (Object candidate : inValues(in.getInValueList(), b, data, binds)) {
          if (Values.equal(value, candidate)) {
            return true;
          }
        }
        return false;
      }
      // Only the expression kinds listed above are evaluated; any other kind throws here. The PGX
      // engine also evaluates arithmetic, CASE, CAST, aggregates and other expressions that reach
      // this default.
      default:
        throw new UnsupportedOperationException(
            ErrorMessages.getMessage("PGQL_EXPRESSION_NOT_SUPPORTED_BY_STAND_IN", e.getExpType(), e));
    }
  }

  private static QueryExpression exp1(QueryExpression e) {
    return ((QueryExpression.BinaryExpression) e).getExp1();
  }

  private static QueryExpression exp2(QueryExpression e) {
    return ((QueryExpression.BinaryExpression) e).getExp2();
  }

  private static boolean truth(Object v) {
    return Boolean.TRUE.equals(v);
  }

  private Object compare(QueryExpression e, Binding b, GraphData data, Map<Integer, Object> binds,
      BiFunction<Object, Object, Boolean> test) {
    Object x = eval(exp1(e), b, data, binds);
    Object y = eval(exp2(e), b, data, binds);
    // A comparison with a null operand gives false here, not the unknown value of PGQL's SQL-style
    // three-valued logic. The two only part under NOT: NOT (n.prop = 1) with a null prop keeps the
    // row here, while in PGQL NOT of unknown stays unknown and WHERE drops the row.
    return x != null && y != null && test.apply(x, y);
  }

  private Collection<?> inValues(QueryExpression list, Binding b, GraphData data, Map<Integer, Object> binds) {
    if (list instanceof QueryExpression.InValueList) {
      List<Object> values = new ArrayList<>();
      ((QueryExpression.InValueList) list).getValues().forEach(v -> values.add(eval(v, b, data, binds)));
      return values;
    }
    Object v = eval(list, b, data, binds);
    if (v instanceof Collection) {
      return (Collection<?>) v;
    }
    if (v instanceof Object[]) {
      return Arrays.asList((Object[]) v);
    }
    return RowTable.asList(v);
  }

  /** Bind values come 1-based from the client; the parser numbers its bind variables from 0. */
  private static Object bind(int parameterIndex, Map<Integer, Object> binds) {
    int index = parameterIndex + 1;
    if (!binds.containsKey(index)) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("PGQL_BIND_VALUE_MISSING", index));
    }
    return binds.get(index);
  }

  private Object call(QueryExpression.FunctionCall f, Binding b, GraphData data, Map<Integer, Object> binds) {
    List<Object> args = new ArrayList<>();
    f.getArgs().forEach(a -> args.add(eval(a, b, data, binds)));
    Object x = args.isEmpty() ? null : args.get(0);
    switch (f.getFunctionName().toLowerCase()) {
      case "id":
        if (x instanceof VertexRec) {
          VertexRec v = (VertexRec) x;
          return data.vertexIdStrategy == IdStrategy.PARTITIONED_IDS
              ? PartitionedId.createPartitionedId(v.table, v.key) : v.key;
        }
        return x instanceof EdgeRec ? ((EdgeRec) x).key : null;
      case "label":
        return x instanceof EdgeRec ? ((EdgeRec) x).label
            : x instanceof VertexRec && ((VertexRec) x).labels.size() == 1 ? ((VertexRec) x).labels.iterator().next()
            : null;
      case "labels":
        return x instanceof VertexRec ? new LinkedHashSet<>(((VertexRec) x).labels)
            : x instanceof EdgeRec && ((EdgeRec) x).label != null ? new LinkedHashSet<>(List.of(((EdgeRec) x).label))
            : new LinkedHashSet<>();
      case "has_label":
        return x instanceof VertexRec ? hasLabel(((VertexRec) x).labels, List.of(String.valueOf(args.get(1))))
            : x instanceof EdgeRec && ((EdgeRec) x).label != null
            && ((EdgeRec) x).label.equalsIgnoreCase(String.valueOf(args.get(1)));
      case "is_directed":
        return x instanceof EdgeRec;
      case "is_destination_of":
        return x instanceof EdgeRec && ((EdgeRec) x).dst == args.get(1);
      // Only the functions in this switch are known; every other function name throws here,
      // whereas the PGX engine provides many more built-in PGQL functions.
      default:
        throw new UnsupportedOperationException(
            ErrorMessages.getMessage("PGQL_FUNCTION_NOT_SUPPORTED_BY_STAND_IN", f.getFunctionName()));
    }
  }

  /** The type of a result column: what the expression gives, else the class of its values. */
  private static PropertyType type(QueryExpression e, GraphData data, List<Object[]> rows, int column) {
    if (e instanceof QueryExpression.VarRef) {
      QueryVariable v = ((QueryExpression.VarRef) e).getVariable();
      if (v instanceof QueryVertex) {
        return PropertyType.VERTEX;
      } else if (v instanceof QueryEdge) {
        return PropertyType.EDGE;
      }
    } else if (e instanceof QueryExpression.PropertyAccess) {
      QueryExpression.PropertyAccess pa = (QueryExpression.PropertyAccess) e;
      Map<String, PropertyType> types = pa.getVariable() instanceof QueryEdge ? data.edgeProps : data.vertexProps;
      for (Map.Entry<String, PropertyType> t : types.entrySet()) {
        if (t.getKey().equalsIgnoreCase(pa.getPropertyName())) {
          return t.getValue();
        }
      }
    } else if (e instanceof QueryExpression.FunctionCall) {
      QueryExpression.FunctionCall f = (QueryExpression.FunctionCall) e;
      String name = f.getFunctionName().toLowerCase();
      if (name.equals("labels")) {
        return PropertyType.RO_STRING_SET;
      } else if (name.equals("label")) {
        return PropertyType.STRING;
      } else if (name.equals("id") && !f.getArgs().isEmpty()) {
        boolean edge = f.getArgs().get(0) instanceof QueryExpression.VarRef
            && ((QueryExpression.VarRef) f.getArgs().get(0)).getVariable() instanceof QueryEdge;
        return edge ? IdType.toPropertyType(data.edgeIdType)
            : data.vertexIdStrategy == IdStrategy.PARTITIONED_IDS ? PropertyType.STRING
            : IdType.toPropertyType(data.vertexIdType);
      }
    }
    for (Object[] row : rows) {
      if (row[column] != null) {
        return Values.typeOf(row[column]);
      }
    }
    // A column whose expression gives no fixed type and whose values are all null, or that has no
    // rows, is typed STRING here.
    return PropertyType.STRING;
  }

  // ---- explain ----

  OperationImpl explain(Session s, Statement statement) {
    GraphEntry g = graph(s, statement, null);
    GraphData data = g.data();
    List<TableExpression> tables = statement.query instanceof SelectQuery
        ? ((SelectQuery) statement.query).getTableExpressions() : ((ModifyQuery) statement.query).getTableExpressions();
    QueryExpression where = statement.query instanceof SelectQuery ? ((SelectQuery) statement.query).getWhere()
        : ((ModifyQuery) statement.query).getWhere();
    OperationImpl input = null;
    Set<Object> bound = new HashSet<>();
    double cardinality = 1;
    List<VertexPairConnection> pending = connections(tables == null ? List.of() : tables);
    while (!pending.isEmpty()) {
      VertexPairConnection c = pending.stream()
          .filter(p -> bound.contains(key(p.getSrc())) || bound.contains(key(p.getDst()))).findFirst()
          .orElse(pending.get(0));
      pending.remove(c);
      if (!bound.contains(key(c.getSrc())) && !bound.contains(key(c.getDst()))) {
        cardinality *= data.numVertices();
        input = step(g, input, OperationType.ROOT_VERTEX_MATCH, c.getSrc().toString(), cardinality);
        bound.add(key(c.getSrc()));
      }
      cardinality *= Math.max(1, data.numVertices() == 0 ? 0 : (double) data.numEdges() / data.numVertices());
      input = step(g, input, c instanceof QueryPath ? OperationType.PATH_MATCH : OperationType.NEIGHBOR_MATCH,
          c.toString(), cardinality);
      bound.add(key(c.getSrc()));
      bound.add(key(c.getDst()));
    }
    for (QueryVariable v : variables(tables == null ? List.of() : tables)) {
      if (v instanceof QueryVertex && !bound.contains(key(v))) {
        cardinality *= data.numVertices();
        input = step(g, input, input == null ? OperationType.ROOT_VERTEX_MATCH : OperationType.CARTESIAN_PRODUCT,
            v.toString(), cardinality);
        bound.add(key(v));
      }
    }
    if (where != null && input != null) {
      input.getFilters().add(where.toString());
    }
    OperationType top = statement.query instanceof SelectQuery ? OperationType.PROJECTION : OperationType.MODIFY;
    String info = statement.query instanceof SelectQuery
        ? ((SelectQuery) statement.query).getProjection().toString() : null;
    OperationImpl root = step(g, input, top, info, cardinality);
    if (statement.query instanceof SelectQuery && ((SelectQuery) statement.query).getLimit() != null) {
      root = step(g, root, OperationType.LIMIT, ((SelectQuery) statement.query).getLimit().toString(), cardinality);
    }
    return root;
  }

  private static OperationImpl step(GraphEntry g, OperationImpl input, OperationType type, String info,
      double cardinality) {
    OperationImpl op = new OperationImpl(g.id, type, info, cardinality + (input == null ? 0
        : input.getTotalCostEstimate()), cardinality);
    if (input != null) {
      op.addChild(input);
    }
    return op;
  }
}
