package oracle.pgx.api.internal.partitionedgraphbuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.pgx.api.internal.Changes;
import oracle.pgx.api.internal.EdgeChanges;
import oracle.pgx.api.internal.ElementChanges;
import oracle.pgx.api.internal.VertexChanges;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ChangeTrackingMap;
import oracle.pgx.utils.NameGenerator;

/**
 * A class representing an entity that will be used for creating a {@link oracle.pgx.api.frames.PgxFrame} object.
 * Implementation details in {@link PartitionedGraphVertexBuilderEntity} and {@link PartitionedGraphEdgeBuilderEntity}.
 */
public class PartitionedGraphBuilderEntity {
  private String entityName;
  private Map<String, PropertyType> propertiesWithType;
  private final Map<String, Iterable<?>> columnData;
  protected Map<Object, String> vertexIdToEntityMap;
  private String idPropertyName;

  /**
   * Constructor for the {@link PartitionedGraphBuilderEntity}
   *
   * @param entityName
   *     The name of the entity
   * @param vertexIdToEntityMap
   *     A map from vertex ids to vertex entity names
   * @param propertiesWithType
   *     A map of properties and their respective types
   */
  protected PartitionedGraphBuilderEntity(String entityName, Map<String, PropertyType> propertiesWithType, Map<Object, String> vertexIdToEntityMap) {
    columnData = new HashMap<>();
    this.vertexIdToEntityMap = new HashMap<>();
    this.entityName = entityName;
    this.propertiesWithType = propertiesWithType;
    // The caller's map is stored by reference, so every entity built from one builder shares it
    // and sees later additions.
    this.vertexIdToEntityMap = vertexIdToEntityMap;
    // The id column name is computed once from the properties known at construction. Properties
    // merged in later through updatePropertiesForEntity do not affect it.
    this.idPropertyName = NameGenerator.getUniqueName(propertiesWithType.keySet().toArray(new String[0])) + "_id";
  }

  /**
   * Initialize the map from vertex Ids to vertex entity names.
   *
   * @param changes
   * The collection of new vertices
   */
  public <ID> void initializeVertexIdToEntityMap(Collection<ChangeTrackingMap.ChangeSetEntry<ID, VertexChanges>> changes) {
    // Null entries and entries with a null value are skipped. With putIfAbsent, the first label
    // recorded for a vertex id is kept.
    for (ChangeTrackingMap.ChangeSetEntry<ID, VertexChanges> changeSetEntry : changes) {
      if (changeSetEntry != null && changeSetEntry.getValue() != null) {
        // A null mapping is enough here because vertex names come from the label alone. A vertex
        // without exactly one label throws UnsupportedOperationException.
        String entityName = getEntityNameFor(changeSetEntry.getValue(), null);
        vertexIdToEntityMap.putIfAbsent(changeSetEntry.getKey(), entityName);
      }
    }
  }

  /**
   * Only columnData and vertexIdToEntityMap are set here, so the name, properties and id column
   * name stay null.
   */
  public PartitionedGraphBuilderEntity() {
    columnData = new HashMap<>();
    vertexIdToEntityMap = new HashMap<>();
  }

  /**
   * Getter for the map of property names to property type
   *
   * @return the {@link PartitionedGraphBuilderEntity#propertiesWithType} map
   */
  public Map<String, PropertyType> getPropertiesWithType() {
    return propertiesWithType;
  }

  /**
   * Getter for the map of property column data
   *
   * @return the {@link PartitionedGraphBuilderEntity#columnData} map from propertyName to a array-like collection-of-data.
   */
  public Map<String, Iterable<?>> getcolumnData() {
    return columnData;
  }

  public String getEntityName() {
    return entityName;
  }

  public String getIdPropertyName() {
    return idPropertyName;
  }

  /**
   * Get the {@link PartitionedGraphBuilderEntity} name for a given {@link ElementChanges}
   *
   * @param elementChanges
   *     A changeSetEntry, representing either a vertex or edge, for which to find the entity name
   * @return The entity name
   */
  private static <ID> String getEntityNameFor(ElementChanges elementChanges, Map<ID, String> vertexIdToEntityMapping) {
    // Anything that is not a VertexChanges is cast to EdgeChanges, so any other ElementChanges
    // subtype throws ClassCastException.
    if (elementChanges instanceof VertexChanges) {
      return PartitionedGraphVertexBuilderEntity.constructVertexEntityNameFromLabel((VertexChanges) elementChanges);
    }
    return PartitionedGraphEdgeBuilderEntity
        .constructEdgeEntityNameFromSrcDstAndEdgeLabel((EdgeChanges) elementChanges, vertexIdToEntityMapping);
  }

