/*
 * Records or removes a graph defined on database tables by creating or dropping its three metadata
 * tables. createPg checks that the graph is new, resolves every element table against the
 * dictionary (the table, its columns and its key), works out the rows of all three metadata
 * tables, and only then creates the tables and inserts the rows. dropPg checks that the graph
 * exists and drops the three tables. SUFFIXES, COLUMNS and the row lists in createPg are parallel:
 * index i picks one metadata table's name suffix, column layout and rows.
 */
package oracle.pg.rdbms.pgql.pgview;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import oracle.pg.rdbms.pgql.PgqlToSqlException;
import oracle.pgql.lang.ddl.propertygraph.CreatePropertyGraph;
import oracle.pgql.lang.ddl.propertygraph.EdgeTable;
import oracle.pgql.lang.ddl.propertygraph.ElementTable;
import oracle.pgql.lang.ddl.propertygraph.Key;
import oracle.pgql.lang.ddl.propertygraph.Label;
import oracle.pgql.lang.ddl.propertygraph.Property;
import oracle.pgql.lang.ddl.propertygraph.VertexTable;
import oracle.pgql.lang.ir.QueryExpression;
import oracle.pgql.lang.ir.SchemaQualifiedName;

/**
 * Runs CREATE and DROP PROPERTY GRAPH for a graph defined on database tables: the graph is the
 * set of its metadata tables {@code <G>_ELEM_TABLE$} (element tables, their base tables and keys),
 * {@code <G>_LABEL$} (labels per element table) and {@code <G>_PROPERTY$} (properties per label and
 * the column behind each), which {@link PgViewMetadataInformation} and the metadata connector read.
 * Table and column names are taken as written, else in upper case, as the dictionary knows them.
 */
public class PgViewDdlExecution {

  /**
   * Index 0 also marks a graph as existing: graphExists looks only for the table with this suffix.
   */
  private static final String[] SUFFIXES = { "_ELEM_TABLE$", "_LABEL$", "_PROPERTY$" };

  /**
   * The insert in createPg counts placeholders as the number of comma-separated parts of each
   * entry: 11, 3 and 4. A column definition with a comma of its own, such as a precision and
   * scale, would add one placeholder.
   */
  private static final String[] COLUMNS = {
    "ET_NAME VARCHAR2(128), ET_TYPE VARCHAR2(6), SCHEMA_NAME VARCHAR2(128), TABLE_NAME VARCHAR2(128),"
        + " KEY_COLUMNS VARCHAR2(4000), SRC_ET_NAME VARCHAR2(128), SRC_KEY_COLUMNS VARCHAR2(4000),"
        + " SRC_REF_COLUMNS VARCHAR2(4000), DST_ET_NAME VARCHAR2(128), DST_KEY_COLUMNS VARCHAR2(4000),"
        + " DST_REF_COLUMNS VARCHAR2(4000)",
    "LABEL_NAME VARCHAR2(128), ET_NAME VARCHAR2(128), ET_TYPE VARCHAR2(6)",
    "PROPERTY_NAME VARCHAR2(128), LABEL_NAME VARCHAR2(128), ET_NAME VARCHAR2(128), COLUMN_NAME VARCHAR2(128)" };

  /**
   * Owner and name must match exactly, so resolve tries the name as written and then in upper
   * case.
   */
  private static final String TABLE_QUERY = "SELECT TABLE_NAME FROM SYS.ALL_TABLES WHERE OWNER = ? AND TABLE_NAME = ?";

  private static final String COLUMNS_QUERY =
      "SELECT COLUMN_NAME FROM SYS.ALL_TAB_COLUMNS WHERE OWNER = ? AND TABLE_NAME = ? ORDER BY COLUMN_ID";

  private final Connection conn;

  public PgViewDdlExecution(Connection conn) {
    this.conn = conn;
  }

