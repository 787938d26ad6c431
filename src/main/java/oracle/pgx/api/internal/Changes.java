package oracle.pgx.api.internal;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.pgx.common.types.ChangeType;
import oracle.pgx.common.types.EntityType;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ChangeTrackingMap;
import oracle.pgx.common.util.EntityIdConversionHelper;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.common.util.InvalidChangeHandler;
import oracle.pgx.config.OnAddExistingElement;
import oracle.pgx.config.OnInvalidChange;
import oracle.pgx.config.OnRequiredConversion;

/**
 * The changes a graph builder or change set records on the client: added, modified and removed vertices and edges
 * with their properties and labels, the property types seen so far and the policies for conflicting changes.
 *
 * @param <VID> the type of the vertex ids
 */
public class Changes<VID> {

    /**
     * What the changes are for.
     */
    public enum ChangesIntent {
        /** Creating a new graph: edges may add their vertices implicitly. */
        CREATE,
        /** Modifying an existing graph: vertices an edge refers to may already exist in the graph. */
        MODIFY
    }

    private final IdType idType;
    private final ChangesIntent intent;
    private final ChangeTrackingMap<VID, VertexChanges> vertexChanges = new ChangeTrackingMap<>();
    private final ChangeTrackingMap<Object, EdgeChanges> edgeChanges = new ChangeTrackingMap<>();
    private final Map<String, PropertyType> vertexPropTypes = new LinkedHashMap<>();
    private final Map<String, PropertyType> edgePropTypes = new LinkedHashMap<>();
    private final InvalidChangeHandler invalidChangeHandler = new InvalidChangeHandler();
    private long nextImplicitVertexId;
    private long nextImplicitEdgeId;

    public Changes(IdType idType, ChangesIntent intent) {
        this.idType = idType;
        this.intent = intent;
    }

    public IdType getIdType() {
        return idType;
    }

    public InvalidChangeHandler getInvalidChangeHandler() {
        return invalidChangeHandler;
    }

    public OnAddExistingElement getAddExistingVertexPolicy() {
        return invalidChangeHandler.getAddExistingVertexPolicy();
    }

    public void setAddExistingVertexPolicy(OnAddExistingElement policy) {
        invalidChangeHandler.setAddExistingVertexPolicy(policy);
    }

    public OnAddExistingElement getAddExistingEdgePolicy() {
        return invalidChangeHandler.getAddExistingEdgePolicy();
    }

    public void setAddExistingEdgePolicy(OnAddExistingElement policy) {
        invalidChangeHandler.setAddExistingEdgePolicy(policy);
    }

    public void setInvalidChangePolicy(OnInvalidChange policy) {
        invalidChangeHandler.setInvalidChangePolicy(policy);
    }

    public void setRequiredConversionPolicy(OnRequiredConversion policy) {
        invalidChangeHandler.setRquiredConversionPolicy(policy);
    }

    /**
     * @return the next vertex id for a builder that generates its vertex ids
     */
    @SuppressWarnings("unchecked")
    public VID getImplicitVertexId() {
        long id = nextImplicitVertexId++;
        switch (idType) {
            case INTEGER:
                return (VID) Integer.valueOf((int) id);
            case LONG:
                return (VID) Long.valueOf(id);
            case STRING:
                return (VID) Long.toString(id);
            default:
                throw new IllegalArgumentException(ErrorMessages.getMessage("UNSUPPORTED_ID_TYPE", idType));
        }
    }

    /**
     * @return the next edge id for a builder that generates its edge ids
     */
    public long getImplicitEdgeId() {
        return nextImplicitEdgeId++;
    }

    /**
     * Records the addition of a vertex.
     *
     * @return whether the addition was recorded (false if it conflicts with an earlier change and is ignored)
     */
    public boolean addVertex(VID vertexId) {
        ChangeType existing = vertexChanges.getChangeType(vertexId);
        if (existing == null) {
            vertexChanges.trackAdd(vertexId, new VertexChanges(vertexId));
            return true;
        }
        if (existing == ChangeType.ADD) {
            invalidChangeHandler.handleAddExistingVertex(existing);
        } else {
            invalidChangeHandler.handleVertexCollision(ChangeType.ADD, existing);
        }
        return false;
    }

    /**
     * Records the modification of a vertex of the graph; a vertex added by these changes stays added.
     *
     * @return whether the modification was recorded
     */
    public boolean updateVertex(VID vertexId) {
        ChangeType existing = vertexChanges.getChangeType(vertexId);
        if (existing == null) {
            vertexChanges.trackModify(vertexId, new VertexChanges(vertexId));
            return true;
        }
        if (existing == ChangeType.REMOVE) {
            invalidChangeHandler.handleVertexCollision(ChangeType.MODIFY, existing);
            return false;
        }
        return true;
    }

