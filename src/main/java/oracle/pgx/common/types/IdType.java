package oracle.pgx.common.types;

import oracle.pgx.common.GmParseException;
import oracle.pgx.common.util.ErrorMessages;

/**
 * The types a vertex or edge id can have. The key of a type is its lower-case name; parsing
 * accepts any case.
 */
public enum IdType {
    INTEGER(Integer.class),
    LONG(Long.class),
    STRING(String.class);

    private final Class<?> typeClass;

    IdType(Class<?> typeClass) {
        this.typeClass = typeClass;
    }

    public Class<?> getTypeClass() {
        return typeClass;
    }

    public String toKey() {
        return name().toLowerCase();
    }

    /**
     * Parses an id of this type from its string form.
     *
     * @throws GmParseException if the string is no id of this type
     */
    public Object parse(String value) throws GmParseException {
        try {
            switch (this) {
                case INTEGER:
                    return Integer.valueOf(value.trim());
                case LONG:
                    return Long.valueOf(value.trim());
                default:
                    return value;
            }
        } catch (NumberFormatException | NullPointerException e) {
            throw new GmParseException(ErrorMessages.getMessage("CANNOT_PARSE_VALUE", value, this));
        }
    }

    /**
     * An id given without its type: an integer if it fits, else a long, else the string itself.
     */
    static Object parseAnyId(String value) {
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            try {
                return Long.valueOf(value.trim());
            } catch (NumberFormatException e2) {
                return value;
            }
        }
    }

    public static IdType parseIdType(String type) {
        for (IdType idType : values()) {
            if (idType.name().equalsIgnoreCase(type)) {
                return idType;
            }
        }
        throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_ID_TYPE", type));
    }

    /**
     * The id type whose values are instances of the given class.
     *
     * @throws IllegalArgumentException if no id type has that class
     */
    public static IdType getTypeFor(Class<?> typeClass) {
        for (IdType idType : values()) {
            if (idType.typeClass == typeClass) {
                return idType;
            }
        }
        throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_ID_TYPE", typeClass));
    }

    public static PropertyType toPropertyType(IdType idType) {
        switch (idType) {
            case INTEGER:
                return PropertyType.INTEGER;
            case LONG:
                return PropertyType.LONG;
            default:
                return PropertyType.STRING;
        }
    }
}
