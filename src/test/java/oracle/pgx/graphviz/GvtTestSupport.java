/*
 * Builds fixtures that stand in for a graph backend in formatter and driver tests. El values model
 * vertices and edges, and graphInfo supplies a fixed Person/knows schema. rows evaluates each
 * projected expression against a map from variable name to element and wraps the values in a Rows
 * result set. Rows reads the current row through a 1-based cursor, by column position or by name,
 * and fails every read once closed. A typical test builds elements with vertex and edge, passes an
 * Enhancement's projection and the matches to rows, and hands the Rows to the code under test.
 */
package oracle.pgx.graphviz;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import oracle.pgql.lang.PgqlException;
import oracle.pgql.lang.ResultAccess;
import oracle.pgql.lang.ResultSet;
import oracle.pgql.lang.ResultSetMetaData;
import oracle.pgql.lang.ir.ExpAsVar;
import oracle.pgql.lang.ir.QueryExpression;
import oracle.pgx.graphviz.driver.GraphInformation;
import oracle.pgx.graphviz.driver.Property;

/**
 * Test helpers: a small graph schema, graph elements, and in-memory result sets whose rows are
 * what a backend returns for a query's projection over given matches.
 */
public final class GvtTestSupport {

  private GvtTestSupport() {
  }

  /** A vertex (src and dst null) or an edge of a test graph. */
  public static final class El {
    final Object id;
    final String label;
    /**
     * A LinkedHashMap keeps properties in the order they were given, so formatted output lists
     * them in that order.
     */
    final Map<String, Object> props = new LinkedHashMap<>();
    /**
     * Endpoints are held as ids, not elements, which is what is_destination_of compares against
     * another element's id.
     */
    final Object src;
    final Object dst;

    El(Object id, String label, Object src, Object dst, Object... keyValues) {
      this.id = id;
      this.label = label;
      this.src = src;
      this.dst = dst;
      // keyValues alternate key and value, so ("name", "Alice", "age", 42) yields name=Alice,
      // age=42. An odd length overruns the array at i + 1, a non-String key fails the cast, and
      // null values are stored as given.
      for (int i = 0; i < keyValues.length; i += 2) {
        props.put((String) keyValues[i], keyValues[i + 1]);
      }
    }
  }

  public static El vertex(Object id, String label, Object... keyValues) {
    return new El(id, label, null, null, keyValues);
  }

  public static El edge(Object id, String label, El src, El dst, Object... keyValues) {
    // Only the endpoints' ids are kept, so later changes to src or dst do not reach the edge.
    return new El(id, label, src.id, dst.id, keyValues);
  }

  /** Person vertices with name and age, knows edges with since; labels resolve no properties. */
  public static GraphInformation graphInfo() {
    return new GraphInformation() {
      public String getSchema() { return null; }
      public String getGraphName() { return "G"; }
      public boolean hasVertexLabels() { return true; }
      public boolean hasEdgeLabels() { return true; }
      public Set<Property> getVertexProperties() { return props("name", "age"); }
      public Set<Property> getEdgeProperties() { return props("since"); }
      public Set<String> getEdgeLabels() { return Set.of("knows"); }
      public Set<String> getVertexLabels() { return Set.of("Person"); }
      public Set<String> getVertexProperties(Set<String> labels) { return null; }
      public Set<String> getEdgeProperties(Set<String> labels) { return null; }
    };
  }

  /**
   * The anonymous Property objects do not override equals, so the set compares them by identity
   * and keeps them in the order the names were given.
   */
  private static Set<Property> props(String... names) {
    Set<Property> set = new LinkedHashSet<>();
    for (String name : names) {
      set.add(new Property() {
        public String getName() { return name; }
        public boolean isSelectable() { return true; }
      });
    }
    return set;
  }

  /** The rows of the projection for each match (variable name to element). */
  public static Rows rows(List<ExpAsVar> projection, List<Map<String, El>> matches) {
    List<String> columns = new ArrayList<>();
    // Column names are the projection's variable names in order; Rows.getObject(String) later
    // resolves names against this list.
    projection.forEach(expAsVar -> columns.add(expAsVar.getName()));
    List<List<Object>> rows = new ArrayList<>();
    for (Map<String, El> match : matches) {
      List<Object> row = new ArrayList<>();
      // Each row holds one value per projected expression, in the same order as columns.
      projection.forEach(expAsVar -> row.add(eval(expAsVar.getExp(), match)));
      rows.add(row);
    }
    return new Rows(columns, rows);
  }

