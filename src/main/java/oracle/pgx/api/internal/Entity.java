/*
 * Holds the graph id, table name, id type and key that identify a vertex or edge; subclasses
 * supply only the entity type. Fields are set once by the constructor and then only read, and the
 * no-argument constructor leaves them all null.
 */
package oracle.pgx.api.internal;

import java.util.Objects;

import oracle.pgx.common.PgxId;
import oracle.pgx.common.types.EntityType;
import oracle.pgx.common.types.IdType;

/**
 * A vertex or edge as the engine sends it: the graph, the provider (table) it belongs to and its key.
 */
public abstract class Entity {

    private PgxId graphId;
    private String tableName;
    private IdType idType;
    private Object key;

    protected Entity() {
    }

    protected Entity(PgxId graphId, String tableName, IdType idType, Object key) {
        this.graphId = graphId;
        this.tableName = tableName;
        this.idType = idType;
        this.key = key;
    }

    public abstract EntityType getEntityType();

    public PgxId getGraphId() {
        return graphId;
    }

    public String getTableName() {
        return tableName;
    }

    public IdType getIdType() {
        return idType;
    }

    public Object getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        // Two entities are equal when they have the same concrete class, graph id, table name and
        // key; the id type takes no part.
        Entity other = (Entity) o;
        return Objects.equals(graphId, other.graphId) && Objects.equals(tableName, other.tableName)
            && Objects.equals(key, other.key);
    }

    @Override
    public int hashCode() {
        // Leaves out the graph id, which equals also checks, so equal entities still share a hash;
        // the entity type follows the class that equals compares.
        return Objects.hash(getEntityType(), tableName, key);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[table=" + tableName + ",key=" + key + "]";
    }
}
