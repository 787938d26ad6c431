/*
 * Writes a list of Property objects as a JSON array. It reads one back by building an
 * ArrayList-of-Property type, so Jackson binds each element to Property instead of to generic
 * maps.
 */
package oracle.pgx.common.marshalers;

import com.fasterxml.jackson.databind.JavaType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import oracle.pgx.api.internal.Property;
import oracle.pgx.common.util.JsonUtil;

public class PropertyListMarshaler implements Marshaler<List<Property>>   {

    @Override
    public String marshal(List<Property> object) throws IOException {
        return JsonUtil.toJson(object);
    }

    @Override
    public List<Property> unmarshal(String jsonString) throws IOException {
        JavaType collectionClass = JsonUtil.getTypeFactory().constructCollectionType(
                ArrayList.class, Property.class);
        return (List<Property>) JsonUtil.readTopLevelJson(jsonString, collectionClass);
    }
}