  /**
   * A variable reference yields the element's id, and a property access yields the stored value,
   * or null when the property is absent. A name missing from the match throws
   * NullPointerException. For edge 10 from 1 to 2 and b = Bob with id 2, is_destination_of(e, b)
   * compares dst 2 with id 2 and gives true.
   */
  private static Object eval(QueryExpression exp, Map<String, El> match) {
    switch (exp.getExpType()) {
      case VARREF:
        return match.get(((QueryExpression.VarRef) exp).getVariable().getName()).id;
      case PROP_ACCESS:
        QueryExpression.PropertyAccess access = (QueryExpression.PropertyAccess) exp;
        return match.get(access.getVariable().getName()).props.get(access.getPropertyName());
      case FUNCTION_CALL:
        QueryExpression.FunctionCall call = (QueryExpression.FunctionCall) exp;
        List<El> args = new ArrayList<>();
        // Every function argument is cast to a variable reference, so any other argument form
        // throws ClassCastException.
        call.getArgs().forEach(arg -> args.add(match.get(((QueryExpression.VarRef) arg).getVariable().getName())));
        switch (call.getFunctionName().toLowerCase()) {
          case "id": return args.get(0).id;
          case "label": return args.get(0).label;
          case "labels": return Set.of(args.get(0).label);
          case "is_directed": return true;
          case "is_destination_of": return Objects.equals(args.get(0).dst, args.get(1).id);
          default: throw new IllegalArgumentException(call.getFunctionName());
        }
      default:
        throw new IllegalArgumentException(exp.toString());
    }
  }

  /** An in-memory result set; once closed, every read fails. */
  public static final class Rows implements ResultSet<ResultAccess> {
    private final List<String> columns;
    private final List<List<Object>> rows;
    /**
     * Starts at 0, before the first row; row n lives at list index n - 1.
     */
    private int cursor;
    private boolean closed;

    public Rows(List<String> columns, List<List<Object>> rows) {
      this.columns = columns;
      this.rows = rows;
    }

    /**
     * Only a closed set gives PgqlException; reading at cursor 0 or past the last row throws
     * IndexOutOfBoundsException from the list instead.
     */
    private List<Object> row() throws PgqlException {
      if (closed) {
        throw new PgqlException("result set is closed");
      }
      return rows.get(cursor - 1);
    }

    public boolean next() {
      cursor++;
      // The cursor advances even past the end or after close, so beforeFirst or absolute is needed
      // to get back onto a row.
      return !closed && cursor <= rows.size();
    }

    public void beforeFirst() { cursor = 0; }
    /**
     * The cursor moves even when r is out of range, and the return value tells whether it now sits
     * on a row; the int cast truncates r beyond int range.
     */
    public boolean absolute(long r) { cursor = (int) r; return cursor >= 1 && cursor <= rows.size(); }
    public void close() { closed = true; }

    public ResultSetMetaData getMetaData() {
      return new ResultSetMetaData() {
        public int getColumnCount() { return columns.size(); }
        public String getColumnName(int idx) { return columns.get(idx - 1); }
      };
    }

    public Object getObject(int idx) throws PgqlException { return row().get(idx - 1); }
    /**
     * Names match exactly; an unknown name gives indexOf -1, so getObject(0) reads index -1 and
     * throws IndexOutOfBoundsException.
     */
    public Object getObject(String name) throws PgqlException { return getObject(columns.indexOf(name) + 1); }
    public String getString(String name) throws PgqlException { return (String) getObject(name); }
    public Boolean getBoolean(String name) throws PgqlException { return (Boolean) getObject(name); }
    @SuppressWarnings("unchecked")
    public Set<String> getVertexLabels(String name) throws PgqlException { return (Set<String>) getObject(name); }
    /**
     * Iteration is unsupported, so consumers must walk rows with next or absolute.
     */
    public Iterator<ResultAccess> iterator() { throw new UnsupportedOperationException(); }
  }
}
