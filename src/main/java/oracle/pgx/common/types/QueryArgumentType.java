package oracle.pgx.common.types;

/**
 * The types of the arguments of a prepared query. A value of a type is an instance of its type
 * class.
 */
public enum QueryArgumentType {
    BOOLEAN(Boolean.class),
    INTEGER(Integer.class),
    LONG(Long.class),
    FLOAT(Float.class),
    DOUBLE(Double.class),
    STRING(String.class);

    private final Class<?> typeClass;

    QueryArgumentType(Class<?> typeClass) {
        this.typeClass = typeClass;
    }

    public Class<?> getTypeClass() {
        return typeClass;
    }

    public String toKey() {
        return name().toLowerCase();
    }
}
