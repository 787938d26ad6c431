package oracle.pg.rdbms.pgql.pgview.metadata;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A vertex or edge element table of a graph: its name in the graph, the database table it is
 * defined on, its key columns and its labels.
 */
public abstract class ElementTable {

  private final String name;

  private final String schemaName;

  private final String tableName;

  private final List<String> keyColumns;

  private final Map<String, Label> labels = new LinkedHashMap<>();

  private final Map<String, Column> columns = new LinkedHashMap<>();

  protected ElementTable(String name, String schemaName, String tableName, List<String> keyColumns) {
    this.name = name;
    this.schemaName = schemaName;
    this.tableName = tableName;
    this.keyColumns = keyColumns;
  }

  /**
   * The element table name (its alias in CREATE PROPERTY GRAPH).
   */
  public String getName() {
    return name;
  }

  /**
   * The owner of the database table.
   */
  public String getSchemaName() {
    return schemaName;
  }

  /**
   * The name of the database table.
   */
  public String getTableName() {
    return tableName;
  }

  public List<String> getKeyColumns() {
    return keyColumns;
  }

  public Set<Label> getLabels() {
    return new LinkedHashSet<>(labels.values());
  }

  /**
   * The label of that name; null if the table has none of that name.
   */
  public Label getLabel(String label) {
    return labels.get(label);
  }

  Map<String, Label> getLabelMap() {
    return labels;
  }

  /**
   * The columns of the database table, keyed by column name, in table order.
   */
  public Map<String, Column> getColumns() {
    return columns;
  }
}
