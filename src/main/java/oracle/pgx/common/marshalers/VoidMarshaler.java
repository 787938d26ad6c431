/*
 * Handles calls that carry no payload. unmarshal ignores its input and returns null, and marshal
 * always returns an empty JSON object, whatever it is given.
 */
package oracle.pgx.common.marshalers;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;

public class VoidMarshaler implements Marshaler<Void> {
    @Override
    public Void unmarshal(String jsonString) throws JsonParseException, JsonMappingException, IOException {
        return null;
    }

    @Override
    public String marshal(Void object) throws JsonGenerationException, JsonMappingException, IOException {
        return "{}";
    }
}