  /**
   * Update the specified entity with the properties (and types). A map E (existing map), will effectively be
   * merged with a map U (updated) according to the following algorithm:
   * <code>
   * Map<String, PropertyType> entityProperties = entity.getPropertiesWithType();
   * propertiesWithType.forEach(entityProperties::putIfAbsent);
   * </code>
   *
   * @param entity
   *     The entity whose properties are updated
   * @param propertiesWithType
   *     The properties and their types to merge into the entity
   */
  private static void updatePropertiesForEntity(PartitionedGraphBuilderEntity entity, Map<String, PropertyType> propertiesWithType) {
    Map<String, PropertyType> entityProperties = entity.getPropertiesWithType();
    // Existing entries win. If a property arrives later with a different type, it keeps the type
    // it was first given.
    propertiesWithType.forEach(entityProperties::putIfAbsent);
  }

  /**
   * A function to iterate through the changes and obtain a map of entityName to {@link PartitionedGraphBuilderEntity}
   *
   * @param changes
   *     The changes used to find all entities
   * @return The map of entityName to {@link PartitionedGraphBuilderEntity}
   */
  private <ID, T extends ElementChanges> Map<String, PartitionedGraphBuilderEntity> getEntitiesWithPropertiesByName(Collection<ChangeTrackingMap.ChangeSetEntry<ID, T>> changes) {
    // This is the first pass. It collects every property of every entity before any column data is
    // written.
    Map<String, PartitionedGraphBuilderEntity> entitiesByName = new HashMap<>();
    for (ChangeTrackingMap.ChangeSetEntry<ID, T> changeSetEntry : changes) {
      if (changeSetEntry != null && changeSetEntry.getValue() != null) {
        Map<String, PropertyType> propertiesInChangeSet = new HashMap<>();
        fillMapOfPropertiesWithTypes(changeSetEntry, propertiesInChangeSet);
        String entityName = getEntityNameFor(changeSetEntry.getValue(), vertexIdToEntityMap);
        // A new entity is built from the first entry's properties. Its key column names are
        // therefore derived from that set only.
        PartitionedGraphBuilderEntity entity = entitiesByName.get(entityName);
        if (entity == null) {
          if (changeSetEntry.getValue() instanceof EdgeChanges) {
            EdgeChanges edgeChanges = (EdgeChanges) changeSetEntry.getValue();
            // Edge endpoints are resolved through vertexIdToEntityMap, which must already hold the
            // endpoint vertices. Otherwise these names are null.
            String sourceEntityName = vertexIdToEntityMap.get(edgeChanges.getSrcId());
            String destinationEntityName = vertexIdToEntityMap.get(edgeChanges.getDstId());
            entity = new PartitionedGraphEdgeBuilderEntity(entityName, propertiesInChangeSet, sourceEntityName, destinationEntityName, vertexIdToEntityMap);
          } else {
            entity = new PartitionedGraphVertexBuilderEntity(entityName, propertiesInChangeSet, vertexIdToEntityMap);
          }
        }
        entitiesByName.put(entityName, entity);
        // For a newly created entity this merges its own map into itself and changes nothing. For
        // an existing entity it adds properties not seen before.
        updatePropertiesForEntity(entity, propertiesInChangeSet);
      }
    }
    return entitiesByName;
  }

