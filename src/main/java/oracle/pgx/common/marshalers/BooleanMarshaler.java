/*
 * Reads a Boolean from the entity field of a top-level JSON object, and writes a Boolean as a bare
 * JSON value without that wrapper.
 */
package oracle.pgx.common.marshalers;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

import oracle.pgx.common.util.JsonUtil;

public class BooleanMarshaler implements Marshaler<Boolean> {
  @Override
  public Boolean unmarshal(String jsonString) throws JsonParseException, JsonMappingException, IOException {
    JsonNode node = JsonUtil.readTopLevelJsonToTree(jsonString);
    // Only the entity field is read; other top-level fields are ignored.
    return JsonUtil.fromJsonNode(node.get("entity"), Boolean.class);
  }

  @Override
  public String marshal(Boolean object) throws JsonGenerationException, JsonMappingException, IOException {
    return JsonUtil.toJson(object);
  }
}
