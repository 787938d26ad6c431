package oracle.pgx.api.internal.partitionedgraphbuilder;

import java.util.Map;

import oracle.pgx.api.internal.EdgeChanges;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.utils.NameGenerator;

/**
 * A {@link PartitionedGraphBuilderEntity} for edges
 */
public class PartitionedGraphEdgeBuilderEntity extends PartitionedGraphBuilderEntity {

  // The source entity name and destination entity name
  private final String sourceEntityName;
  /**
   * Both names come from vertexIdToEntityMap lookups at creation time and are null for vertices
   * missing from it.
   */
  private final String destinationEntityName;
  private String srcIdPropertyName;
  private String dstIdPropertyName;

  /**
   * Constructor for the {@link PartitionedGraphEdgeBuilderEntity}
   *
   * @param entityName
   *     The name of the entity
   * @param propertiesWithType
   *     A map of properties and their respective types
   */
  protected PartitionedGraphEdgeBuilderEntity(String entityName, Map<String, PropertyType> propertiesWithType,
                                             String sourceEntityName, String destinationEntityName,
                                             Map<Object, String> vertexIdToEntityMap) {
    super(entityName, propertiesWithType, vertexIdToEntityMap);
    this.sourceEntityName = sourceEntityName;
    this.destinationEntityName = destinationEntityName;
    // Src and dst column names come from the same property set as the id column, and their
    // suffixes keep the three names apart. Later properties are not considered.
    this.srcIdPropertyName = NameGenerator.getUniqueName(propertiesWithType.keySet().toArray(new String[0])) + "_srcId";
    this.dstIdPropertyName = NameGenerator.getUniqueName(propertiesWithType.keySet().toArray(new String[0])) + "_dstId";
  }

  public String getSourceEntityName() {
    return sourceEntityName;
  }

  public String getDestinationEntityName() {
    return destinationEntityName;
  }

  public String getSrcIdPropertyName() {
    return srcIdPropertyName;
  }

  public String getDstIdPropertyName() {
    return dstIdPropertyName;
  }

  public static <ID> String constructEdgeEntityNameFromSrcDstAndEdgeLabel(EdgeChanges edgeChanges, Map<ID, String> vertexIdToEntityMapping) {
    // The edge must carry a non-null, non-empty label; otherwise UnsupportedOperationException is
    // thrown.
    if (edgeChanges.getLabelChange() != null && !edgeChanges.getLabelChange().isEmpty()) {
      ID srcVertex = (ID) edgeChanges.getSrcId();
      ID dstVertex = (ID) edgeChanges.getDstId();
      // Endpoint vertices absent from the mapping contribute null to the name.
      return generateEdgeEntityName(edgeChanges.getLabelChange(), vertexIdToEntityMapping.get(srcVertex), vertexIdToEntityMapping.get(dstVertex));
    }
    throw new UnsupportedOperationException(
        ErrorMessages.getMessage("PARTITIONED_GRAPH_BUILDER_INVALID_NUMBER_OF_LABELS_FOR_ENTITY", "edges"));
  }

  /**
   * The algorithm to generate a edge entity name.
   * The entityName is generated from a combination of the entity names of the source and destination vertex, as well as the edge label.
   * <code>
   *   return edgeLabel + "_" + sourceEntityName + "_" + destinationEntityName;
   * </code>
   * @param edgeLabel The label of the edge
   * @param sourceEntityName The entity name of the source vertex
   * @param destinationEntityName The entity name of the destination
   * @return The entity name for an edge
   */
  private static String generateEdgeEntityName(String edgeLabel, String sourceEntityName, String destinationEntityName) {
    // For example, label "knows" from "Person" to "City" gives "knows_Person_City". Edges with the
    // same label and endpoint entities share one entity.
    return edgeLabel + "_" + sourceEntityName + "_" + destinationEntityName;
  }
}
