package oracle.pg.rdbms.pgql;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import oracle.gvt.models.GraphSchema;
import oracle.gvt.models.PropertySchema;
import oracle.gvt.models.SchemaEdge;
import oracle.gvt.models.SchemaVertex;
import oracle.pg.rdbms.pgql.pgview.metadata.Column;
import oracle.pg.rdbms.pgql.pgview.metadata.EdgeTable;
import oracle.pg.rdbms.pgql.pgview.metadata.Label;
import oracle.pg.rdbms.pgql.pgview.metadata.MetadataConnector;
import oracle.pg.rdbms.pgql.pgview.metadata.Property;
import oracle.pg.rdbms.pgql.pgview.metadata.VertexTable;

/**
 * Provides schema information (labels and properties)
 */
public class PgqlGraphSchema {

  /**
   * Maps Oracle Database types to general types
   * 
   * @return mapped type
   */
  private static String mapOracleType(String type) {
    // A null type and any type not listed here map to "string". Matching ignores case.
    if (type == null) {
      return "string";
    }
    switch (type.toUpperCase()) {
      case "NUMBER":
      case "BINARY_FLOAT":
      case "BINARY_DOUBLE":
      case "FLOAT":
      case "DECIMAL":
      case "INTEGER":
      case "INT":
      case "SMALLINT":
        return "number";
      case "BOOLEAN":
        return "boolean";
      default:
        return "string";
    }
  }

  /**
   * Gets the graph schema
   * 
   * @return graph schema
   */
  public static GraphSchema getGraphSchema(Connection conn, String schemaName, String graphName) {
    // This is filled in the vertex loop and read in the edge loop to resolve source and target
    // labels, so the vertex loop must run first.
    Map<String, String> vertexElementTableToLabel = new HashMap<>();

    GraphSchema schema = new GraphSchema();
    MetadataConnector connector = new MetadataConnector(conn, schemaName, graphName, 1000);
    Map<String, VertexTable> vertexTables = connector.getVertexTables(); // vertex element tables

    Set<String> vertexElementTables = vertexTables.keySet(); // get element table names from
                                                             // metadata tables
    for (String vertexElementTable : vertexElementTables) {
      SchemaVertex schemaVertex = new SchemaVertex();
      VertexTable table = vertexTables.get(vertexElementTable);
      Set<Label> labelsFromTable = table.getLabels();
      /*
       * Note: We just treat a vertex table as a single vertex, even if it has multiple
       * labels.
       */
      for (Label labelFromTable : labelsFromTable) {
        String label = labelFromTable.getLabel(); // get label from element table label
        // When a table has several labels, the entry put last stays. Which one that is follows the
        // label set's iteration order.
        vertexElementTableToLabel.put(vertexElementTable, label);
        // All labels of one table are collected on the same SchemaVertex.
        schemaVertex.addLabelsItem(label);

        Set<String> properties = connector.getVertexPropertiesForLabel(label);
        for (String property : properties) {
          PropertySchema propertySchema = new PropertySchema();
          Property column = labelFromTable.getProperty(property);
          propertySchema.setName(column.getName()); // setname with property name
          propertySchema.setActualDataType(column.getType()); // set actual data type with property
                                                              // db type

          propertySchema.setDataType(mapOracleType(column.getType()));
          propertySchema.addLimitsItem(column.getColumn().getLength()); // set size with length of
                                                                        // string property
          propertySchema.mandatory(column.getColumn().isMandatory());
          schemaVertex.addPropertiesItem(propertySchema);
        }
      }
      schema.addVerticesItem(schemaVertex);
    }

    Map<String, EdgeTable> edgeTables = connector.getEdgeTables(); // edge element tables
    Set<String> edgeLabels = edgeTables.keySet(); // get edge element table names
    for (String edgeLabel : edgeLabels) {
      EdgeTable table = edgeTables.get(edgeLabel);

      Set<Label> labelsFromTable = table.getLabels();
      for (Label labelFromTable : labelsFromTable) {
        // Unlike vertices, each edge label gets its own SchemaEdge, even when labels share a
        // table.
        SchemaEdge schemaEdge = new SchemaEdge();
        String label = labelFromTable.getLabel();
        Set<String> properties = connector.getEdgePropertiesForLabel(label);

        schemaEdge.addLabelsItem(label);
        for (String property : properties) {
          PropertySchema propertySchema = new PropertySchema();
          Column column = labelFromTable.getProperty(property).getColumn();
          propertySchema.setName(property); // set name with property name
          propertySchema.setActualDataType(column.getType()); // set actual data type with property
                                                              // db type
          propertySchema.setDataType(mapOracleType(column.getType())); // set general data type with
                                                                       // property general type
          propertySchema.addLimitsItem(column.getLength()); // set size with length of string
                                                            // property
          propertySchema.mandatory(column.isMandatory());
          schemaEdge.addPropertiesItem(propertySchema);
        }

        // If the source or destination table received no entry in the vertex loop, get returns
        // null and null is added as the vertex label.
        String sourceTable = vertexElementTableToLabel.get(table.getSource()); // map element table
                                                                               // to label
        String targetTable = vertexElementTableToLabel.get(table.getDestination()); // map element
                                                                                    // table to
                                                                                    // label
        schemaEdge.addSourceVertexLabelsItem(sourceTable); // set source vertex labels items with
                                                           // source vertex label
        schemaEdge.addTargetVertexLabelsItem(targetTable);
        schema.addEdgesItem(schemaEdge); // set edges items with edge
      }
    }

    return schema;
  }
}
