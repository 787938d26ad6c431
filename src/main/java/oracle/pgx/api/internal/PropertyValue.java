package oracle.pgx.api.internal;

import oracle.pgx.common.types.PropertyType;

/**
 * The value of a property for one entity, as the engine sends it.
 */
public class PropertyValue extends ScalarValue<Object> {

    public PropertyValue() {
    }

    public PropertyValue(Object value, PropertyType valueType) {
        super(value, valueType);
    }
}
