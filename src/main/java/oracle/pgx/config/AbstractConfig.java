/*
 * Base for configuration objects, with static helpers that read values from JVM system properties,
 * environment variables and classpath defaults files. Environment lookup starts at
 * readConfigFromEnvironment, which builds each field's key and lets tryParseEnvironment recurse
 * into nested config types, gather map entries by key prefix or parse one scalar. A system
 * property with the pgx. prefix wins over the matching upper-cased PGX_ environment variable in
 * every lookup. Instances check themselves through initialize, which calls validate.
 */
package oracle.pgx.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import oracle.pgx.common.UserContext;
import oracle.pgx.vfs.ClasspathVirtualFileProvider;
import oracle.pgx.vfs.VirtualFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractConfig {
    public static final String SYSTEM_PROPERTY_PREFIX = "pgx.";
    public static final String ENV_VARIABLE_PREFIX = "PGX_";
    /**
     * Joins parent and child keys for nested configs and map entries: prefix a and field b give
     * a__b, which is read as pgx.a__b or PGX_A__B.
     */
    public static final String ENV_SEPARATOR = "__";
    protected static final Logger LOG = LoggerFactory.getLogger(AbstractConfig.class);

    private boolean serializable = true;

    /**
     * Maps field key to parsed value only for the fields that were found, so an empty map means
     * none was set.
     */
    static <F extends ConfigField> Map<String, Object> readConfigFromEnvironment(String parent, String prefix, F[] fields) {
        Map<String, Object> rawValues = new HashMap<>();

        for (F field : fields) {
            String fieldEnvKey = getFieldEnvKey(prefix, field);
            tryParseEnvironment(fieldEnvKey, parent, field).ifPresent(v -> rawValues.put(field.toKey(), v));
        }

        return rawValues;
    }

    @SuppressWarnings("unchecked")
    private static Optional<? extends Object> tryParseEnvironment(String key, String parent, ConfigField field) {
        Class<?> type = field.getType();
        // Recurses with this field's key as the new prefix; the recursion yields null when none of
        // the nested fields is set, which leaves the parent without an entry.
        if (AbstractConfig.class.isAssignableFrom(type)) {
            // nested configs are read from keys of the form <key>__<field>
            LOG.trace("try parsing config {} with prefix {}", type, key);
            Class<? extends AbstractConfig> configType = (Class<? extends AbstractConfig>) type;
            AbstractConfig parsedConfig = readConfigFromSystemProperties(configType, parent, key);
            return Optional.ofNullable(parsedConfig);
        }
        // An empty gathered map counts as unset. Map fields marked as arrays skip this branch and
        // go down the scalar path.
        if (Map.class.isAssignableFrom(type) && !field.isArray()) {
            // map entries are read from keys of the form <key>__<entry key>
            Map<?, ?> value = readRawMapFromEnvironment(key);
            if (value.size() > 0) {
                LOG.debug("parsed '{}' for field '{}' from environment '{}'", value, field, key);
                return Optional.of(value);
            } else {
                return Optional.empty();
            }
        }

        // One environment string can hold only one value, so array fields get it as a one-element
        // list.
        Optional<?> valueFromEnvironment = getValueFromEnvironment(key, type) //
                .map(value -> {
                    if (field.isArray()) {
                        return Collections.singletonList(value);
                    } else {
                        return value;
                    }
                });
        valueFromEnvironment.ifPresent(value -> LOG.debug("parsed '{}' for field '{}' from environment '{}'", value, field, key));
        return valueFromEnvironment;
    }

    private static Map<?, ?> readRawMapFromEnvironment(String key) {
        String prefix = key + ENV_SEPARATOR;
        // Works on a copy of the system properties rather than the live table.
        Properties systemProperties = (Properties) (System.getProperties().clone());

        // With key a, pgx.a__x=1 gives x -> 1 and PGX_A__Y=2 gives y -> 2; properties are added
        // last, so they win when both sources give the same entry key.
        Map<?, ?> propertyValues = extractPrefixedKeys("pgx." + prefix, systemProperties);
        // environment variables are looked up in upper case, their keys are transformed back to lower case
        Map<?, ?> environmentValues = extractPrefixedKeys(ENV_VARIABLE_PREFIX + (prefix.toUpperCase()), System.getenv(), String::toLowerCase);
        HashMap<Object, Object> result = new HashMap<>();
        result.putAll(environmentValues);
        result.putAll(propertyValues);
        return result;
    }

    private static Map<?, ?> extractPrefixedKeys(String prefix, Map<?, ?> source) {
        return extractPrefixedKeys(prefix, source, UnaryOperator.identity());
    }

    private static Map<?, ?> extractPrefixedKeys(String prefix, Map<?, ?> source, UnaryOperator<String> keyTransformator) {
        // Tests each entry's string form, which begins with its key, then strips the prefix from
        // the key and applies keyTransformator. Two source keys that end up equal, such as
        // PGX_A__X and PGX_A__x after lower-casing, make Collectors.toMap throw
        // IllegalStateException.
        return source.entrySet().stream().filter(propKey -> propKey.toString().startsWith(prefix))
                .collect(Collectors.toMap(entry -> {
                    String key = entry.getKey().toString().substring(prefix.length());
                    return keyTransformator.apply(key);
                }, Map.Entry::getValue));
    }

    private static <F extends ConfigField> String getFieldEnvKey(String prefix, F field) {
        String key = field.toKey();
        // A null prefix means top level, where the field key is used alone.
        if (prefix == null) {
            return key;
        }
        return prefix + ENV_SEPARATOR + key;
    }

    private static AbstractConfig readConfigFromSystemProperties(Class<? extends AbstractConfig> type, String parent, String prefix) {
        ConfigMetaFactory configMetaFactory = ConfigMetaFactory.getForClass(type);
        ConfigField[] configFields = configMetaFactory.getConfigFields();
        Map<String, Object> raw = readConfigFromEnvironment(parent, prefix, configFields);

        // Returns null instead of an all-default nested config when none of its fields was set.
        if (raw.isEmpty()) {
            return null;
        } else {
            return configMetaFactory.parse(raw, true, parent);
        }
    }

    public void setSerializable(boolean serializable) {
        this.serializable = serializable;
    }

    protected void initialize() {
        validate();
    }

    protected void validate() {
        // default empty
    }

    /**
     * Check that object can be serialized.
     *
     * @return True if the object can be serialized, false otherwise
     */
    protected boolean canSerialize() {
        return serializable;
    }

    public abstract Map<? extends ConfigField, Object> getValues();

    /**
     * String and Object keep the text; numbers throw NumberFormatException on bad text; Boolean
     * gives false for anything but true in any case; enum text is upper-cased first, so fast
     * matches FAST. Other types throw IllegalArgumentException.
     */
    public static Object parseString(String value, Class type) {
        if (type == String.class || type == Object.class) {
            return value;
        } else if (type == Integer.class) {
            return Integer.valueOf(value);
        } else if (type == Long.class) {
            return Long.valueOf(value);
        } else if (type == Boolean.class) {
            return Boolean.valueOf(value);
        } else if (type == Double.class) {
            return Double.valueOf(value);
        } else if (type == Float.class) {
            return Float.valueOf(value);
        } else if (type.isEnum()) {
            return Enum.valueOf(type, value.toUpperCase());
        } else {
            throw new IllegalArgumentException("cannot parse field type " + type);
        }
    }

    /**
     * Reads /META-INF/pgx/<schemaName>.defaults.properties from the classpath on each call; a
     * value under the field's key replaces factoryDefault after parseString. A missing file or
     * key, or an IOException logged at debug, keeps factoryDefault, but a parse failure
     * propagates.
     */
    public static Object getDefault(String schemaName, ConfigField field, Object factoryDefault) {
        Object defaultVal = factoryDefault;
        ClasspathVirtualFileProvider vfp = new ClasspathVirtualFileProvider();
        try {
            String path = "/META-INF/pgx/" + schemaName + ".defaults.properties";
            VirtualFile vf = vfp.resolve(path, Collections.emptyMap(), UserContext.UNAUTHENTICATED_USER_CONTEXT);
            if (vf.exists()) {
                try (InputStream is = vf.getInputStream()) {
                    Properties props = new Properties();
                    props.load(is);

                    String value = props.getProperty(field.toKey());
                    if (value != null) {
                        defaultVal = parseString(value, field.getType());
                    }
                }
            }
        } catch (IOException e) {
            LOG.debug("error when reading overlay", e);
        }
        if (LOG.isTraceEnabled()) {
            LOG.trace("default value of {}:{} = {}", schemaName, field.toKey(), defaultVal);
        }
        return defaultVal;
    }

    public static String getValueFromEnvironment(String key) {
        // Key a_b reads pgx.a_b first and then PGX_A_B; the result is null when neither is set.
        String propertyValue = System.getProperty(SYSTEM_PROPERTY_PREFIX + key);
        if (propertyValue != null) {
            return propertyValue;
        }
        String environmentValue = System.getenv(ENV_VARIABLE_PREFIX + (key.toUpperCase()));
        if (environmentValue != null) {
            return environmentValue;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> getValueFromEnvironment(String key, Class<T> type) {
        // Empty only when unset; a set but malformed value throws from parseString.
        return Optional.ofNullable(getValueFromEnvironment(key)).map(string -> parseString(string, type)).map(type::cast);
    }

    /**
     * Constructs an unmodifiable map from the passed parameters, read as alternating keys and values.
     * Each key may be any non-null Object; its toString method is used to map it to a String.
     */
    static Map<String, Object> constructMap(Object... keyValuePairs) {
        // An odd count would leave the last key without a value.
        if (keyValuePairs.length % 2 != 0) {
            throw new IllegalArgumentException("uneven number of key value pairs");
        }
        Map<String, Object> result = new HashMap<>();
        for (int i = 0; i < keyValuePairs.length; i += 2) {
            Object keyObject = keyValuePairs[i];
            Objects.requireNonNull(keyObject, "null keys are not allowed");
            String key = keyObject.toString();
            Object value = keyValuePairs[i + 1];
            // Keys clash on their string form, so the Integer 1 and the String "1" count as
            // duplicates; null values are accepted.
            if (result.containsKey(key)) {
                throw new IllegalArgumentException("duplicate key defined: " + key);
            }
            result.put(key, value);
        }
        return Collections.unmodifiableMap(result);
    }
}
