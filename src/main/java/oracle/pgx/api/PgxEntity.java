package oracle.pgx.api;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import oracle.pgx.api.internal.ApiObject;
import oracle.pgx.api.internal.Core;
import oracle.pgx.api.internal.Edge;
import oracle.pgx.api.internal.Entity;
import oracle.pgx.api.internal.Vertex;
import oracle.pgx.common.PartitionedId;
import oracle.pgx.common.types.EntityType;
import oracle.pgx.common.types.IdStrategy;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.util.ErrorMessages;

/**
 * Base class for PgxVertex and PgxEdge.
 * It is a reference to an element of a graph.
 * <p>
 * When retrieving entities from algorithms, the id references
 * are not validated.
 *
 * @see PgxVertex PgxVertex
 * @see PgxEdge  PgxEdge
 */
public abstract class PgxEntity<ID> extends ApiObject {

    private final PgxGraph graph;
    private final IdStrategy globalIdStrategy;
    private final PgxSession session;
    private final String tableName;
    private final ID key;
    private final IdType keyType;
    private final EntityType entityType;

    private static IdStrategy getGlobalIdStrategy(PgxGraph g, EntityType entityType) {
        switch(entityType) {
            case VERTEX:
                return g.getVertexIdStrategy();
            case EDGE:
                return g.getEdgeIdStrategy();
            default:
                throw new IllegalArgumentException(ErrorMessages.getMessage("UNSUPPORTED_ENTITY_TYPE", entityType));
        }
    }

    protected PgxEntity(PgxGraph graph, Entity entity) {
        assert entity != null;
        assert entity.getEntityType() != null;
        this.session = graph.getSession();
        this.graph = graph;
        this.globalIdStrategy = getGlobalIdStrategy(graph, getEntityType());
        this.tableName = entity.getTableName();
        this.keyType = entity.getIdType();
        this.key = (ID) entity.getKey();
        this.entityType = entity.getEntityType();
    }

    protected PgxEntity(PgxGraph graph, ID id, IdType idType, EntityType entityType) {
        assert graph != null;
        this.graph = graph;
        this.globalIdStrategy = getGlobalIdStrategy(graph, getEntityType());
        this.session = graph.getSession();
        this.tableName = getDefaultTableName(entityType);
        this.keyType = idType;
        this.key = id;
        this.entityType = entityType;
    }

    private String getDefaultTableName(EntityType entityType) {
        switch (entityType) {
            case VERTEX:
                return "V";
            case EDGE:
                return "E";
            default:
                throw new IllegalArgumentException(ErrorMessages.getMessage("UNSUPPORTED_ENTITY_TYPE", entityType));
        }
    }

    private boolean isFromDefaultTable() {
        switch (entityType) {
            case VERTEX:
                return Objects.equals("V", this.tableName);
            case EDGE:
                return Objects.equals("E", this.tableName);
            default:
                throw new IllegalArgumentException(ErrorMessages.getMessage("UNSUPPORTED_ENTITY_TYPE", entityType));
        }
    }

    private Entity createEntity() {
        switch (entityType) {
            case VERTEX:
                return new Vertex(graph.getId(), tableName, keyType, key);
            case EDGE:
                return new Edge(graph.getId(), tableName, keyType, key);
            default:
                throw new IllegalArgumentException(ErrorMessages.getMessage("UNSUPPORTED_ENTITY_TYPE", entityType));
        }
    }

    protected Core getCore() {
        return session.getCore();
    }

    protected PgxSession getSession() {
        return session;
    }

    protected SessionContext getSessionContext() {
        return session.getSessionContext();
    }

    /**
     * Return the graph that this object belongs to.
     *
     * @return the graph that this object belongs to.
     */
    public PgxGraph getGraph() {
        return graph;
    }

    public Object serialize() {
        if (this.tableName == null || key == null) {
            return null;
        }
        return isFromDefaultTable() ? key : createEntity();
    }

    abstract EntityType getEntityType();

