/*
 * Turns a parsed PGQL modify query into JDBC DML on the element tables that the metadata connector
 * describes. execute first builds a projection with one column per element id it needs (id_<var>)
 * and one per new property value (v<n>). It then runs that projection as a SELECT through the
 * owning statement, or, when there is no FROM, builds a single row from literals and bind values.
 * Each row is replayed through every modification in order: inserts run once per row, while
 * updates and deletes run once per distinct id. Table and column names come from metadata and are
 * quoted; values and key parts are bound as parameters.
 */
package oracle.pg.rdbms.pgql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import oracle.pg.rdbms.pgql.pgview.metadata.EdgeTable;
import oracle.pg.rdbms.pgql.pgview.metadata.ElementTable;
import oracle.pg.rdbms.pgql.pgview.metadata.Label;
import oracle.pg.rdbms.pgql.pgview.metadata.MetadataConnector;
import oracle.pg.rdbms.pgql.pgview.metadata.Property;
import oracle.pg.rdbms.pgql.pgview.metadata.VertexTable;
import oracle.pgql.lang.PgqlException;
import oracle.pgql.lang.ir.ExpAsVar;
import oracle.pgql.lang.ir.ModifyQuery;
import oracle.pgql.lang.ir.Projection;
import oracle.pgql.lang.ir.QueryExpression;
import oracle.pgql.lang.ir.QueryVariable;
import oracle.pgql.lang.ir.SelectQuery;

/**
 * Runs a PGQL INSERT, UPDATE or DELETE on a graph defined on tables. The FROM and WHERE part runs
 * as a PGQL SELECT of the ids of the elements concerned and of the new property values; each row
 * then changes the tables behind the elements. An id is the element table name followed by the key
 * values in brackets, e.g. PERSONS(1). Deleting a vertex deletes its edges as well.
 */
class PgViewDmlExecution {

  private final PgqlStatement statement;

  private final Connection conn;

  private final MetadataConnector metadata;

  /**
   * Indexed directly by a bind variable's parameter index in constant(), and passed unchanged to
   * the SELECT.
   */
  private final Object[] bindValues;

  PgViewDmlExecution(PgqlStatement statement, Connection conn, MetadataConnector metadata, Object[] bindValues) {
    this.statement = statement;
    this.conn = conn;
    this.metadata = metadata;
    this.bindValues = bindValues;
  }

  /**
   * Applies the modifications and returns the number of vertices and edges inserted, updated or
   * deleted.
   */
  long execute(ModifyQuery query) throws PgqlException, SQLException {
    // columns collects the SELECT projection; valueColumns.get(i) holds the names of modification
    // i's value columns, in the order of its SET properties.
    List<ExpAsVar> columns = new ArrayList<>();
    List<List<String>> valueColumns = new ArrayList<>();
    for (ModifyQuery.Modification m : query.getModifications()) {
      // An inserted edge needs the ids of both endpoints; an inserted vertex needs no id column.
      if (m instanceof ModifyQuery.InsertEdge) {
        ModifyQuery.InsertEdge insert = (ModifyQuery.InsertEdge) m;
        addId(columns, insert.getEdge().getSrc());
        addId(columns, insert.getEdge().getDst());
      } else if (m instanceof ModifyQuery.Update) {
        addId(columns, ((ModifyQuery.Update) m).getElement());
      } else if (m instanceof ModifyQuery.Delete) {
        addId(columns, ((ModifyQuery.Delete) m).getElement());
      }
      List<String> names = new ArrayList<>();
      for (ModifyQuery.SetProperty p : properties(m)) {
        // Each name is taken from the column count at that moment, so names stay unique; for
        // example, with id_x and id_y already present, the first value becomes v2.
        names.add("v" + columns.size());
        columns.add(new ExpAsVar(p.getValue(), names.get(names.size() - 1), false));
      }
      valueColumns.add(names);
    }
    List<Map<String, Object>> rows = new ArrayList<>();
    // Without FROM, only property values can be supplied: any id column, from an edge insert,
    // update or delete, reaches constant() as a function call and throws.
    if (query.getTableExpressions().isEmpty()) {
      Map<String, Object> row = new HashMap<>();
      for (ExpAsVar column : columns) {
        row.put(column.getName(), constant(column.getExp()));
      }
      rows.add(row);
    } else {
      // The SELECT reuses the hints, FROM and WHERE of the modify query and sets no further
      // clauses, so it yields one row per match.
      SelectQuery select = new SelectQuery(query.getHints(), new Projection(false, columns),
          query.getTableExpressions(), query.getWhere(), null, null, null, null, null);
      // All rows are read into memory and the result set is closed before any DML runs, so the
      // matched rows are fixed before the tables change.
      try (PgqlResultSet rs = statement.executeQuery(select, bindValues, 0, -1)) {
        while (rs.next()) {
          Map<String, Object> row = new HashMap<>();
          for (ExpAsVar column : columns) {
            row.put(column.getName(), rs.getObject(column.getName()));
          }
          rows.add(row);
        }
      }
    }
    long count = 0;
    // done holds, for each modification, the ids already updated or deleted, so an element that
    // several rows match is changed once; for example, three rows with id PERSONS(1) yield a
    // single UPDATE.
    List<Set<String>> done = new ArrayList<>();
    query.getModifications().forEach(m -> done.add(new HashSet<>()));
    for (Map<String, Object> row : rows) {
      for (int i = 0; i < query.getModifications().size(); i++) {
        ModifyQuery.Modification m = query.getModifications().get(i);
        // Looks up this modification's values in SET order; the list is empty when it sets no
        // properties.
        List<Object> values = valueColumns.get(i).stream().map(row::get).collect(Collectors.toList());
        if (m instanceof ModifyQuery.InsertVertex) {
          insertVertex((ModifyQuery.InsertVertex) m, values);
          // Adds one per row; the INSERT's own update count is not used.
          count++;
        } else if (m instanceof ModifyQuery.InsertEdge) {
          ModifyQuery.InsertEdge insert = (ModifyQuery.InsertEdge) m;
          // Adds the number of rows the INSERT ... SELECT wrote, which is 0 when either endpoint
          // row is not found.
          count += insertEdge(insert, (String) row.get(idColumn(insert.getEdge().getSrc())),
              (String) row.get(idColumn(insert.getEdge().getDst())), values);
        } else {
          QueryVariable element = m instanceof ModifyQuery.Update ? ((ModifyQuery.Update) m).getElement()
              : ((ModifyQuery.Delete) m).getElement();
          String id = (String) row.get(idColumn(element));
          // Rows whose element id is null are skipped, and Set.add returns false for an id already
          // handled.
          if (id != null && done.get(i).add(id)) {
            count += m instanceof ModifyQuery.Update ? update(id, ((ModifyQuery.Update) m).getProperties(), values)
                : delete(id);
          }
        }
      }
    }
    return count;
  }

