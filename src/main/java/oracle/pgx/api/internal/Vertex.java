/*
 * Engine-side vertex that hands graph id, table name, id type and key to the shared entity base
 * and reports itself as a vertex.
 */
package oracle.pgx.api.internal;

import oracle.pgx.common.PgxId;
import oracle.pgx.common.types.EntityType;
import oracle.pgx.common.types.IdType;

/**
 * A vertex as the engine sends it.
 */
public class Vertex extends Entity {

    public Vertex() {
    }

    public Vertex(PgxId graphId, String tableName, IdType idType, Object key) {
        super(graphId, tableName, idType, key);
    }

    @Override
    public EntityType getEntityType() {
        return EntityType.VERTEX;
    }
}
