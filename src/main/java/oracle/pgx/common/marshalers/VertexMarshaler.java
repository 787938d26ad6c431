/*
 * Writes a vertex straight to JSON. It rebuilds one through EntityMarshalingHelper, passing the
 * "V" tag, the INTEGER id type and a constructor callback that receives the graph id, table name,
 * key type and key.
 */
package oracle.pgx.common.marshalers;

import java.io.IOException;

import oracle.pgx.api.internal.Vertex;
import oracle.pgx.common.PgxId;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.util.JsonUtil;

public class VertexMarshaler implements Marshaler<Vertex> {
    @Override
    public String marshal(Vertex object) throws IOException {
        return JsonUtil.toJson(object);
    }

    @Override
    public Vertex unmarshal(String content) throws IOException {
        return EntityMarshalingHelper.unmarshal(content, "V", IdType.INTEGER, (graphId, tableName, keyType, key) -> {
            return new Vertex(graphId, tableName, keyType, key);
        });
    }
}
