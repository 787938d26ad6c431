/*
 * Reads a flat Properties object into the raw map that ConfigParser.parse takes, so that defaults,
 * required fields and strict checks work the same way as for JSON input. The constructor first
 * copies the properties with every value as a string, and then parse() walks the fields. Primitive
 * and enum fields are read from their own key, or for arrays from key.1, key.2 and onward. Complex
 * fields gather every key under their prefix and pass the result to the nested type's static
 * parse(Properties, boolean) through reflection.
 */
package oracle.pgx.config;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import oracle.pgx.common.types.PropertyType;

/**
 * Parses a {@link Properties} object into a {@link Map} of config properties
 */
public class PropertiesConfigParser<F extends ConfigField> extends AbstractConfigParser<F> {

    public static <F extends ConfigField> ParseResult<F> parse(Properties props, F[] fields, boolean strict) {
        return new PropertiesConfigParser<>(props, fields, strict).parse();
    }

    private final Properties props;

    private PropertiesConfigParser(Properties props, F[] fields, boolean strict) {
        super(fields, strict);
        // A copy with every value as a string: a caller may have put other objects (e.g. a
        // number) into the properties, which getProperty would not return.
        this.props = new Properties();
        props.forEach((key, value) -> this.props.setProperty(key.toString(), value.toString()));
    }

    public ParseResult<F> parse() {
        Map<String, Object> raw = new HashMap<>();
        for (F field : fields) {
            Object value = parse(field);
            if (value != null) {
                // A field with no value is left out of the map rather than set to null, so
                // ConfigParser can apply its default or report it as missing.
                raw.put(field.toKey(), value);
            }
        }
        return ConfigParser.parse(raw, fields, strict, null);
    }

    private Object parse(F field) {
        if (field.isPrimitive() || field.isEnum()) {
            return parsePrimitive(field);
        } else {
            return parseComplex(field);
        }
    }

    private Object parsePrimitive(F field) {
        if (!field.isArray()) {
            return parsePrimitiveScalar(field);
        } else {
            return parsePrimitiveArray(field);
        }
    }

    private Object parsePrimitiveScalar(F field) {
        String value = props.getProperty(field.toKey());
        if (value != null) {
            return parsePrimitiveScalar(field, value);
        } else {
            return null;
        }
    }

    private Object parsePrimitiveArray(F field) {
        List<Object> list = new ArrayList<>();
        int i = 1;
        while (true) {
            // Indexes start at 1 and the loop stops at the first gap: with x.1, x.2 and x.4 set,
            // only two elements are read.
            String value = props.getProperty(field.toKey() + '.' + i);
            if (value == null) {
                break;
            } else {
                list.add(parsePrimitiveScalar(field, value));
                i++;
            }
        }
        // An empty list becomes null so the field counts as absent, not as an empty array.
        if (list.size() > 0) {
            return list;
        } else {
            return null;
        }

    }

    private Object parsePrimitiveScalar(F field, String value) {
        assert value != null;

        // Wildcards such as "<no-of-CPUs>" (also in default maps) are resolved as for JSON.
        Object resolved = ConfigParser.replaceWildcards(field.getType(), value);
        // The check compares references, not contents: only a different returned object counts as
        // a replacement, and an unchanged string goes on to type conversion.
        if (resolved != value) {
            return resolved;
        }
        if (field.isEnum() || field.getType() == String.class || field.getType() == Object.class
                || field.getType() == Character.class) {
            return value;
        } else if (field.getType() == Integer.class) {
            return Integer.valueOf(value);
        } else if (field.getType() == Long.class) {
            // Long.decode also accepts hex and octal forms, so "0x10" gives 16, while
            // Integer.valueOf accepts only decimal and throws NumberFormatException on "0x10".
            return Long.decode(value);
        } else if (field.getType() == Double.class) {
            return Double.parseDouble(value);
        } else if (field.getType() == Boolean.class) {
            return PropertyType.parseBoolean(value);
        } else {
            throw criticalError("UNSUPPORTED_PRIMITIVE_TYPE", field.getType());
        }
    }

    private Object parseComplex(F field) {
        if (!field.isArray()) {
            return parseComplexScalar(field);
        } else {
            return parseComplexArray(field);
        }
    }

    private Object parseComplexScalar(F field) {
        return parseComplexScalar(field, field.toKey(), true);
    }

    private Object parseComplexScalar(F field, String prefix, boolean parseEmptyObject) {
        // Fields whose type can hold a Map, including Object, are never read from properties and
        // stay absent.
        if (field.getType().isAssignableFrom(Map.class)) {
            return null;
        }

        Properties subProps = new Properties();
        Enumeration<?> propertyNames = props.propertyNames();
        while (propertyNames.hasMoreElements()) {
            String key = (String) propertyNames.nextElement();
            // The trailing dot stops prefix "a" from matching "ab.x", and the prefix is stripped,
            // so with prefix "a" the key "a.b.c" becomes the subkey "b.c".
            if (key.startsWith(prefix + '.')) {
                String value = props.getProperty(key);
                assert value != null;
                String subKey = key.substring((prefix + '.').length());
                subProps.setProperty(subKey, value);
            }
        }
        // A scalar takes the field's default map for keys not given, as ConfigParser does for JSON.
        if (!field.isArray() && field.getDefaultVal() instanceof Map) {
            ((Map<?, ?>) field.getDefaultVal()).forEach((k, v) -> subProps.putIfAbsent(k, v.toString()));
        }
        // A scalar is always parsed, even with no keys, so the nested type still applies its own
        // defaults. Array elements pass false, so an index with no keys returns null and ends the
        // loop in parseComplexArray.
        if (!subProps.isEmpty() || parseEmptyObject) {
            try {
                // The field type must declare parse(Properties, boolean), and the null target
                // means it is invoked as a static method.
                Method parse = field.getType().getDeclaredMethod("parse", Properties.class, boolean.class);
                return parse.invoke(null, subProps, strict);
            } catch (InvocationTargetException e) {
                // A failure inside the nested parse is reported with the cause's message, and the
                // field is then treated as absent.
                error(e.getCause().getMessage(), e.getCause());
                return null;
            } catch (IllegalArgumentException | IllegalAccessException | NoSuchMethodException | SecurityException e) {
                e.printStackTrace();
                throw criticalError("UNSUPPORTED_COMPLEX_TYPE", field.getType());
            }
        } else {
            return null;
        }
    }

    private Object parseComplexArray(F field) {
        List<Object> list = new ArrayList<>();
        int i = 1;
        while (true) {
            // Element i is read from the keys under key.i, and the first index with no keys ends
            // the array.
            Object value = parseComplexScalar(field, field.toKey() + '.' + i, false);
            if (value == null) {
                break;
            } else {
                list.add(value);
                i++;
            }
        }
        if (list.size() > 0) {
            return list;
        } else {
            return null;
        }

    }

}
