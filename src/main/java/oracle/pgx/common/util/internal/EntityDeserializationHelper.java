package oracle.pgx.common.util.internal;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

import oracle.pgx.api.internal.Edge;
import oracle.pgx.api.internal.Entity;
import oracle.pgx.api.internal.Vertex;
import oracle.pgx.common.Either;
import oracle.pgx.common.marshalers.EntityMarshalingHelper;
import oracle.pgx.common.types.EntityType;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.util.JsonUtil;

/**
 * Reads a value that is either a serialized vertex or edge or just a key.
 */
public final class EntityDeserializationHelper {

  private EntityDeserializationHelper() {
  }

  /**
   * @param node a serialized vertex or edge (an object naming its entity type) or a key
   * @return the vertex or edge on the left, or the key on the right
   * @throws IOException if the node names an entity type but is no such entity
   */
  public static Either<Entity, Object> deserializeEntityOrKey(JsonNode node) throws IOException {
    if (node.isObject() && node.hasNonNull("entityType")) {
      String json = node.toString();
      EntityType entityType = EntityType.parseEntityType(node.get("entityType").asText());
      if (entityType == EntityType.VERTEX) {
        return Either.left(EntityMarshalingHelper.unmarshal(json, "V", IdType.INTEGER, Vertex::new));
      } else {
        return Either.left(EntityMarshalingHelper.unmarshal(json, "E", IdType.LONG, Edge::new));
      }
    }
    return Either.right(JsonUtil.treeToValue(node, Object.class));
  }
}
