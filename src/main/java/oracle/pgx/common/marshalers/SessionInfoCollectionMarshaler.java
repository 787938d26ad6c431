/*
 * Writes a collection of SessionInfo as a plain JSON array, but reads a response object that holds
 * the sessions under "items". unmarshal parses the whole text into a tree and gets a parser over
 * that key's values from JsonUtil.getValues. It then binds those values as an ArrayList of
 * SessionInfo, so the returned collection keeps the array's order.
 */
package oracle.pgx.common.marshalers;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import oracle.pgx.common.pojo.admin.SessionInfo;
import oracle.pgx.common.util.JsonUtil;

public class SessionInfoCollectionMarshaler implements Marshaler<Collection<SessionInfo>> {

    @Override
    public Collection<SessionInfo> unmarshal(String jsonString) throws JsonParseException, JsonMappingException, IOException {
        JsonNode node = JsonUtil.readTopLevelJsonToTree(jsonString);
        JavaType sessionInfoCollectionClass = JsonUtil.getTypeFactory().constructCollectionType(
                ArrayList.class, SessionInfo.class);
        JsonParser items = JsonUtil.getValues(node, "items");
        return (Collection<SessionInfo>) JsonUtil.readValue(items, sessionInfoCollectionClass);
    }

    @Override
    public String marshal(Collection<SessionInfo> object) throws JsonGenerationException, JsonMappingException, IOException {
        return JsonUtil.toJson(object);
    }
}
