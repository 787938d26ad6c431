package oracle.pgx.api.internal.partitionedgraphbuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.frames.PgxFrame;
import oracle.pgx.api.frames.schema.ColumnDescriptor;
import oracle.pgx.api.frames.schema.datatypes.DataType;
import oracle.pgx.api.frames.schema.datatypes.DataTypes;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;

/**
 * A creator for a {@link PgxFrame} from a {@link PartitionedGraphBuilderEntity}
 */
public class FrameFromGraphBuilderEntityCreator {

  protected final PgxSession session;

  protected PartitionedGraphBuilderEntity entity;
  protected final IdType vertexIdType;
  private final IdType edgeIdtype;

  /**
   * Constructor for a {@link FrameFromGraphBuilderEntityCreator}
   *
   * @param session
   *     The PGX session to use
   * @param entity
   *     The entity from which the data will be used to create the frame
   * @param vertexIdType
   *     The type of a vertex id.
   * @param edgeIdtype
   *     The type of an edge id.
   */
  public FrameFromGraphBuilderEntityCreator(PgxSession session, PartitionedGraphBuilderEntity entity, IdType vertexIdType, IdType edgeIdtype) {
    this.session = session;
    this.entity = entity;
    this.vertexIdType = vertexIdType;
    this.edgeIdtype = edgeIdtype;
  }

  /**
   * Create a {@link PgxFrame} from the entity member.
   *
   * @return The newly created {@link PgxFrame}
   * @throws ExecutionException
   *     When the frame cannot be created
   * @throws InterruptedException
   *     When the frame cannot be created
   */
  public PgxFuture<PgxFrame> createFrameAsync() throws ExecutionException, InterruptedException {
    // The map keys are the column names filled by PartitionedGraphBuilderEntity: one per property
    // plus the id column, and src and dst columns for edges. The schema built below must list the
    // same names.
    Map<String, Iterable<?>> frameData = entity.getcolumnData();
    boolean isEdgeEntity = entity instanceof PartitionedGraphEdgeBuilderEntity;
    // Edge entities get three key columns and vertex entities one, so the entity's runtime class
    // picks the schema shape.
    List<ColumnDescriptor> list = createFrameSchemaForEntityProperties(entity, isEdgeEntity, edgeIdtype, vertexIdType);
    return session.createFrameAsync(list, frameData, entity.getEntityName());
  }

  /**
   * Property columns come first, in the property map's iteration order. The key columns follow:
   * the id column for vertices, or the id, src and dst columns for edges.
   */
  protected static List<ColumnDescriptor> createFrameSchemaForEntityProperties(PartitionedGraphBuilderEntity entity, boolean isEdgeEntity, IdType edgeIdtype, IdType vertexIdType) {
    String idPropertyName = entity.getIdPropertyName();
    Map<String, PropertyType> propertyTypeMap = entity.getPropertiesWithType();
    List<ColumnDescriptor> list = propertyTypeMap.entrySet().stream()
        .map(entry -> ColumnDescriptor.columnDescriptor(entry.getKey(), DataTypes.getDataTypeFromPropertyType(entry.getValue()))).collect(Collectors.toList());

    if (isEdgeEntity) {
      list.addAll(createColumnDescriptorForEdgeFrameKeySourceAndDestinationColumns((PartitionedGraphEdgeBuilderEntity) entity, edgeIdtype, vertexIdType));
    } else {
      // The vertex id column takes its type from vertexIdType, because it holds the change-set
      // keys of vertices.
      list.add(ColumnDescriptor.columnDescriptor(idPropertyName, DataTypes.getDataTypeFromPropertyType(IdType.toPropertyType(vertexIdType))));
    }
    return list;
  }

  private static List<ColumnDescriptor> createColumnDescriptorForEdgeFrameKeySourceAndDestinationColumns(PartitionedGraphEdgeBuilderEntity entity, IdType edgeIdtype, IdType vertexIdType) {
    String idPropertyName = entity.getIdPropertyName();
    String srcIdPropertyName = entity.getSrcIdPropertyName();
    String dstIdPropertyName = entity.getDstIdPropertyName();

    List<ColumnDescriptor> descriptors = new ArrayList<>();
    // The edge id column uses edgeIdtype. The src and dst columns refer to vertices, so both use
    // the vertex id type.
    descriptors.add(ColumnDescriptor.columnDescriptor(idPropertyName, DataTypes.getDataTypeFromPropertyType(IdType.toPropertyType(edgeIdtype))));

    DataType datatype = DataTypes.getDataTypeFromPropertyType(IdType.toPropertyType(vertexIdType));
    descriptors.add(ColumnDescriptor.columnDescriptor(srcIdPropertyName, datatype));
    descriptors.add(ColumnDescriptor.columnDescriptor(dstIdPropertyName, datatype));
    return descriptors;
  }
}
