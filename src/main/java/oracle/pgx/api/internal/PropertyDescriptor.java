package oracle.pgx.api.internal;

import oracle.pgx.common.types.PropertyType;

/**
 * Names a property, its type and whether it is redacted.
 */
public class PropertyDescriptor {

    private final String name;
    private final PropertyType type;
    private final boolean redacted;

    public PropertyDescriptor(String name, PropertyType type, boolean redacted) {
        this.name = name;
        this.type = type;
        this.redacted = redacted;
    }
}
