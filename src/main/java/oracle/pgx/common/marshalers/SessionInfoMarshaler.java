/*
 * Serializes a SessionInfo directly. unmarshal expects an envelope object and binds only its
 * "entity" member to SessionInfo, so the text marshal writes is not the shape unmarshal reads.
 */
package oracle.pgx.common.marshalers;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

import oracle.pgx.common.pojo.admin.SessionInfo;
import oracle.pgx.common.util.JsonUtil;

public class SessionInfoMarshaler implements Marshaler<SessionInfo> {

    @Override
    public SessionInfo unmarshal(String jsonString) throws JsonParseException, JsonMappingException, IOException {
        // Fields beside "entity" in the envelope are dropped.
        JsonNode node = JsonUtil.readTopLevelJsonToTree(jsonString).get("entity");
        return JsonUtil.fromJsonNode(node, SessionInfo.class);
    }

    @Override
    public String marshal(SessionInfo object) throws JsonGenerationException, JsonMappingException, IOException {
        return JsonUtil.toJson(object);
    }
}