    /**
     * Return the id of the referenced object.
     * <p>
     * The id is guaranteed to be valid if this object is referenced from
     * a graph, such as {@link PgxGraph#getVertexById(Object) PgxGraph.getVertexById}
     * or {@link PgxGraph#getEdges() PgxGraph.getEdges}.
     * <p>
     * It is not guaranteed to be valid if the object is retrieved from a
     * property or an algorithm's result: such calls may trigger
     * undefined behavior.
     *
     * @return the id of the referenced object
     */
    public ID getId() {
        if (globalIdStrategy == null || globalIdStrategy == IdStrategy.NO_IDS) {
            switch (getEntityType()) {
                case VERTEX: throw new IllegalStateException(ErrorMessages.getMessage("GRAPH_MISSING_VERTEX_IDS"));
                case EDGE: throw new IllegalStateException(ErrorMessages.getMessage("GRAPH_MISSING_EDGE_IDS"));
                default: throw new IllegalArgumentException(ErrorMessages.getMessage("UNSUPPORTED_ENTITY_TYPE",  entityType));
            }
        }
        if (globalIdStrategy == IdStrategy.PARTITIONED_IDS) {
            switch(getEntityType()) {
                case VERTEX: return (ID) PartitionedId.createPartitionedId(tableName, new Object[]{key});
                case EDGE: throw new UnsupportedOperationException(ErrorMessages.getMessage("UNSUPPORTED_OP_ON_PARTITIONED_IDS"));
            }
        }
        return key;
    }

    /**
     * Return the id type of the referenced object.
     *
     * @return the id type of the referenced object
     * @see #getId()
     */
    public IdType getType() {
        return keyType;
    }

    /**
     * Get a property value for this object.
     *
     * @param propertyName name of the property to fetch, must be defined on the graph
     *                     and compatible with the object (if a vertex, then it must be a vertex property)
     * @param <V> value type of property
     * @return a future with the result
     */
    public <V> PgxFuture<V> getPropertyAsync(String propertyName) {
        return this.<V>getPropAsync(propertyName).thenCompose(prop ->
               getCore().getPropertyValue(getSessionContext(), graph.getId(), prop.getPropertyId(), entityType, serialize())
                        .thenApply(propValue -> Property.wrap(propValue.getValue(), propValue.getValueType(), graph))
        );
    }

    /**
     * Set the value of a property on this object.
     *
     * @param propertyName the name of the property, must be defined on the graph
     *                     and compatible with the object (if a vertex, then it must be a vertex property)
     * @param value the value to set
     * @param <V> the value type of the property
     * @return a future that completes once the property has been set (no value)
     */
    public <V> PgxFuture<Void> setPropertyAsync(String propertyName, V value) {
        Map<Object, V> values = Collections.singletonMap(serialize(), (V) PgxManagedObject.unwrap(value));
        return this.<V>getPropAsync(propertyName).thenCompose(prop ->
               getCore().setProperty(getSessionContext(), graph.getId(), prop.getPropertyId(), entityType, values, null)
        );
    }

    protected abstract <V> PgxFuture<? extends Property<ID, ?, V>> getPropAsync(String propertyName);

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }
        PgxEntity<ID> other = (PgxEntity<ID>) obj;
        if (!Objects.equals(this.tableName, other.tableName)) {
            return false;
        }
        if (globalIdStrategy == IdStrategy.PARTITIONED_IDS) {
            if (!Objects.equals(key, other.key)) {
                return false;
            }
        } else {
            if (!Objects.equals(getId(), other.getId())) {
                return false;
            }
        }
        if (!Objects.equals(getType(), other.getType())) {
            return false;
        }
        if (!graph.equals(other.graph)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        if (globalIdStrategy == IdStrategy.PARTITIONED_IDS) {
            return Objects.hash(key, tableName);
        }
        return Objects.hash(getId(), tableName);
    }

    @Override
    public String toString() {
        if (globalIdStrategy == IdStrategy.PARTITIONED_IDS) {
            return toString(entry("provider", tableName), entry("key", key), entry("ID", PartitionedId.createPartitionedId(tableName, new Object[]{key})));
        }
        if (isFromDefaultTable()) {
            return toString(entry("ID", getId()));
        } else {
            return toString(entry("provider", tableName), entry("ID", getId()));
        }
    }

    /**
     * @see #getPropertyAsync(String)
     */
    public <V> V getProperty(String propertyName) throws ExecutionException, InterruptedException {
        return this.<V>getPropertyAsync(propertyName).get();
    }

    /**
     * @see #setPropertyAsync(String, Object)
     */
    public <V> void setProperty(String propertyName, V value) throws ExecutionException, InterruptedException {
        setPropertyAsync(propertyName, value).get();
    }
}
