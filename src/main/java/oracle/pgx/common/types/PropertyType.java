package oracle.pgx.common.types;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.Collections;
import java.util.Set;

import oracle.pgql.lang.spatial.Point2D;
import oracle.pgx.common.GmParseException;
import oracle.pgx.common.util.ErrorMessages;

/**
 * The types a vertex or edge property (and a scalar, collection or map entry) can have. The key of
 * a type is its lower-case name, e.g. "local_date"; parsing accepts any case.
 */
public enum PropertyType {
    BOOLEAN(Boolean.class, false),
    INTEGER(Integer.class, 0),
    LONG(Long.class, 0L),
    FLOAT(Float.class, 0f),
    DOUBLE(Double.class, 0d),
    STRING(String.class, ""),
    VERTEX(Object.class, null),
    EDGE(Object.class, null),
    LOCAL_DATE(LocalDate.class, LocalDate.ofEpochDay(0)),
    TIME(LocalTime.class, LocalTime.MIDNIGHT),
    TIMESTAMP(LocalDateTime.class, LocalDateTime.of(1970, 1, 1, 0, 0)),
    TIME_WITH_TIMEZONE(OffsetTime.class, OffsetTime.of(LocalTime.MIDNIGHT, ZoneOffset.UTC)),
    TIMESTAMP_WITH_TIMEZONE(OffsetDateTime.class, OffsetDateTime.of(1970, 1, 1, 0, 0, 0, 0, ZoneOffset.UTC)),
    POINT2D(Point2D.class, new Point2D(0, 0)),
    RO_STRING_SET(Set.class, Collections.emptySet());

    private final Class<?> typeClass;
    private final Object defaultValue;

    PropertyType(Class<?> typeClass, Object defaultValue) {
        this.typeClass = typeClass;
        this.defaultValue = defaultValue;
    }

    public Class<?> getTypeClass() {
        return typeClass;
    }

    /**
     * The value a property of this type has when no other value is given.
     */
    public Object getDefaultValue() {
        return defaultValue;
    }

    public String toKey() {
        return name().toLowerCase();
    }

    public boolean isNodeOrEdge() {
        return this == VERTEX || this == EDGE;
    }

    public boolean isNumericType() {
        return this == INTEGER || this == LONG || this == FLOAT || this == DOUBLE;
    }

    public boolean isTemporalType() {
        return this == LOCAL_DATE || this == TIME || this == TIMESTAMP || this == TIME_WITH_TIMEZONE
                || this == TIMESTAMP_WITH_TIMEZONE;
    }

    /**
     * Parses a value of this type from its string form. Vertices and edges are given by their ids
     * (integer, long or string in that order).
     *
     * @throws GmParseException if the string is no value of this type
     */
    public Object parse(String value) throws GmParseException {
        try {
            switch (this) {
                case BOOLEAN:
                    return parseBoolean(value);
                case INTEGER:
                    return Integer.valueOf(value.trim());
                case LONG:
                    return Long.valueOf(value.trim());
                case FLOAT:
                    return Float.valueOf(value.trim());
                case DOUBLE:
                    return Double.valueOf(value.trim());
                case STRING:
                    return value;
                case VERTEX:
                case EDGE:
                    return IdType.parseAnyId(value);
                case LOCAL_DATE:
                    return LocalDate.parse(value.trim());
                case TIME:
                    return LocalTime.parse(value.trim());
                case TIMESTAMP:
                    return LocalDateTime.parse(value.trim().replace(' ', 'T'));
                case TIME_WITH_TIMEZONE:
                    return OffsetTime.parse(value.trim());
                case TIMESTAMP_WITH_TIMEZONE:
                    return OffsetDateTime.parse(value.trim().replace(' ', 'T'));
                case POINT2D:
                    String[] point = value.trim().split(" ");
                    if (point.length != 2) {
                        throw new GmParseException(ErrorMessages.getMessage("WRONG_POINT_FORMAT", value));
                    }
                    return new Point2D(Double.parseDouble(point[0]), Double.parseDouble(point[1]));
                default:
                    throw new GmParseException(ErrorMessages.getMessage("CANNOT_PARSE_VALUE", value, this));
            }
        } catch (IllegalArgumentException | DateTimeParseException | NullPointerException e) {
            throw new GmParseException(ErrorMessages.getMessage("CANNOT_PARSE_VALUE", value, this));
        }
    }

    /**
     * Parses a type from its key or name, in any case.
     *
     * @throws IllegalArgumentException if no type has that name
     */
    public static PropertyType parsePropertyType(String type) {
        for (PropertyType propertyType : values()) {
            if (propertyType.name().equalsIgnoreCase(type)) {
                return propertyType;
            }
        }
        throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_DATATYPE", type));
    }

    /**
     * Accepts "true" and "false" in any case.
     *
     * @throws IllegalArgumentException for any other string
     */
    public static boolean parseBoolean(String value) {
        if ("true".equalsIgnoreCase(value)) {
            return true;
        } else if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_CAST_BOOLEAN", value));
    }
}
