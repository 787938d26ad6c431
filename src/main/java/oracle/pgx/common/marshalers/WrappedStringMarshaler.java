/*
 * Handles a string carried inside an envelope. unmarshal reads the object and binds its "entity"
 * member as a String, while marshal writes the bare string with no envelope, so the two directions
 * use different shapes.
 */
package oracle.pgx.common.marshalers;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

import oracle.pgx.common.util.JsonUtil;

public class WrappedStringMarshaler implements Marshaler<String> {

    @Override
    public String unmarshal(String jsonString) throws JsonParseException, JsonMappingException, IOException {
        JsonNode node = JsonUtil.readTopLevelJsonToTree(jsonString).get("entity");
        return JsonUtil.fromJsonNode(node, String.class);
    }

    @Override
    public String marshal(String object) throws JsonGenerationException, JsonMappingException, IOException {
        return JsonUtil.toJson(object);
    }
}
