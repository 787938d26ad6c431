/*
 * Sends a scalar value as its own JSON and rebuilds it from the sanitized text in two reads. The
 * first read, as a PropertyValue, gives the declared type; the second, as a tree, gives the raw
 * "value". If the "valueWrapped" flag is true, the value goes through the entity deserialization
 * helper. Otherwise it is bound to the declared type class. Either way the result is set on the
 * PropertyValue.
 */
package oracle.pgx.common.marshalers;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

import oracle.pgx.api.internal.PropertyValue;
import oracle.pgx.api.internal.ScalarValue;
import oracle.pgx.common.util.JsonUtil;
import oracle.pgx.common.util.internal.EntityDeserializationHelper;

public class ValueMarshaler<T extends ScalarValue<?>> implements Marshaler<T> {

    @Override
    public String marshal(T object) throws IOException {
        return JsonUtil.toJson(object);
    }

    @SuppressWarnings("unchecked") // the actual class is T, when the cast happens
    @Override
    public T unmarshal(String content) throws IOException {
        String sanitizedContent = JsonUtil.sanitize(content);
        PropertyValue propertyValue = JsonUtil.readValue(sanitizedContent, PropertyValue.class);
        JsonNode node = JsonUtil.readValue(sanitizedContent, JsonNode.class);

        JsonNode isValueWrappedNode = node.get("valueWrapped");

        boolean isWrapped = false;
        if (isValueWrappedNode != null) {
            isWrapped = Boolean.TRUE.equals(JsonUtil.fromJsonNode(isValueWrappedNode, Boolean.class));
        }

        // findValue searches the whole tree, so it returns the first "value" field it finds, even
        // one that is nested.
        String stringValue = node.findValue("value").toString();
        Object value;
        if (isWrapped) {
            value = EntityDeserializationHelper
                    .deserializeEntityOrKey(JsonUtil.readTopLevelJsonToTree(stringValue)).getLeft().get();
        } else {
            value = JsonUtil.readValue(stringValue, propertyValue.getTypeClass());
        }
        propertyValue.setValue(value);

        return (T) propertyValue;
    }
}