  /**
   * An element table as recorded: base table and its columns, key columns.
   */
  private static final class Resolved {
    /**
     * Schema and table name as the dictionary spells them, which may be upper-cased from the
     * statement.
     */
    private String schema;
    private String table;
    /**
     * Column names in COLUMN_ID order, spelled as the dictionary has them; column() checks names
     * against this list.
     */
    private List<String> columns;
    /**
     * Key columns in key order, from the explicit KEY or else from the primary key.
     */
    private List<String> key;
  }

  /**
   * Records the graph in its metadata tables.
   *
   * @throws PgqlToSqlException if the graph exists already, or a table, column or key is unknown
   */
  public void createPg(CreatePropertyGraph cpg) throws SQLException {
    // A graph name without a schema falls back to the connection's schema, which is also used for
    // unqualified element tables.
    String schema = schemaOf(cpg.getGraphName());
    String graph = cpg.getGraphName().getName();
    if (graphExists(schema, graph)) {
      throw new PgqlToSqlException("graph " + cpg.getGraphName() + " already exists");
    }
    // Every table is resolved before any row is built, because an edge row needs the resolved keys
    // of its vertex tables. A repeated alias keeps the later table's resolution.
    Map<String, Resolved> resolved = new LinkedHashMap<>();
    for (ElementTable table : elementTables(cpg)) {
      resolved.put(table.getTableAlias(), resolve(table, schema));
    }
    // all rows are worked out before the tables are made, so a graph is recorded whole or not at all
    List<List<List<String>>> rows = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    for (ElementTable table : elementTables(cpg)) {
      Resolved r = resolved.get(table.getTableAlias());
      // The type strings fit the VARCHAR2(6) of ET_TYPE.
      String type = table instanceof VertexTable ? "VERTEX" : "EDGE";
      // Key columns are stored comma-joined; the metadata connector splits them on commas.
      List<String> elem = new ArrayList<>(List.of(table.getTableAlias(), type, r.schema, r.table, String.join(",", r.key)));
      if (table instanceof EdgeTable) {
        EdgeTable edge = (EdgeTable) table;
        // Each end adds three values (vertex alias, edge columns, vertex columns), so an edge row
        // has 5 + 3 + 3 = 11 values, one for each ET column.
        elem.addAll(end(r, edge.getEdgeSourceKey(), edge.getSourceVertexKey(),
            resolved.get(edge.getSourceVertexTable().getTableAlias()), edge.getSourceVertexTable()));
        elem.addAll(end(r, edge.getEdgeDestinationKey(), edge.getDestinationVertexKey(),
            resolved.get(edge.getDestinationVertexTable().getTableAlias()), edge.getDestinationVertexTable()));
      } else {
        // A vertex row gets six nulls for the SRC_ and DST_ columns, so every row still has 11
        // values.
        elem.addAll(Collections.nCopies(6, null));
      }
      rows.get(0).add(elem);
      for (Label l : table.getLabels()) {
        rows.get(1).add(List.of(l.getName(), table.getTableAlias(), type));
        for (Map.Entry<String, String> p : properties(l, r).entrySet()) {
          // One property row per label and property: property, label, alias and column.
          rows.get(2).add(List.of(p.getKey(), l.getName(), table.getTableAlias(), p.getValue()));
        }
      }
    }
    try (Statement stmt = conn.createStatement()) {
      for (int i = 0; i < SUFFIXES.length; i++) {
        stmt.execute("CREATE TABLE " + metadataTable(schema, graph, SUFFIXES[i]) + " (" + COLUMNS[i] + ")");
      }
    }
    // For example, the label table gets "VALUES (?, ?, ?)", since its layout has 3 parts.
    for (int i = 0; i < SUFFIXES.length; i++) {
      String sql = "INSERT INTO " + metadataTable(schema, graph, SUFFIXES[i]) + " VALUES ("
          + String.join(", ", Collections.nCopies(COLUMNS[i].split(",").length, "?")) + ")";
      try (PreparedStatement ps = conn.prepareStatement(sql)) {
        for (List<String> row : rows.get(i)) {
          for (int j = 0; j < row.size(); j++) {
            ps.setString(j + 1, row.get(j));
          }
          // One insert per row, with the statement reused across rows.
          ps.executeUpdate();
        }
      }
    }
  }

