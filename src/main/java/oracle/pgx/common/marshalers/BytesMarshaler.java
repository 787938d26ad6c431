/*
 * Carries byte arrays as Base64 text: marshal encodes with the standard Base64 alphabet into a
 * JSON string, and unmarshal decodes the string held in the entity field.
 */
package oracle.pgx.common.marshalers;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Base64;

import oracle.pgx.common.util.JsonUtil;

public class BytesMarshaler implements Marshaler<byte[]> {
  @Override
  public byte[] unmarshal(String jsonString) throws JsonParseException, JsonMappingException, IOException {
    JsonNode node = JsonUtil.readTopLevelJsonToTree(jsonString);
    String base64Encoded = JsonUtil.fromJsonNode(node.get("entity"), String.class);
    // Example: the text AQID decodes to the bytes 1, 2, 3; text that is not valid Base64 makes the
    // decoder throw IllegalArgumentException.
    return Base64.getDecoder().decode(base64Encoded);
  }

  @Override
  public String marshal(byte[] object) throws JsonGenerationException, JsonMappingException, IOException {
    return JsonUtil.toJson(Base64.getEncoder().encodeToString(object));
  }
}
