/*
 * Serializes a PoolInfo straight to JSON. On the way back it parses the response into a tree and
 * binds only the object under the "entity" key, so the text marshal writes is not the shape
 * unmarshal reads.
 */
package oracle.pgx.common.marshalers;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

import oracle.pgx.common.pojo.admin.PoolInfo;
import oracle.pgx.common.util.JsonUtil;

public class PoolInfoMarshaler implements Marshaler<PoolInfo> {

    @Override
    public PoolInfo unmarshal(String jsonString) throws JsonParseException, JsonMappingException, IOException {
        JsonNode node = JsonUtil.readTopLevelJsonToTree(jsonString);
        // Any other top-level fields next to "entity" are ignored.
        return JsonUtil.fromJsonNode(node.get("entity"), PoolInfo.class);
    }

    @Override
    public String marshal(PoolInfo object) throws JsonGenerationException, JsonMappingException, IOException {
        return JsonUtil.toJson(object);
    }
}