  /**
   * Create a map of all entities to upsert from a collection of {@link ElementChanges}.
   * Fill, for each entity, a map of property name to a array-like collection-of-data.
   *
   * @param changes
   *     The collection of changes to use
   * @param <V>
   *     A type parameter, either a {@link PartitionedGraphVertexBuilderEntity} or a {@link PartitionedGraphEdgeBuilderEntity}
   * @return The map of all vertices or edges to the data used in this transaction
   */
  public <ID, T extends ElementChanges, V extends PartitionedGraphBuilderEntity> Map<String, V> initializeAndFillEntitiesData(Collection<ChangeTrackingMap.ChangeSetEntry<ID, T>> changes) {
    // Two passes are needed. Every row must get a value for every property of its entity, which is
    // only possible once all properties are known. Otherwise the columns would end up with
    // different lengths.
    Map<String, PartitionedGraphBuilderEntity> entities = getEntitiesWithPropertiesByName(changes);

    for (ChangeTrackingMap.ChangeSetEntry<ID, T> changeSetEntry : changes) {
      if (changeSetEntry != null && changeSetEntry.getValue() != null) {
        String currentEntityName = getEntityNameFor(changeSetEntry.getValue(), vertexIdToEntityMap);
        PartitionedGraphBuilderEntity entity = entities.get(currentEntityName);
        fillColumnsDataForEntity(entity, changeSetEntry);
      }
    }
    //noinspection unchecked
    return (Map) entities;
  }

  /**
   * Helper function that fills in the data (property values) into the entityName.columnData member.
   *
   * @param entity
   *     The entity to fill the data into
   * @param changeSetEntry
   *     The ChangesetEntry (vertex or edge) being added to the entity
   */
  private <ID, T extends ElementChanges> void fillColumnsDataForEntity(PartitionedGraphBuilderEntity entity, ChangeTrackingMap.ChangeSetEntry<ID, T> changeSetEntry) {
    Map<String, PropertyType> propertyNameToPropertyType = entity.getPropertiesWithType();
    Map<String, Iterable<?>> columnData = entity.getcolumnData();
    // For each property of the entity, set it to its default value if absent, then append its value to the column
    propertyNameToPropertyType.forEach((key, value) -> {
      // This writes the default into the caller's change entry, so the entry is modified as a side
      // effect.
      changeSetEntry.getValue().setPropertyValueIfAbsent(key, value.getDefaultValue());
      // getOrDefault plus putIfAbsent stores a new list only on the first row. Later rows append
      // to the stored list.
      List<Object> propertyColumnData = (List<Object>) columnData.getOrDefault(key, new ArrayList<Object>());
      propertyColumnData.add(changeSetEntry.getValue().getPropertyUpdates().get(key));
      columnData.putIfAbsent(key, propertyColumnData);
    });

    String idPropertyName = entity.getIdPropertyName();
    List<Object> idColumnData = (List<Object>) columnData.getOrDefault(idPropertyName, new ArrayList<>());
    // The id column receives the change-set key, in the same row order as the property columns.
    idColumnData.add(changeSetEntry.getKey());
    columnData.putIfAbsent(idPropertyName, idColumnData);

    if (entity instanceof PartitionedGraphEdgeBuilderEntity) {
      PartitionedGraphEdgeBuilderEntity edgeEntity = (PartitionedGraphEdgeBuilderEntity) entity;
      EdgeChanges edgeChanges = (EdgeChanges) changeSetEntry.getValue();
      String srcIdPropertyName = edgeEntity.getSrcIdPropertyName();
      String dstIdPropertyName = edgeEntity.getDstIdPropertyName();
      List<Object> srcIdColumnData = (List<Object>) columnData.getOrDefault(srcIdPropertyName, new ArrayList<Object>());
      List<Object> dstIdColumnData = (List<Object>) columnData.getOrDefault(dstIdPropertyName, new ArrayList<Object>());
      // The cast is unchecked. Src and dst ids are appended in the same row order as the id
      // column.
      ID srcVertex = (ID) edgeChanges.getSrcId();
      ID dstVertex = (ID) edgeChanges.getDstId();
      srcIdColumnData.add(srcVertex);
      dstIdColumnData.add(dstVertex);
      columnData.putIfAbsent(srcIdPropertyName, srcIdColumnData);
      columnData.putIfAbsent(dstIdPropertyName, dstIdColumnData);
    }
  }

  private void fillMapOfPropertiesWithTypes(ChangeTrackingMap.ChangeSetEntry<?, ? extends ElementChanges> entry, Map<String, PropertyType> entityProperties) {
    Map<String, Object> propertiesMap = entry.getValue().getPropertyUpdates();
    for (Map.Entry<String, Object> propertyChange : propertiesMap.entrySet()) {
      // The type is inferred from the value alone, so one property can be inferred with different
      // types in different entries. The first type kept wins (see updatePropertiesForEntity).
      PropertyType type = Changes.getPropertyType(propertyChange.getValue());
      entityProperties.put(propertyChange.getKey(), type);
    }
  }
}
