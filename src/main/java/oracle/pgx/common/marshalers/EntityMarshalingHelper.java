package oracle.pgx.common.marshalers;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

import oracle.pgx.common.GmParseException;
import oracle.pgx.common.PgxId;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.util.JsonUtil;

/**
 * Reads a vertex or edge from its JSON text. The text is either the entity as an object (graph id,
 * table name, id type, key) or just its key; what the text leaves out comes from the defaults.
 */
public final class EntityMarshalingHelper {

  /**
   * Makes an entity from its parts.
   *
   * @param <E> the type of the entity
   */
  @FunctionalInterface
  public interface EntityFactory<E> {
    E create(PgxId graphId, String tableName, IdType keyType, Object key);
  }

  private EntityMarshalingHelper() {
  }

  /**
   * @param json the JSON text of the entity or of its key
   * @param defaultTableName the table of an entity whose text names none
   * @param defaultKeyType the key type of an entity whose text names none
   * @param factory makes the entity
   * @return the entity
   * @throws IOException if the text is no entity or its key does not fit its key type
   */
  public static <E> E unmarshal(String json, String defaultTableName, IdType defaultKeyType,
      EntityFactory<E> factory) throws IOException {
    JsonNode node = JsonUtil.readTopLevelJsonToTree(json);
    PgxId graphId = null;
    String tableName = defaultTableName;
    IdType keyType = defaultKeyType;
    JsonNode keyNode = node;
    if (node.isObject()) {
      if (node.hasNonNull("graphId")) {
        graphId = PgxId.fromString(node.get("graphId").asText());
      }
      if (node.hasNonNull("tableName")) {
        tableName = node.get("tableName").asText();
      }
      if (node.hasNonNull("idType")) {
        keyType = IdType.parseIdType(node.get("idType").asText());
      }
      keyNode = node.get("key");
      if (keyNode == null) {
        throw new IOException("entity without key: " + json);
      }
    }
    return factory.create(graphId, tableName, keyType, parseKey(keyNode, keyType));
  }

  private static Object parseKey(JsonNode keyNode, IdType keyType) throws IOException {
    try {
      return keyType.parse(keyNode.asText());
    } catch (GmParseException e) {
      throw new IOException(e.getMessage(), e);
    }
  }
}
