package oracle.pgx.api.internal;

import com.fasterxml.jackson.annotation.JsonIgnore;

import oracle.pgx.common.types.PropertyType;

/**
 * A typed value as the engine sends it. Vertex and edge values are in their serialized form and
 * {@code valueWrapped} tells so.
 *
 * @param <V> the type of the value
 */
public class ScalarValue<V> {

    private V value;
    private PropertyType valueType;
    private boolean valueWrapped;

    public ScalarValue() {
    }

    public ScalarValue(V value, PropertyType valueType) {
        this.value = value;
        this.valueType = valueType;
        this.valueWrapped = valueType != null && valueType.isNodeOrEdge();
    }

    public V getValue() {
        return value;
    }

    public void setValue(V value) {
        this.value = value;
    }

    public PropertyType getValueType() {
        return valueType;
    }

    public boolean isValueWrapped() {
        return valueWrapped;
    }

    /**
     * @return the Java class of values of this type
     */
    @JsonIgnore
    public Class<?> getTypeClass() {
        return valueType.getTypeClass();
    }
}
