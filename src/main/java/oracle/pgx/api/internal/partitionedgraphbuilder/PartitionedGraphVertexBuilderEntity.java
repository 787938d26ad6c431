/*
 * Vertex entities of the partitioned graph builder, whose entity name is the value of the vertex's
 * single label change; the base constructor keeps the name, property types and shared
 * vertex-id-to-entity map.
 */
package oracle.pgx.api.internal.partitionedgraphbuilder;

import java.util.Map;

import oracle.pgx.api.internal.VertexChanges;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ChangeTrackingMap;
import oracle.pgx.common.util.ErrorMessages;

public class PartitionedGraphVertexBuilderEntity extends PartitionedGraphBuilderEntity {
  public PartitionedGraphVertexBuilderEntity(String entityName, Map<String, PropertyType> propertiesWithType, Map<Object, String> vertexIdtoProviderMap) {
    super(entityName, propertiesWithType, vertexIdtoProviderMap);
  }

  public static String constructVertexEntityNameFromLabel(VertexChanges vertexChanges) {
    // Only exactly one label change is accepted; a null list, no labels or two labels all reach
    // the exception below.
    if (vertexChanges.getLabelChanges() != null && vertexChanges.getLabelChanges().size() == 1) {
      return (String) ((ChangeTrackingMap.ChangeSetEntry) vertexChanges.getLabelChanges().get(0)).getValue();
    }
    throw new UnsupportedOperationException(
        ErrorMessages.getMessage("PARTITIONED_GRAPH_BUILDER_INVALID_NUMBER_OF_LABELS_FOR_ENTITY", "vertices"));
  }
}
