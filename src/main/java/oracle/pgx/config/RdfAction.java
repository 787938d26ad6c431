/*
 * Names the actions an RDF property mapping can take, each with a lowercase key from its name, and
 * converts between these actions and property types. The conversion is not a one-to-one round
 * trip: INT and INTEGER both give INTEGER, TIME and DATE both give TIMESTAMP, and TIMESTAMP
 * converts back only to DATE. VERTEX_LABEL and IGNORE have no property type.
 */
package oracle.pgx.config;

import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ErrorMessages;

public enum RdfAction {
    BOOL,
    INTEGER,
    INT,
    LONG,
    FLOAT,
    DOUBLE,
    VERTEX,
    EDGE,
    STRING,
    TIME,
    DATE,
    RO_STRING_SET,
    VERTEX_LABEL,
    IGNORE;

    /**
     * For example, RO_STRING_SET gives "ro_string_set".
     */
    public String toKey() {
        return this.name().toLowerCase();
    }

    public PropertyType getPropertyType() {
        switch (this) {
            case BOOL:
                return PropertyType.BOOLEAN;
            case INTEGER:
            case INT:
                return PropertyType.INTEGER;
            case LONG:
                return PropertyType.LONG;
            case FLOAT:
                return PropertyType.FLOAT;
            case DOUBLE:
                return PropertyType.DOUBLE;
            case VERTEX:
                return PropertyType.VERTEX;
            case EDGE:
                return PropertyType.EDGE;
            case STRING:
                return PropertyType.STRING;
            case TIME:
            case DATE:
                return PropertyType.TIMESTAMP;
            case RO_STRING_SET:
                return PropertyType.RO_STRING_SET;
            // Reached only by VERTEX_LABEL and IGNORE.
            default:
                throw new IllegalStateException("Converting to property type is not supported");
        }
    }

    public static RdfAction fromPropertyType(PropertyType propertyType) {
        switch (propertyType) {
            // INT is mapped to INTEGER
            case INTEGER:
                return INTEGER;
            case LONG:
                return LONG;
            case FLOAT:
                return FLOAT;
            case DOUBLE:
                return DOUBLE;
            case BOOLEAN:
                return BOOL;
            case VERTEX:
                return VERTEX;
            case STRING:
                return STRING;
            // Because TIME also maps to TIMESTAMP, converting TIME to a property type and back
            // yields DATE.
            case TIMESTAMP:
                return DATE;
            case RO_STRING_SET:
                return RO_STRING_SET;
            // Any other property type ends here, including EDGE, even though the EDGE action
            // converts to the EDGE property type.
            default:
                throw new UnsupportedOperationException(
                        ErrorMessages.getMessage("UNSUPPORTED_PROPERTY_TYPE", propertyType.toKey()));
        }
    }
}