    /**
     * Records the removal of a vertex; removing a vertex added by these changes drops its addition. A vertex that
     * edges of these changes still use is not removed.
     */
    public void removeVertex(VID vertexId) {
        long numEdgesWhereSrc = 0;
        long numEdgesWhereDst = 0;
        for (ChangeTrackingMap.ChangeSetEntry<Object, EdgeChanges> entry : edgeChanges.getChanges()) {
            if (entry.getChangeType() == ChangeType.ADD && entry.getValue() != null) {
                if (vertexId.equals(entry.getValue().getSrcId())) {
                    numEdgesWhereSrc++;
                }
                if (vertexId.equals(entry.getValue().getDstId())) {
                    numEdgesWhereDst++;
                }
            }
        }
        if (numEdgesWhereSrc > 0 || numEdgesWhereDst > 0) {
            invalidChangeHandler.handleRemoveVertexThatIsUsedByEdge(numEdgesWhereSrc, numEdgesWhereDst);
            return;
        }
        if (vertexChanges.getChangeType(vertexId) == ChangeType.ADD) {
            vertexChanges.reset(vertexId);
        } else {
            vertexChanges.trackRemove(vertexId, new VertexChanges(vertexId));
        }
    }

    /**
     * Forgets every change recorded for the vertex.
     */
    public void resetVertex(VID vertexId) {
        vertexChanges.reset(vertexId);
    }

    public boolean addEdge(long edgeId, VID srcVertexId, VID dstVertexId, boolean lazyVertices) {
        return addEdge((Object) edgeId, srcVertexId, dstVertexId, lazyVertices);
    }

    /**
     * Records the addition of an edge. With {@code lazyVertices}, source and destination vertices that these
     * changes don't know are added too when a new graph is built.
     *
     * @return whether the addition was recorded
     */
    public boolean addEdge(Object edgeId, VID srcVertexId, VID dstVertexId, boolean lazyVertices) {
        ChangeType existing = edgeChanges.getChangeType(edgeId);
        if (existing != null) {
            if (existing == ChangeType.ADD) {
                invalidChangeHandler.handleAddExistingEdge(existing);
            } else {
                invalidChangeHandler.handleEdgeCollision(ChangeType.ADD, existing);
            }
            return false;
        }
        if (!canUseVertexForNewEdge(srcVertexId, InvalidChangeHandler.VertexLocation.EDGE_SOURCE)
                || !canUseVertexForNewEdge(dstVertexId, InvalidChangeHandler.VertexLocation.EDGE_DESTINATION)) {
            return false;
        }
        if (lazyVertices && intent == ChangesIntent.CREATE) {
            addVertexIfAbsent(srcVertexId);
            addVertexIfAbsent(dstVertexId);
        }
        edgeChanges.trackAdd(edgeId, new EdgeChanges(edgeId, srcVertexId, dstVertexId));
        return true;
    }

    private boolean canUseVertexForNewEdge(VID vertexId, InvalidChangeHandler.VertexLocation location) {
        ChangeType existing = vertexChanges.getChangeType(vertexId);
        if (existing == ChangeType.REMOVE) {
            invalidChangeHandler.handleAddEdgeWhereVertexWasRemoved(ChangeType.ADD, existing, location);
            return false;
        }
        return true;
    }

    private void addVertexIfAbsent(VID vertexId) {
        if (vertexChanges.getChangeType(vertexId) == null) {
            vertexChanges.trackAdd(vertexId, new VertexChanges(vertexId));
        }
    }

    public boolean updateEdge(long edgeId) {
        return updateEdge((Object) edgeId);
    }

    public boolean updateEdge(String edgeId) {
        return updateEdge((Object) edgeId);
    }

    private boolean updateEdge(Object edgeId) {
        ChangeType existing = edgeChanges.getChangeType(edgeId);
        if (existing == null) {
            edgeChanges.trackModify(edgeId, new EdgeChanges(edgeId));
            return true;
        }
        if (existing == ChangeType.REMOVE) {
            invalidChangeHandler.handleEdgeCollision(ChangeType.MODIFY, existing);
            return false;
        }
        return true;
    }

    public void removeEdge(long edgeId) {
        removeEdge((Object) edgeId);
    }

    public void removeEdge(String edgeId) {
        removeEdge((Object) edgeId);
    }

    private void removeEdge(Object edgeId) {
        if (edgeChanges.getChangeType(edgeId) == ChangeType.ADD) {
            edgeChanges.reset(edgeId);
        } else {
            edgeChanges.trackRemove(edgeId, new EdgeChanges(edgeId));
        }
    }

    public void resetEdge(long edgeId) {
        edgeChanges.reset(edgeId);
    }

    public void resetEdge(String edgeId) {
        edgeChanges.reset(edgeId);
    }

    /**
     * Sets a property of a vertex added or modified by these changes. A value whose type differs from the type
     * the property got first is handled by the invalid change policy.
     */
    public void setVertexProperty(VID vertexId, String propertyName, Object value) {
        VertexChanges changes = vertexChanges.get(vertexId);
        if (changes != null && checkPropertyType(vertexPropTypes, EntityType.VERTEX, propertyName, value)) {
            changes.setPropertyValue(propertyName, value);
        }
    }

