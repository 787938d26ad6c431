/*
 * Writes a set of strings as a JSON array. It reads one back using the ready-made set type
 * JsonUtil.STRING_SET_CLASS, which supplies the element type lost to erasure.
 */
package oracle.pgx.common.marshalers;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;
import java.util.Set;

import oracle.pgx.common.util.JsonUtil;

public class StringSetMarshaler implements Marshaler<Set<String>> {
    /**
     * The cast cannot be checked when compiling because the target type is passed in as a runtime
     * type object.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Set<String> unmarshal(String jsonString) throws JsonParseException, JsonMappingException, IOException {
        return (Set<String>) JsonUtil.readTopLevelJson(jsonString, JsonUtil.STRING_SET_CLASS);
    }

    @Override
    public String marshal(Set<String> object) throws JsonGenerationException, JsonMappingException, IOException {
        return JsonUtil.toJson(object);
    }
}
