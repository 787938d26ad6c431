/*
 * Reads a Double from the entity field of a top-level JSON object and writes a Double as a bare
 * JSON value, without the entity wrapper.
 */
package oracle.pgx.common.marshalers;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

import oracle.pgx.common.util.JsonUtil;

public class DoubleMarshaler implements Marshaler<Double> {
  @Override
  public Double unmarshal(String jsonString) throws JsonParseException, JsonMappingException, IOException {
    JsonNode node = JsonUtil.readTopLevelJsonToTree(jsonString);
    // Only entity is read; other top-level fields are ignored.
    return (JsonUtil.fromJsonNode(node.get("entity"), Double.class));
  }

  @Override
  public String marshal(Double object) throws JsonGenerationException, JsonMappingException, IOException {
    return JsonUtil.toJson(object);
  }
}