  /**
   * Modifications without SET properties, such as deletes, give an empty list and so add no value
   * columns.
   */
  private static List<ModifyQuery.SetProperty> properties(ModifyQuery.Modification m) {
    if (m instanceof ModifyQuery.InsertVertex) {
      return ((ModifyQuery.InsertVertex) m).getProperties();
    } else if (m instanceof ModifyQuery.InsertEdge) {
      return ((ModifyQuery.InsertEdge) m).getProperties();
    } else if (m instanceof ModifyQuery.Update) {
      return ((ModifyQuery.Update) m).getProperties();
    }
    return List.of();
  }

  /**
   * The id_ prefix keeps id columns apart from the v<n> value columns.
   */
  private static String idColumn(QueryVariable variable) {
    return "id_" + variable.getName();
  }

  /**
   * Adds id(variable) to the projection only once, so an element used by several modifications
   * shares one column.
   */
  private static void addId(List<ExpAsVar> columns, QueryVariable variable) {
    String name = idColumn(variable);
    if (columns.stream().noneMatch(c -> c.getName().equals(name))) {
      columns.add(new ExpAsVar(new QueryExpression.FunctionCall("id",
          PgqlUtils.buildList(new QueryExpression.VarRef(variable))), name, false));
    }
  }

  /**
   * The value of a property set without FROM clause: a literal or a bind variable.
   */
  private Object constant(QueryExpression exp) throws PgqlException {
    if (exp instanceof QueryExpression.Constant) {
      return ((QueryExpression.Constant<?>) exp).getValue();
    }
    if (exp instanceof QueryExpression.BindVariable) {
      return bindValues[((QueryExpression.BindVariable) exp).getParameterIndex()];
    }
    throw new PgqlException("without FROM, a property value must be a literal or a bind variable: " + exp);
  }

  /**
   * Doubles any embedded double quote and wraps the name in quotes, so metadata names keep their
   * case and special characters in the SQL.
   */
  private static String quote(String identifier) {
    return "\"" + identifier.replace("\"", "\"\"") + "\"";
  }

  private static String table(ElementTable table) {
    return quote(table.getSchemaName()) + "." + quote(table.getTableName());
  }

  /**
   * True when every requested label is among the table's labels, ignoring case; for an empty
   * request, allMatch gives true for any table.
   */
  private static boolean hasLabels(ElementTable table, List<String> labels) {
    return labels.stream().allMatch(l -> table.getLabels().stream().anyMatch(t -> t.getLabel().equalsIgnoreCase(l)));
  }

