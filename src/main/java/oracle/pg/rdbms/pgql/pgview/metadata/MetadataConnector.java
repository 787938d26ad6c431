package oracle.pg.rdbms.pgql.pgview.metadata;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.pg.rdbms.pgql.PgqlToSqlException;
import oracle.pgql.lang.ir.SchemaQualifiedName;

/**
 * Reads the metadata of a graph defined on database tables: its element tables from
 * {@code <G>_ELEM_TABLE$}, their labels from {@code <G>_LABEL$}, the label properties from
 * {@code <G>_PROPERTY$}, and the column types from the {@code SYS.ALL_TAB_COLUMNS} dictionary
 * view. Everything is read once, when the connector is created.
 */
public class MetadataConnector {

  static final String ELEM_TABLE_SUFFIX = "_ELEM_TABLE$";

  static final String LABEL_SUFFIX = "_LABEL$";

  static final String PROPERTY_SUFFIX = "_PROPERTY$";

  private static final String ELEM_TABLE_QUERY = "SELECT ET_NAME, ET_TYPE, SCHEMA_NAME, TABLE_NAME, KEY_COLUMNS,"
      + " SRC_ET_NAME, SRC_KEY_COLUMNS, SRC_REF_COLUMNS, DST_ET_NAME, DST_KEY_COLUMNS, DST_REF_COLUMNS FROM %s";

  private static final String LABEL_QUERY = "SELECT ET_NAME, LABEL_NAME FROM %s";

  private static final String PROPERTY_QUERY = "SELECT ET_NAME, LABEL_NAME, PROPERTY_NAME, COLUMN_NAME FROM %s";

  private static final String COLUMNS_QUERY = "SELECT COLUMN_NAME, DATA_TYPE, DATA_LENGTH, NULLABLE"
      + " FROM SYS.ALL_TAB_COLUMNS WHERE OWNER = ? AND TABLE_NAME = ? ORDER BY COLUMN_ID";

  private final String schemaName;

  private final String graphName;

  private final Map<String, VertexTable> vertexTables = new LinkedHashMap<>();

  private final Map<String, EdgeTable> edgeTables = new LinkedHashMap<>();

  /**
   * Properties are kept as (label, property, column) until the columns are read.
   */
  private final Map<ElementTable, List<String[]>> propertyColumns = new LinkedHashMap<>();

  /**
   * Reads the metadata of the graph.
   *
   * @param conn       the connection to read with
   * @param schemaName the owner of the graph; null for the connection's schema
   * @param graphName  the graph
   * @param fetchSize  the number of rows fetched at a time
   * @throws PgqlToSqlException if the metadata cannot be read, e.g. when the graph does not exist
   */
  public MetadataConnector(Connection conn, String schemaName, String graphName, int fetchSize) {
    this.graphName = graphName;
    try {
      this.schemaName = schemaName == null ? conn.getSchema() : schemaName;
      try (Statement stmt = conn.createStatement()) {
        stmt.setFetchSize(fetchSize);
        readElementTables(stmt);
        readLabels(stmt);
        readProperties(stmt);
      }
      readColumns(conn);
    } catch (SQLException e) {
      throw new PgqlToSqlException(e);
    }
  }

  private String metadataTable(String suffix) {
    return new SchemaQualifiedName(schemaName, graphName + suffix).toString();
  }

  private static List<String> columnList(String columns) {
    return columns == null ? Collections.emptyList() : Arrays.asList(columns.split(","));
  }

  private void readElementTables(Statement stmt) throws SQLException {
    try (ResultSet rs = stmt.executeQuery(String.format(ELEM_TABLE_QUERY, metadataTable(ELEM_TABLE_SUFFIX)))) {
      while (rs.next()) {
        String name = rs.getString(1);
        if ("VERTEX".equals(rs.getString(2))) {
          vertexTables.put(name, new VertexTable(name, rs.getString(3), rs.getString(4), columnList(rs.getString(5))));
        } else {
          edgeTables.put(name, new EdgeTable(name, rs.getString(3), rs.getString(4), columnList(rs.getString(5)),
              rs.getString(6), columnList(rs.getString(7)), columnList(rs.getString(8)), rs.getString(9),
              columnList(rs.getString(10)), columnList(rs.getString(11))));
        }
      }
    }
  }

