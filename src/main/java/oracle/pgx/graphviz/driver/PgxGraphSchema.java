/*
 * Converts the provider metadata of a partitioned PgxGraph into a GraphSchema model: each vertex
 * provider becomes a SchemaVertex and each edge provider a SchemaEdge, with every property mapped
 * through mapToPropertySchema. Each edge entry also carries the label lists of its source and
 * destination vertex providers, which are looked up by name in the vertex provider map.
 */
package oracle.pgx.graphviz.driver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import oracle.gvt.models.GraphSchema;
import oracle.gvt.models.PropertySchema;
import oracle.gvt.models.SchemaEdge;
import oracle.gvt.models.SchemaVertex;
import oracle.pgx.api.EdgeProviderMetaData;
import oracle.pgx.api.GraphMetaData;
import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.PropertyMetaData;
import oracle.pgx.api.VertexProviderMetaData;
import oracle.pgx.common.types.PropertyType;

public class PgxGraphSchema {
  
  /**
   * Collapses PGX property types into three categories: INTEGER, LONG, FLOAT and DOUBLE give
   * number, BOOLEAN gives boolean, and any other type falls through to string.
   */
  private static String mapDataType(final PropertyType type) {
    switch (type) {
      case INTEGER:
      case LONG:
      case FLOAT:
      case DOUBLE:
        return "number";
      case BOOLEAN:
        return "boolean";
      default:
        return "string";
    }
  }

  private static PropertySchema mapToPropertySchema(final PropertyMetaData property) {
    PropertySchema propertySchema = new PropertySchema();
    propertySchema.setName(property.getName());
    // Keeps the exact PGX type name next to the coarse category, so a DOUBLE property is stored
    // with actual type DOUBLE and data type number.
    propertySchema.setActualDataType(property.getPropertyType().name());
    propertySchema.setDataType(mapDataType(property.getPropertyType()));
    propertySchema.setLimits(new ArrayList<>());
    // Limits are always an empty list and mandatory is always false, whatever the metadata holds.
    propertySchema.setMandatory(false);
    return propertySchema;
  }

  public static GraphSchema getGraphSchema(PgxGraph graph) {
    GraphSchema schema = new GraphSchema();
    GraphMetaData metadata = graph.getMetaData();
    // Checked before any provider is read, so a non-partitioned graph yields no partial schema.
    if (!metadata.isPartitioned()) {
      throw new UnsupportedOperationException("This operation is only available for partitioned graphs.");
    }
    
    Map<String, VertexProviderMetaData> vertexProviderMetaData = metadata.getVertexProvidersMetaData();
    Map<String, EdgeProviderMetaData> edgeProviderMetaData = metadata.getEdgeProvidersMetaData();

    for (String provider : vertexProviderMetaData.keySet()) {
      SchemaVertex schemaVertex = new SchemaVertex();
      VertexProviderMetaData vertexProvider = vertexProviderMetaData.get(provider);
      // The list takes the iteration order of the provider's label set, so label order is not
      // guaranteed to be stable.
      List<String> labels = vertexProvider.getLabels().stream().collect(Collectors.toList());
      List<PropertySchema> schemaProperties = vertexProvider.getProperties().stream().map(PgxGraphSchema::mapToPropertySchema).collect(Collectors.toList());
      schemaVertex.setLabels(labels);
      schemaVertex.setProperties(schemaProperties);
      schema.addVerticesItem(schemaVertex);
    }

    for (String provider : edgeProviderMetaData.keySet()) {
      SchemaEdge schemaEdge = new SchemaEdge();
      EdgeProviderMetaData edgeProvider = edgeProviderMetaData.get(provider);
      List<String> labels = edgeProvider.getLabels().stream().collect(Collectors.toList());
      List<PropertySchema> schemaProperties = edgeProvider.getProperties().stream().map(PgxGraphSchema::mapToPropertySchema).collect(Collectors.toList());
      String sourceProvider = edgeProvider.getSourceVertexProviderName();
      String targetProvider = edgeProvider.getDestinationVertexProviderName();
      // The source and destination provider names must be keys of the vertex provider map; if one
      // is missing, get returns null and the chained getLabels call throws a NullPointerException.
      List<String> sourceLabels = vertexProviderMetaData.get(sourceProvider).getLabels().stream().collect(Collectors.toList());
      List<String> targetLabels = vertexProviderMetaData.get(targetProvider).getLabels().stream().collect(Collectors.toList());
      schemaEdge.setLabels(labels);
      schemaEdge.setProperties(schemaProperties);
      schemaEdge.setSourceVertexLabels(sourceLabels);
      schemaEdge.setTargetVertexLabels(targetLabels);
      schema.addEdgesItem(schemaEdge);
    }
    return schema;
  }
}