  /**
   * The column behind a property in any label of the table.
   */
  private static String column(ElementTable table, String property) throws PgqlException {
    // The first label that has the property with a column wins, so the table's label order decides
    // between properties of the same name; properties without a column are passed over.
    for (Label label : table.getLabels()) {
      for (Property p : label.getProperties().values()) {
        if (p.getName().equalsIgnoreCase(property) && p.getColumn() != null) {
          return p.getColumn().getName();
        }
      }
    }
    throw new PgqlException("no property " + property + " in " + table.getName());
  }

  private static String columns(ElementTable table, List<ModifyQuery.SetProperty> properties) throws PgqlException {
    List<String> columns = new ArrayList<>();
    for (ModifyQuery.SetProperty p : properties) {
      columns.add(quote(column(table, p.getProperty().getPropertyName())));
    }
    return String.join(", ", columns);
  }

  /**
   * Each key column becomes alias + quoted column + " = ?", joined by AND; for example, alias "s."
   * with [ID, ORG] gives s."ID" = ? AND s."ORG" = ?. Callers bind values in keyColumns order.
   */
  private static String keyCondition(List<String> keyColumns, String alias) {
    return keyColumns.stream().map(c -> alias + quote(c) + " = ?").collect(Collectors.joining(" AND "));
  }

  /**
   * Takes the text between the first '(' and the last ')' and splits it on commas, keeping empty
   * parts: PERSONS(1,2) gives ["1","2"] and PERSONS() gives [""]. The parts stay strings and are
   * bound with setObject.
   */
  private static List<Object> keyValues(String id) {
    return List.of((Object[]) id.substring(id.indexOf('(') + 1, id.lastIndexOf(')')).split(",", -1));
  }

  private ElementTable elementTable(String id) throws PgqlException {
    // Without '(' indexOf returns -1, which Math.max turns into 0, so the name is empty, matches
    // no table and throws. Vertex tables are checked before edge tables, so a name present in both
    // resolves to the vertex table.
    String name = id.substring(0, Math.max(id.indexOf('('), 0));
    ElementTable table = metadata.getVertexTables().containsKey(name) ? metadata.getVertexTables().get(name)
        : metadata.getEdgeTables().get(name);
    if (table == null) {
      throw new PgqlException("no element table for id " + id);
    }
    return table;
  }

  /**
   * Binds parameters 1-based in list order, so every caller must build its placeholders in the
   * same order as its list.
   */
  private int run(String sql, List<Object> parameters) throws SQLException {
    try (PreparedStatement ps = conn.prepareStatement(sql)) {
      for (int i = 0; i < parameters.size(); i++) {
        ps.setObject(i + 1, parameters.get(i));
      }
      return ps.executeUpdate();
    }
  }

  private void insertVertex(ModifyQuery.InsertVertex insert, List<Object> values) throws PgqlException, SQLException {
    // Picks the first vertex table, in the map's iteration order, that carries all the labels.
    VertexTable table = null;
    for (VertexTable t : metadata.getVertexTables().values()) {
      if (table == null && hasLabels(t, insert.getLabels())) {
        table = t;
      }
    }
    // An insert without labels is rejected, even though hasLabels would match any table.
    if (table == null || insert.getLabels().isEmpty()) {
      throw new PgqlException("no vertex table has the labels " + insert.getLabels());
    }
    // Without properties, each key column is set to DEFAULT; values is empty here, so no
    // parameters are bound.
    if (insert.getProperties().isEmpty()) {
      run("INSERT INTO " + table(table) + " (" + table.getKeyColumns().stream().map(PgViewDmlExecution::quote)
          .collect(Collectors.joining(", ")) + ") VALUES (" + table.getKeyColumns().stream().map(c -> "DEFAULT")
          .collect(Collectors.joining(", ")) + ")", values);
      return;
    }
    // One placeholder per value, in the same SET order that columns() uses for the column list.
    run("INSERT INTO " + table(table) + " (" + columns(table, insert.getProperties()) + ") VALUES ("
        + values.stream().map(v -> "?").collect(Collectors.joining(", ")) + ")", values);
  }

