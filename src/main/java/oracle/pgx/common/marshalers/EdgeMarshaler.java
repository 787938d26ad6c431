/*
 * Writes an edge as JSON and rebuilds it through EntityMarshalingHelper. The helper gets the tag
 * "E", LONG as the key type, and a lambda that calls the Edge constructor with the parsed graph
 * id, table name, key type and key.
 */
package oracle.pgx.common.marshalers;

import java.io.IOException;

import oracle.pgx.api.internal.Edge;
import oracle.pgx.common.PgxId;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.util.JsonUtil;

public class EdgeMarshaler implements Marshaler<Edge> {
  @Override
  public String marshal(Edge object) throws IOException {
    return JsonUtil.toJson(object);
  }

  @Override
  public Edge unmarshal(String content) throws IOException {
    return EntityMarshalingHelper.unmarshal(content, "E", IdType.LONG,
        (PgxId graphId, String tableName, IdType keyType, Object key) -> new Edge(graphId, tableName, keyType, key));
  }
}
