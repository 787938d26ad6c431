/*
 * Writes a list of strings as a JSON array and reads one back into an ArrayList of String. The
 * built collection type gives Jackson the element type that erasure would otherwise hide.
 */
package oracle.pgx.common.marshalers;

import com.fasterxml.jackson.databind.JavaType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import oracle.pgx.common.util.JsonUtil;

public class StringListMarshaler implements Marshaler<List<String>> {

    @Override
    public String marshal(List<String> object) throws IOException {
        return JsonUtil.toJson(object);
    }

    @Override
    public List<String> unmarshal(String jsonString) throws IOException {
        JavaType collectionClass = JsonUtil.getTypeFactory().constructCollectionType(ArrayList.class, String.class);
        return (List<String>) JsonUtil.readTopLevelJson(jsonString, collectionClass);
    }
}