  /**
   * Removes the metadata tables of the graph; the tables it was defined on stay.
   *
   * @throws PgqlToSqlException if there is no such graph
   */
  public void dropPg(SchemaQualifiedName graphName) throws SQLException {
    String schema = schemaOf(graphName);
    // Existence is judged only by the element table; the label and property tables are not
    // checked.
    if (!graphExists(schema, graphName.getName())) {
      throw new PgqlToSqlException("graph " + graphName + " does not exist");
    }
    // The tables are dropped in suffix order, and the first DROP that fails throws and leaves the
    // rest in place.
    try (Statement stmt = conn.createStatement()) {
      for (String suffix : SUFFIXES) {
        stmt.execute("DROP TABLE " + metadataTable(schema, graphName.getName(), suffix));
      }
    }
  }

  private String schemaOf(SchemaQualifiedName name) throws SQLException {
    return name.getSchemaName() == null ? conn.getSchema() : name.getSchemaName();
  }

  private static String metadataTable(String schema, String graph, String suffix) {
    return new SchemaQualifiedName(schema, graph + suffix).toString();
  }

  private boolean graphExists(String schema, String graph) throws SQLException {
    // True when at least one dictionary row matches.
    return lookUp(TABLE_QUERY, schema, graph + SUFFIXES[0]).size() > 0;
  }

