package oracle.pgx.config;

import com.fasterxml.jackson.annotation.JsonValue;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;

import oracle.pgx.common.util.ConfigJsonUtil;

/**
 * PGX Configuration Settings of the Frontier Redacted Vertices Config Object
 */
public class FrontierRedactedVerticesConfig extends AbstractConfig {
    /**
     * The enumeration of the configuration fields.
     */
    public enum Field implements ConfigField {
        /**
         * A list of PGX properties that this vertex has when writing to frontier. Others are redacted.
         */
        WITH_VISIBLE_PROPERTIES(Collections.emptyList(), Collections.emptyList(), String.class, false,
                Collections.emptyList(), true, false, false, false);

        /**
         * Each constant fixes these flags once. WITH_VISIBLE_PROPERTIES is an array whose elements
         * are of type String, with an empty list as its factory default. It is not required, and
         * it is not a path, sensitive or hidden.
         */
        private final List<String> aliases;
        private final List<String> singletonListAliases;
        private final Class<?> type;
        private final boolean required;
        private final Object defaultVal;
        private final boolean array;
        private final boolean path;
        private final boolean sensitive;
        private final boolean hidden;

        Field(
            List<String> aliases,
            List<String> singletonListAliases,
            Class<?> type,
            boolean required,
            Object factoryDefaultVal,
            boolean array,
            boolean path,
            boolean sensitive,
            boolean hidden
        ) {
            this.aliases = aliases;
            this.singletonListAliases = singletonListAliases;
            this.type = type;
            this.required = required;
            // This runs once per constant, when the enum is first initialized. getDefault receives
            // the resource name, the constant and its factory default, and from then on
            // getDefaultVal returns its result.
            this.defaultVal = getDefault("frontier.redacted.vertices.json", this, factoryDefaultVal);
            this.array = array;
            this.path = path;
            this.sensitive = sensitive;
            this.hidden = hidden;
        }

        @Override
        public List<String> getKeyAliases() {
            return this.aliases;
        }

        @Override
        public List<String> getSingletonListKeyAliases() {
            return singletonListAliases;
        }

        @Override
        public Class<?> getType() {
            return this.type;
        }

        @Override
        public boolean isRequired() {
            return this.required;
        }

        @Override
        public boolean isArray() {
            return array;
        }

        @Override
        public boolean isPath() {
            return this.path;
        }

        @Override
        public Object getDefaultVal() {
            return this.defaultVal;
        }

        @Override
        @JsonValue
        public String toKey() {
            // This is the key used in config files and JSON, e.g. WITH_VISIBLE_PROPERTIES becomes
            // with_visible_properties. Renaming a constant changes the key that is read and
            // written.
            return name().toLowerCase();
        }

        @Override
        public String toString() {
            // This returns the key rather than the constant name, so map keys print the same
            // whether a serializer uses toString or the @JsonValue method.
            return toKey();
        }

        @Override
        public boolean isSensitive() {
            return sensitive;
        }

        @Override
        public boolean isHidden() {
            return hidden;
        }

    }

    /**
     * Parses an {@code FrontierRedactedVerticesConfig} object from the given InputStream.
     *
     * @param is
     *     the InputStream to parse
     * @param strict
     *     whether to enable strict mode.
     * @param parentPath
     *     the parent path of the file. If it is not known, use {@code null}
     * @return the parsed {@code FrontierRedactedVerticesConfig} object
     *
     * @throws IOException
     *     if there is a problem reading the stream
     */
    public static FrontierRedactedVerticesConfig parse(InputStream is, boolean strict, String parentPath)
            throws IOException {
        // The stream is first read into a raw map, so stream input and map input go through the
        // same field parsing.
        return parse(ConfigParser.parseRaw(is), strict, parentPath);
    }

    static FrontierRedactedVerticesConfig parse(InputStream is, boolean strict, String parentPath,
            boolean parseHiddenValues) throws IOException {
        return parse(ConfigParser.parseRaw(is), strict, parentPath, parseHiddenValues);
    }

