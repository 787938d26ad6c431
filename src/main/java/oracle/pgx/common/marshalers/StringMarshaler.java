/*
 * Treats a string as a bare top-level JSON value. marshal writes it through the JSON utility, and
 * unmarshal reads the top-level JSON text back as a String. Unlike the wrapped variant, no
 * "entity" envelope is used.
 */
package oracle.pgx.common.marshalers;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;

import oracle.pgx.common.util.JsonUtil;

public class StringMarshaler implements Marshaler<String> {

    @Override
    public String unmarshal(String jsonString) throws JsonParseException, JsonMappingException, IOException {
        return JsonUtil.readTopLevelJson(jsonString, String.class);
    }

    @Override
    public String marshal(String object) throws JsonGenerationException, JsonMappingException, IOException {
        return JsonUtil.toJson(object);
    }
}
