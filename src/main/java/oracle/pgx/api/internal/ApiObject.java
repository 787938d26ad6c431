/*
 * Base class giving API objects a uniform toString that prints the simple class name and key=value
 * pairs built with entry.
 */
package oracle.pgx.api.internal;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public abstract class ApiObject {

    protected static Map.Entry<String, Object> entry(String key, Object val) {
        return new AbstractMap.SimpleEntry<>(key, val);
    }

    protected String toString(Map.Entry... entries) {
        return toString(Arrays.asList(entries));
    }

    /**
     * For example entries a=1 and b=null give Name[a=1,b=null] for a class named Name; an empty
     * list gives Name[].
     */
    protected String toString(List<Map.Entry<String, Object>> entries) {
        String fields = entries.stream()
                .map(entry -> entry.getKey() + "=" + entry.getValue())
                .collect(Collectors.joining(","));
        return getClass().getSimpleName() + "[" + fields + "]";
    }
}