    /**
     * Parses an {@code FrontierRedactedVerticesConfig} object from the given key-value Map.
     *
     * @param raw
     *     the raw configuration to parse, e.g. the contents of a config file as a Map
     * @param strict
     *     whether to enable strict mode.
     * @param parentPath
     *     the parent path of the file. If it is not known, use {@code null}
     * @return the parsed {@code FrontierRedactedVerticesConfig} object
     */
    public static FrontierRedactedVerticesConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
        return new FrontierRedactedVerticesConfig(pr.getValues(), raw, pr.getDefaults());
    }

    static FrontierRedactedVerticesConfig parse(Map<String, Object> raw, boolean strict, String parentPath,
            boolean parseHiddenValues) {
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath, parseHiddenValues);
        return new FrontierRedactedVerticesConfig(pr.getValues(), raw, pr.getDefaults());
    }

    /**
     * Builds an instance of {@code FrontierRedactedVerticesConfig} from the given properties.
     *
     * @param props
     *     the PGX config
     * @param strict
     *     whether to enable strict mode.
     * @return a new instance of {@code FrontierRedactedVerticesConfig}, populated from the properties
     */
    public static FrontierRedactedVerticesConfig parse(Properties props, boolean strict) {
        ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
        // Properties input has no raw map, so the leftover values become an empty map.
        return new FrontierRedactedVerticesConfig(pr.getValues(), null, pr.getDefaults());
    }

    /**
     * Returns an array of {@link ConfigField}s that define default values for this class.
     *
     * @return the config fields
     */
    public static Field[] getConfigFields() {
        return Field.values();
    }

    private final Map<Field, Object> values;
    private final Set<Field> defaults;
    private final Map<String, Object> leftoverValues;

    /**
     * Constructs a new FrontierRedactedVerticesConfig instance
     *
     * @param values
     *     the config values
     * @param leftoverValues
     *     the unrecognized raw values
     * @param defaults
     *     the fields that have default values
     */
    protected FrontierRedactedVerticesConfig(
        Map<Field, Object> values,
        Map<String, Object> leftoverValues,
        Set<Field> defaults
    ) {
        this.values = values;
        // Null comes from the Properties path; using an empty map keeps getLeftoverValues from
        // returning null.
        this.leftoverValues = leftoverValues == null ? Collections.emptyMap() : leftoverValues;
        this.defaults = defaults;
        // This runs after all three fields are assigned, so anything it reads through getValues
        // sees the parsed values.
        this.initialize();
    }

    @Override
    public Map<Field, Object> getValues() {
        return values;
    }

    public boolean isEmpty() {
        return getValuesWithoutDefaults().isEmpty();
    }

    public boolean hasDefaultValue(Field field) {
        return defaults.contains(field);
    }

    /**
     * Jackson serializes the whole config as this map, so JSON output, including toString(false),
     * carries only the fields that were set explicitly.
     */
    @JsonValue
    public Map<Field, Object> getValuesWithoutDefaults() {
        // This works on a copy, so the stored values keep their defaulted entries. If
        // with_visible_properties was only defaulted, the result is empty and isEmpty returns
        // true.
        Map<Field, Object> valuesWithoutDefaults = new HashMap<>(values);
        for (Field field : defaults) {
            valuesWithoutDefaults.remove(field);
        }
        return valuesWithoutDefaults;
    }

    /**
     * Returns the unrecognized raw values found in the configuration used to create this class.
     * <p>
     * If this instance is not created from a Map, this returns an empty Map.
     * <p>
     * The returned map wraps the underlying map, any changes to the underlying Map will be reflected
     * in the returned Map.
     *
     * @return the unrecognized raw values found in the configuration used to create this class
     */
    public Map<String, Object> getLeftoverValues() {
        return leftoverValues;
    }

    @Override
    public String toString() {
        return this.toString(true);
    }

    public String toString(boolean hideSensitiveData) {
        if (!canSerialize()) {
            throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
        }
        try {
            // Both branches leave out defaulted fields; the hidden branch also writes sensitive
            // fields as asterisks.
            Object configValues = (hideSensitiveData) ? hiddenSensitiveData() : this;
            return ConfigJsonUtil.toJson(configValues);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private final Map<Field, Object> hiddenSensitiveData() {
        // This starts without defaults, but the loop walks all values, so a sensitive field is
        // masked and still present even when it only holds its default. No field here is
        // sensitive, so nothing gets masked.
        Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
        for (Field f : values.keySet()) {
            if (f.isSensitive()) {
                hiddenValues.put(f, "*******");
            }
        }
        return hiddenValues;
    }

    /**
     * A list of PGX properties that this vertex has when writing to frontier. Others are redacted.
     *
     * @return A list of PGX properties that this vertex has when writing to frontier. Others are redacted.
     */
    public List<String> getWithVisibleProperties() {
        return (List<String>) values.get(Field.WITH_VISIBLE_PROPERTIES);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        final FrontierRedactedVerticesConfig other = (FrontierRedactedVerticesConfig) obj;
        // Only the field value is compared; leftover values and whether the value came from a
        // default are ignored. The getClass check means a subclass instance is never equal.
        if (!Objects.equals(this.getWithVisibleProperties(), other.getWithVisibleProperties())) {
            return false;
        }

        return true;
    }
}
