/*
 * Tags the base entity as an edge: getEntityType returns EDGE, which also feeds hashCode, and
 * Entity.equals never matches it against another class.
 */
package oracle.pgx.api.internal;

import oracle.pgx.common.PgxId;
import oracle.pgx.common.types.EntityType;
import oracle.pgx.common.types.IdType;

/**
 * An edge as the engine sends it.
 */
public class Edge extends Entity {

    public Edge() {
    }

    public Edge(PgxId graphId, String tableName, IdType idType, Object key) {
        super(graphId, tableName, idType, key);
    }

    @Override
    public EntityType getEntityType() {
        return EntityType.EDGE;
    }
}
