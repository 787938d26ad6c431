/*
 * Stand-in for the PGQL parser library (which cannot be had): a vertex or edge table of a CREATE
 * PROPERTY GRAPH statement.
 */
package oracle.pgql.lang.ddl.propertygraph;

import java.util.List;
import java.util.stream.Collectors;

import oracle.pgql.lang.ir.PgqlUtils;
import oracle.pgql.lang.ir.SchemaQualifiedName;

public abstract class ElementTable {

  private final SchemaQualifiedName tableName;

  private final String tableAlias;

  private final Key key;

  private final List<Label> labels;

  protected ElementTable(SchemaQualifiedName tableName, String tableAlias, Key key, List<Label> labels) {
    this.tableName = tableName;
    this.tableAlias = tableAlias;
    this.key = key;
    this.labels = labels;
  }

  public SchemaQualifiedName getTableName() {
    return tableName;
  }

  /**
   * The name after AS, else the table name without schema.
   */
  public String getTableAlias() {
    return tableAlias;
  }

  /**
   * Null when no KEY was given.
   */
  public Key getKey() {
    return key;
  }

  public List<Label> getLabels() {
    return labels;
  }

  protected String printHead() {
    return tableName + " AS " + PgqlUtils.printIdentifier(tableAlias) + (key == null ? "" : " KEY " + key);
  }

  protected String printLabels() {
    return labels.stream().map(l -> " " + l).collect(Collectors.joining());
  }
}