  /**
   * Inserts the edge with the key values of its source and destination vertices, read from their
   * tables in the same statement.
   */
  private int insertEdge(ModifyQuery.InsertEdge insert, String srcId, String dstId, List<Object> values)
      throws PgqlException, SQLException {
    // Both ids are resolved to tables first, in order to pick an edge table whose source and
    // destination match them.
    ElementTable src = elementTable(srcId);
    ElementTable dst = elementTable(dstId);
    EdgeTable table = null;
    for (EdgeTable t : metadata.getEdgeTables().values()) {
      if (table == null && t.getSource().equals(src.getName()) && t.getDestination().equals(dst.getName())
          && hasLabels(t, insert.getLabels())) {
        table = t;
      }
    }
    if (table == null) {
      throw new PgqlException("no edge table with the labels " + insert.getLabels() + " joins " + src.getName()
          + " to " + dst.getName());
    }
    // targetColumns are the edge table's columns that refer to its endpoints; sourceColumns are
    // the matching columns of the vertex rows aliased s and d, paired by position.
    List<String> targetColumns = new ArrayList<>();
    List<String> sourceColumns = new ArrayList<>();
    for (int i = 0; i < table.getSourceKeyColumns().size(); i++) {
      targetColumns.add(quote(table.getSourceKeyColumns().get(i)));
      sourceColumns.add("s." + quote(table.getSourceVertexKeyColumns().get(i)));
    }
    for (int i = 0; i < table.getDestinationKeyColumns().size(); i++) {
      targetColumns.add(quote(table.getDestinationKeyColumns().get(i)));
      sourceColumns.add("d." + quote(table.getDestinationVertexKeyColumns().get(i)));
    }
    // The statement has the shape INSERT INTO e (refs..., props...) SELECT s.k..., ?... FROM src
    // s, dst d WHERE s.key = ? AND d.key = ?; if a key matches no row, nothing is inserted.
    String sql = "INSERT INTO " + table(table) + " (" + String.join(", ", targetColumns)
        + (values.isEmpty() ? "" : ", " + columns(table, insert.getProperties())) + ") SELECT "
        + String.join(", ", sourceColumns) + values.stream().map(v -> ", ?").collect(Collectors.joining())
        + " FROM " + table(src) + " s, " + table(dst) + " d WHERE " + keyCondition(src.getKeyColumns(), "s.")
        + " AND " + keyCondition(dst.getKeyColumns(), "d.");
    // Parameter order follows the placeholders: property values in the SELECT list, then the
    // source key, then the destination key. For example, values [x] with PERSONS(1) and PERSONS(2)
    // give [x, "1", "2"].
    List<Object> parameters = new ArrayList<>(values);
    parameters.addAll(keyValues(srcId));
    parameters.addAll(keyValues(dstId));
    return run(sql, parameters);
  }

  private int update(String id, List<ModifyQuery.SetProperty> properties, List<Object> values)
      throws PgqlException, SQLException {
    ElementTable table = elementTable(id);
    List<String> assignments = new ArrayList<>();
    for (ModifyQuery.SetProperty p : properties) {
      assignments.add(quote(column(table, p.getProperty().getPropertyName())) + " = ?");
    }
    // The SET placeholders come before the WHERE key placeholders, so the values precede the key
    // parts.
    List<Object> parameters = new ArrayList<>(values);
    parameters.addAll(keyValues(id));
    return run("UPDATE " + table(table) + " SET " + String.join(", ", assignments) + " WHERE "
        + keyCondition(table.getKeyColumns(), ""), parameters);
  }

  private int delete(String id) throws PgqlException, SQLException {
    ElementTable table = elementTable(id);
    List<Object> key = keyValues(id);
    // For a vertex, the edges that refer to it from either end are deleted first, so no edge rows
    // are left pointing at it. An edge table with this vertex table at both ends is handled twice.
    if (table instanceof VertexTable) {
      for (EdgeTable edge : metadata.getEdgeTables().values()) {
        if (edge.getSource().equals(table.getName())) {
          deleteEdges(edge, edge.getSourceKeyColumns(), edge.getSourceVertexKeyColumns(), table, key);
        }
        if (edge.getDestination().equals(table.getName())) {
          deleteEdges(edge, edge.getDestinationKeyColumns(), edge.getDestinationVertexKeyColumns(), table, key);
        }
      }
    }
    // Returns the JDBC update count, normally 1 for an existing key and 0 if the row is already
    // gone.
    return run("DELETE FROM " + table(table) + " WHERE " + keyCondition(table.getKeyColumns(), ""), key);
  }

  private void deleteEdges(EdgeTable edge, List<String> edgeColumns, List<String> vertexColumns, ElementTable vertex,
      List<Object> key) throws SQLException {
    // Deletes edges whose referring columns, taken as a tuple, equal the referenced columns of the
    // vertex row selected by its key; key binds the placeholders of the subquery.
    run("DELETE FROM " + table(edge) + " WHERE (" + edgeColumns.stream().map(PgViewDmlExecution::quote)
        .collect(Collectors.joining(", ")) + ") IN (SELECT " + vertexColumns.stream().map(PgViewDmlExecution::quote)
        .collect(Collectors.joining(", ")) + " FROM " + table(vertex) + " WHERE "
        + keyCondition(vertex.getKeyColumns(), "") + ")", key);
  }
}
