/*
 * Describes one configuration key for the config parsers: its value type, whether it is required,
 * an array, a path, sensitive or hidden, its default, and the key name with its aliases.
 * isPrimitive counts String, Character and Object as plain values alongside the boxed numeric and
 * boolean types.
 */
package oracle.pgx.config;

import java.util.List;

public interface ConfigField {
    Class<?> getType();

    boolean isRequired();

    boolean isArray();

    boolean isPath();

    Object getDefaultVal();

    default boolean isPrimitive() {
        return getType() == Boolean.class || getType() == Double.class || getType() == Integer.class
                        || getType() == Long.class || getType() == String.class || getType() == Character.class
                        || getType() == Object.class;
    }

    default boolean isEnum() {
        return getType().isEnum();
    }

    String toKey();

    List<String> getKeyAliases();

    List<String> getSingletonListKeyAliases();

    boolean isSensitive();

    boolean isHidden();
}