  private ElementTable elementTable(String name) {
    ElementTable table = vertexTables.get(name);
    return table == null ? edgeTables.get(name) : table;
  }

  private void readLabels(Statement stmt) throws SQLException {
    try (ResultSet rs = stmt.executeQuery(String.format(LABEL_QUERY, metadataTable(LABEL_SUFFIX)))) {
      while (rs.next()) {
        ElementTable table = elementTable(rs.getString(1));
        if (table != null) {
          table.getLabelMap().put(rs.getString(2), new Label(rs.getString(2)));
        }
      }
    }
  }

  private void readProperties(Statement stmt) throws SQLException {
    try (ResultSet rs = stmt.executeQuery(String.format(PROPERTY_QUERY, metadataTable(PROPERTY_SUFFIX)))) {
      while (rs.next()) {
        ElementTable table = elementTable(rs.getString(1));
        if (table != null) {
          propertyColumns.computeIfAbsent(table, t -> new ArrayList<>())
              .add(new String[] { rs.getString(2), rs.getString(3), rs.getString(4) });
        }
      }
    }
  }

  private void readColumns(Connection conn) throws SQLException {
    try (PreparedStatement ps = conn.prepareStatement(COLUMNS_QUERY)) {
      for (ElementTable table : allTables()) {
        ps.setString(1, table.getSchemaName());
        ps.setString(2, table.getTableName());
        try (ResultSet rs = ps.executeQuery()) {
          while (rs.next()) {
            int length = rs.getInt(3);
            Integer limit = rs.wasNull() ? null : length;
            table.getColumns().put(rs.getString(1),
                new Column(rs.getString(1), rs.getString(2), limit, "N".equals(rs.getString(4))));
          }
        }
        for (String[] p : propertyColumns.getOrDefault(table, Collections.emptyList())) {
          Label label = table.getLabel(p[0]);
          if (label != null) {
            label.getProperties().put(p[1], new Property(p[1], table.getColumns().get(p[2])));
          }
        }
      }
    }
  }

  private List<ElementTable> allTables() {
    List<ElementTable> tables = new ArrayList<>(vertexTables.values());
    tables.addAll(edgeTables.values());
    return tables;
  }

  /**
   * The vertex element tables, keyed by element table name, in the order they were defined.
   */
  public Map<String, VertexTable> getVertexTables() {
    return vertexTables;
  }

  /**
   * The edge element tables, keyed by element table name, in the order they were defined.
   */
  public Map<String, EdgeTable> getEdgeTables() {
    return edgeTables;
  }

  /**
   * The names of the properties the label has in any vertex table.
   */
  public Set<String> getVertexPropertiesForLabel(String label) {
    return propertiesForLabel(vertexTables.values(), label);
  }

  /**
   * The names of the properties the label has in any edge table.
   */
  public Set<String> getEdgePropertiesForLabel(String label) {
    return propertiesForLabel(edgeTables.values(), label);
  }

  private static Set<String> propertiesForLabel(Iterable<? extends ElementTable> tables, String label) {
    Set<String> properties = new LinkedHashSet<>();
    for (ElementTable table : tables) {
      Label l = table.getLabel(label);
      if (l != null) {
        properties.addAll(l.getProperties().keySet());
      }
    }
    return properties;
  }

  /**
   * The database type of the column behind a property of a vertex table, in any of its labels;
   * null if the table has no such property.
   */
  public String getColumnTypeForVertexProperty(String table, String property) {
    return columnType(vertexTables.get(table), property);
  }

  /**
   * The database type of the column behind a property of an edge table; null if the table has no
   * such property.
   */
  public String getColumnTypeForEdgeProperty(String table, String property) {
    return columnType(edgeTables.get(table), property);
  }

  private static String columnType(ElementTable table, String property) {
    if (table == null) {
      return null;
    }
    for (Label label : table.getLabels()) {
      Property p = label.getProperty(property);
      if (p != null) {
        return p.getType();
      }
    }
    return null;
  }
}
