/*
 * Converts a Property to JSON text and back by handing both directions to JsonUtil, keeping no
 * state between calls.
 */
package oracle.pgx.common.marshalers;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;

import oracle.pgx.api.internal.Property;
import oracle.pgx.common.util.JsonUtil;

/**
 * A single Property goes through the plain Jackson mapping, with no envelope or type tag.
 */
public class PropertyResultMarshaler implements Marshaler<Property> {

    @Override
    public String marshal(Property object) throws JsonGenerationException, JsonMappingException, IOException {
        return JsonUtil.toJson(object);
    }

    @Override
    public Property unmarshal(String json) throws JsonParseException, JsonMappingException, IOException {
        // The input is read as the Property itself, not from an "entity" envelope, so marshal's
        // bare output can be passed straight back here.
        return JsonUtil.readTopLevelJson(json, Property.class);
    }
}
