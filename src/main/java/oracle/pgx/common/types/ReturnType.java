package oracle.pgx.common.types;

import oracle.pgx.common.util.ErrorMessages;

/**
 * The types a compiled procedure (e.g. a UDF) can return: a property type or nothing.
 */
public enum ReturnType {
    BOOLEAN,
    INTEGER,
    LONG,
    FLOAT,
    DOUBLE,
    STRING,
    VERTEX,
    EDGE,
    LOCAL_DATE,
    TIME,
    TIMESTAMP,
    TIME_WITH_TIMEZONE,
    TIMESTAMP_WITH_TIMEZONE,
    POINT2D,
    VOID;

    public static ReturnType parseReturnType(String type) {
        for (ReturnType returnType : values()) {
            if (returnType.name().equalsIgnoreCase(type)) {
                return returnType;
            }
        }
        throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_RETURN_TYPE", type));
    }
}
