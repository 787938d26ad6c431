/*
 * Wraps a single value together with its PropertyType so it can be rebuilt as the right Java type.
 * marshal finds the element type, serializes the value to a JSON string and nests that string
 * inside a PropertyTypedObject. unmarshal undoes both layers. A null object marshals to null, and
 * null or empty input unmarshals to null.
 */
package oracle.pgx.common.marshalers;

import com.fasterxml.jackson.databind.JavaType;

import java.io.IOException;

import oracle.pgx.api.internal.Edge;
import oracle.pgx.api.internal.Vertex;
import oracle.pgx.common.pojo.PropertyTypedObject;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.types.internal.PropertyTypeUtils;
import oracle.pgx.common.util.JsonUtil;

public class PropertyTypedObjectMarshaler<V> implements Marshaler<V> {

    @Override
    public V unmarshal(String jsonString) throws IOException {
        if (jsonString == null || jsonString.isEmpty()) {
            return null;
        }
        PropertyTypedObject typedObject = JsonUtil.readTopLevelJson(jsonString, PropertyTypedObject.class);
        V object = (V) getUntypedItem(typedObject.value, typedObject.type);
        return object;
    }

    private Object getUntypedItem(String jsonObject, PropertyType propertyType) throws IOException {
        if (propertyType != null) {
            JavaType itemClass = null;
            // Vertex and edge values are bound to the internal Vertex and Edge classes by name.
            // Every other type uses the class its PropertyType reports.
            if (propertyType == PropertyType.VERTEX) {
                itemClass = JsonUtil.getTypeFactory().constructType(Vertex.class);
            } else if (propertyType == PropertyType.EDGE) {
                itemClass = JsonUtil.getTypeFactory().constructType(Edge.class);
            } else {
                itemClass = JsonUtil.getTypeFactory().constructType(propertyType.getTypeClass());
            }
            return JsonUtil.readTopLevelJson(jsonObject, itemClass);
        }
        // A missing type gives null instead of an error, and the value text is then not read at
        // all.
        return null;
    }

    @Override
    public String marshal(V object) throws IOException {
        if (object == null) {
            return null;
        }
        PropertyType objectType = PropertyTypeUtils.getElementPropertyType(object);
        PropertyTypedObject typedObject = new PropertyTypedObject(objectType, JsonUtil.toJson(object));
        return JsonUtil.toJson(typedObject);
    }
}