  /**
   * Binds the schema and table to the query's two parameters and returns the first column of every
   * row, or an empty list.
   */
  private List<String> lookUp(String query, String schema, String table) throws SQLException {
    List<String> names = new ArrayList<>();
    try (PreparedStatement ps = conn.prepareStatement(query)) {
      ps.setString(1, schema);
      ps.setString(2, table);
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) {
          names.add(rs.getString(1));
        }
      }
    }
    return names;
  }

  private static List<ElementTable> elementTables(CreatePropertyGraph cpg) {
    // Vertex tables come first, then edge tables; this order fixes the order of the rows in the
    // metadata tables.
    List<ElementTable> tables = new ArrayList<>(cpg.getVertexTables());
    tables.addAll(cpg.getEdgeTables());
    return tables;
  }

  private Resolved resolve(ElementTable table, String graphSchema) throws SQLException {
    Resolved r = new Resolved();
    String schema = table.getTableName().getSchemaName() == null ? graphSchema : table.getTableName().getSchemaName();
    String name = table.getTableName().getName();
    // The first spelling found wins. For example, hr.Persons tries (hr, Persons) and then (HR,
    // PERSONS).
    for (String[] candidate : new String[][] { { schema, name }, { schema.toUpperCase(), name.toUpperCase() } }) {
      if (!lookUp(TABLE_QUERY, candidate[0], candidate[1]).isEmpty()) {
        r.schema = candidate[0];
        r.table = candidate[1];
        break;
      }
    }
    if (r.table == null) {
      throw new PgqlToSqlException("table " + table.getTableName() + " does not exist");
    }
    r.columns = lookUp(COLUMNS_QUERY, r.schema, r.table);
    // An explicit KEY is checked column by column; otherwise the primary key is used.
    if (table.getKey() != null) {
      r.key = columns(table.getKey(), r);
    } else {
      r.key = new ArrayList<>();
      try (ResultSet rs = conn.getMetaData().getPrimaryKeys(null, r.schema, r.table)) {
        // Sorting by KEY_SEQ puts a composite key's columns in key order, whatever order the
        // result set gives.
        Map<Short, String> byPosition = new TreeMap<>();
        while (rs.next()) {
          byPosition.put(rs.getShort("KEY_SEQ"), rs.getString("COLUMN_NAME"));
        }
        r.key.addAll(byPosition.values());
      }
      // A table with neither a KEY nor a primary key cannot be recorded.
      if (r.key.isEmpty()) {
        throw new PgqlToSqlException("table " + table.getTableName() + " has no primary key; give a KEY");
      }
    }
    return r;
  }

  private static String column(String name, Resolved r) {
    // An exact match is tried first, then upper case; for example, "name" becomes NAME when only
    // NAME exists.
    if (r.columns.contains(name)) {
      return name;
    }
    if (r.columns.contains(name.toUpperCase())) {
      return name.toUpperCase();
    }
    throw new PgqlToSqlException("column " + name + " does not exist in table " + r.table);
  }

  private static List<String> columns(Key key, Resolved r) {
    return key.getColumnNames().stream().map(c -> column(c, r)).collect(Collectors.toList());
  }

  /**
   * The element table, edge key columns and vertex key columns of one end of an edge. Without an edge key, the edge table's one foreign key to the vertex
   * table gives both.
   */
  private List<String> end(Resolved edge, Key edgeKey, Key vertexKey, Resolved vertex, VertexTable vertexTable)
      throws SQLException {
    List<String> edgeColumns;
    List<String> vertexColumns;
    if (edgeKey != null) {
      edgeColumns = columns(edgeKey, edge);
      // A missing vertex KEY falls back to the vertex table's own key, as resolved.
      vertexColumns = vertexKey == null ? vertex.key : columns(vertexKey, vertex);
    } else {
      edgeColumns = new ArrayList<>();
      vertexColumns = new ArrayList<>();
      // Distinct foreign key names are counted because a composite foreign key yields several
      // column pairs but one name.
      Set<String> foreignKeys = new HashSet<>();
      try (ResultSet rs = conn.getMetaData().getImportedKeys(null, edge.schema, edge.table)) {
        while (rs.next()) {
          // The match uses the resolved spellings of the vertex table's schema and name.
          if (vertex.table.equals(rs.getString("PKTABLE_NAME")) && vertex.schema.equals(rs.getString("PKTABLE_SCHEM"))) {
            foreignKeys.add(rs.getString("FK_NAME"));
            edgeColumns.add(rs.getString("FKCOLUMN_NAME"));
            vertexColumns.add(rs.getString("PKCOLUMN_NAME"));
          }
        }
      }
      // When both ends of an edge refer to the same table through two foreign keys, the count is
      // 2, so each end then needs an explicit KEY.
      if (foreignKeys.size() != 1) {
        throw new PgqlToSqlException("no KEY and not exactly one foreign key from " + edge.table + " to " + vertex.table);
      }
    }
    // The three values fill SRC_ET_NAME, SRC_KEY_COLUMNS and SRC_REF_COLUMNS, or the DST_
    // equivalents.
    return List.of(vertexTable.getTableAlias(), String.join(",", edgeColumns), String.join(",", vertexColumns));
  }

  /**
   * The property names of a label and the column behind each. Without a PROPERTIES clause, all
   * columns are properties.
   */
  private static Map<String, String> properties(Label label, Resolved r) {
    Map<String, String> properties = new LinkedHashMap<>();
    if (label.getProperties() == null) {
      // Names in the EXCEPT list are checked like any column, so an unknown one throws.
      List<String> except = label.getPropertiesAreAllColumnsExcept() == null ? List.of()
          : label.getPropertiesAreAllColumnsExcept().stream().map(c -> column(c, r)).collect(Collectors.toList());
      // Each property takes its column's name, in table column order.
      r.columns.stream().filter(c -> !except.contains(c)).forEach(c -> properties.put(c, c));
      return properties;
    }
    for (Property p : label.getProperties()) {
      // Only a plain column reference can back a property; any other expression is rejected.
      if (!(p.getValueExpression() instanceof QueryExpression.VarRef)) {
        throw new PgqlToSqlException("property " + p.getPropertyName() + " must be a column");
      }
      String column = column(((QueryExpression.VarRef) p.getValueExpression()).getVariable().getName(), r);
      // A repeated property name keeps its first position but takes the later column.
      properties.put(p.getPropertyName(), column);
    }
    return properties;
  }
}
