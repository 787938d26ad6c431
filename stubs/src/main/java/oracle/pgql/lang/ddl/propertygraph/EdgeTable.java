/*
 * Stand-in for the PGQL parser library (which cannot be had): an edge table of a CREATE PROPERTY GRAPH
 * statement: SOURCE [KEY (..) REFERENCES] vt [(..)] DESTINATION [KEY (..) REFERENCES] vt [(..)].
 */
package oracle.pgql.lang.ddl.propertygraph;

import java.util.List;

import oracle.pgql.lang.ir.PgqlUtils;
import oracle.pgql.lang.ir.SchemaQualifiedName;

public class EdgeTable extends ElementTable {

  private final VertexTable sourceVertexTable;

  private final Key edgeSourceKey;

  private final Key sourceVertexKey;

  private final VertexTable destinationVertexTable;

  private final Key edgeDestinationKey;

  private final Key destinationVertexKey;

  public EdgeTable(SchemaQualifiedName tableName, String tableAlias, Key key, VertexTable sourceVertexTable,
      Key edgeSourceKey, Key sourceVertexKey, VertexTable destinationVertexTable, Key edgeDestinationKey,
      Key destinationVertexKey, List<Label> labels) {
    super(tableName, tableAlias, key, labels);
    this.sourceVertexTable = sourceVertexTable;
    this.edgeSourceKey = edgeSourceKey;
    this.sourceVertexKey = sourceVertexKey;
    this.destinationVertexTable = destinationVertexTable;
    this.edgeDestinationKey = edgeDestinationKey;
    this.destinationVertexKey = destinationVertexKey;
  }

  public VertexTable getSourceVertexTable() {
    return sourceVertexTable;
  }

  /**
   * The edge table's columns of SOURCE KEY (..) REFERENCES; null when not given.
   */
  public Key getEdgeSourceKey() {
    return edgeSourceKey;
  }

  /**
   * The vertex table's columns after the source table name; null when not given.
   */
  public Key getSourceVertexKey() {
    return sourceVertexKey;
  }

  public VertexTable getDestinationVertexTable() {
    return destinationVertexTable;
  }

  public Key getEdgeDestinationKey() {
    return edgeDestinationKey;
  }

  public Key getDestinationVertexKey() {
    return destinationVertexKey;
  }

  private static String reference(VertexTable table, Key edgeKey, Key vertexKey) {
    return (edgeKey == null ? "" : "KEY " + edgeKey + " REFERENCES ") + PgqlUtils.printIdentifier(table.getTableAlias())
        + (vertexKey == null ? "" : " " + vertexKey);
  }

  @Override
  public String toString() {
    return printHead() + " SOURCE " + reference(sourceVertexTable, edgeSourceKey, sourceVertexKey)
        + " DESTINATION " + reference(destinationVertexTable, edgeDestinationKey, destinationVertexKey)
        + printLabels();
  }
}