    /**
     * Sets a property of an edge added or modified by these changes.
     */
    public void setEdgeProperty(Object edgeId, String propertyName, Object value) {
        EdgeChanges changes = edgeChanges.get(edgeId);
        if (changes != null && checkPropertyType(edgePropTypes, EntityType.EDGE, propertyName, value)) {
            changes.setPropertyValue(propertyName, value);
        }
    }

    private boolean checkPropertyType(Map<String, PropertyType> propTypes, EntityType entityType,
            String propertyName, Object value) {
        PropertyType givenType = getPropertyType(value);
        PropertyType expectedType = propTypes.putIfAbsent(propertyName, givenType);
        if (expectedType != null && expectedType != givenType) {
            invalidChangeHandler.handlePropTypeMismatch(propertyName, givenType, entityType, expectedType);
            return false;
        }
        return true;
    }

    public void addVertexLabel(VID vertexId, String label) {
        VertexChanges changes = vertexChanges.get(vertexId);
        if (changes != null) {
            changes.addLabel(label);
        }
    }

    public void setEdgeLabel(Object edgeId, String label) {
        EdgeChanges changes = edgeChanges.get(edgeId);
        if (changes != null) {
            changes.setLabel(label);
        }
    }

    public Map<String, PropertyType> getVertexPropTypes() {
        return vertexPropTypes;
    }

    public Map<String, PropertyType> getEdgePropTypes() {
        return edgePropTypes;
    }

    public List<ChangeTrackingMap.ChangeSetEntry<VID, VertexChanges>> getVertexChanges() {
        return vertexChanges.getChanges();
    }

    public List<ChangeTrackingMap.ChangeSetEntry<Object, EdgeChanges>> getEdgeChanges() {
        return edgeChanges.getChanges();
    }

    public ChangeType getVertexChangeType(VID vertexId) {
        return vertexChanges.getChangeType(vertexId);
    }

    public ChangeType getEdgeChangeType(Object edgeId) {
        return edgeChanges.getChangeType(edgeId);
    }

    public int getNumVertexChanges() {
        return vertexChanges.size();
    }

    public int getNumEdgeChanges() {
        return edgeChanges.size();
    }

    /**
     * Checks that source and destination ids of a new edge can be converted to the vertex id type; an id that can't
     * is handled by the invalid change policy.
     */
    public boolean canConvertSrcAndDstVertexIdTypeAndLogIfNecessary(VID srcVertexId, VID dstVertexId,
            IdType vertexIdType) {
        if (!EntityIdConversionHelper.canConvertVertexId(vertexIdType, srcVertexId)) {
            invalidChangeHandler.handleVertexIdMismatch(vertexIdType, srcVertexId, ChangeType.ADD,
                    InvalidChangeHandler.VertexLocation.EDGE_SOURCE);
            return false;
        }
        if (!EntityIdConversionHelper.canConvertVertexId(vertexIdType, dstVertexId)) {
            invalidChangeHandler.handleVertexIdMismatch(vertexIdType, dstVertexId, ChangeType.ADD,
                    InvalidChangeHandler.VertexLocation.EDGE_DESTINATION);
            return false;
        }
        return true;
    }

    /**
     * @return the property type of the value's class
     */
    public static PropertyType getPropertyType(Object value) {
        if (value == null) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("NULL_PROPERTY_VALUE"));
        }
        for (PropertyType type : PropertyType.values()) {
            if (!type.isNodeOrEdge() && type.getTypeClass().isInstance(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException(ErrorMessages.getMessage("UNSUPPORTED_PROPERTY_TYPE", value.getClass()));
    }

    /**
     * @return the id type of the vertex ids of the changes (from the first vertex, else the first edge's source),
     *     INTEGER if there are none
     */
    public static <VID> IdType extractVertexIdType(List<ChangeTrackingMap.ChangeSetEntry<VID, VertexChanges>> vChanges,
            List<ChangeTrackingMap.ChangeSetEntry<Object, EdgeChanges>> eChanges) {
        if (!vChanges.isEmpty()) {
            return IdType.getTypeFor(vChanges.get(0).getKey().getClass());
        }
        for (ChangeTrackingMap.ChangeSetEntry<Object, EdgeChanges> entry : eChanges) {
            if (entry.getValue() != null && entry.getValue().getSrcId() != null) {
                return IdType.getTypeFor(entry.getValue().getSrcId().getClass());
            }
        }
        return IdType.INTEGER;
    }

    /**
     * @return the id type of the edge ids of the changes, LONG if there are none
     */
    public static IdType extractEdgeIdType(List<ChangeTrackingMap.ChangeSetEntry<Object, EdgeChanges>> eChanges) {
        if (!eChanges.isEmpty()) {
            return IdType.getTypeFor(eChanges.get(0).getKey().getClass());
        }
        return IdType.LONG;
    }

    @Override
    public String toString() {
        return "Changes{vertexChanges=" + vertexChanges.size() + ", edgeChanges=" + edgeChanges.size() + "}";
    }
}
