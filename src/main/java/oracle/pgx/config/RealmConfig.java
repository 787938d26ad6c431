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
 * Specifies a realm (implementation + implementation-specific options), in JSON configuration.
 *
 */
public class RealmConfig extends AbstractConfig {

    /**
     * Holds every field's value, defaults included; defaults marks which of them equal their
     * default.
     */
    private final Map<Field, Object> values;
    private final Set<Field> defaults;
    /**
     * Never null: a missing map is replaced by an empty one in the constructor.
     */
    private final Map<String, Object> leftoverValues;

    /**
     * Enumerates all available JSON configuration options for a realm.
     */
    public enum Field implements ConfigField {

        /**
         * The class name uniquely identifying settings for among all available realms.
         */
        IMPLEMENTATION(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false,
                false, false),

        /**
         * Implementation-specific settings. Any valid JSON value.
         */
        OPTIONS(Collections.emptyList(), Collections.emptyList(), Map.class, false, Collections.emptyMap(), false,
                false, false, false);

        private final List<String> aliases;
        private final List<String> singletonListAliases;
        private final Class<?> type;
        private final boolean required;
        private final Object defaultVal;
        private final boolean array;
        private final boolean path;
        private final boolean sensitive;
        private final boolean hidden;

        Field(List<String> aliases, List<String> singletonListAliases, Class<?> type,
                boolean required, Object factoryDefaultVal, boolean array, boolean path,
                boolean sensitive, boolean hidden) {
            this.aliases = aliases;
            this.singletonListAliases = singletonListAliases;
            this.type = type;
            this.required = required;
            // The effective default is resolved once, when the enum is loaded, through
            // AbstractConfig.getDefault under the "realm.json" name, with factoryDefaultVal passed
            // in.
            defaultVal = AbstractConfig.getDefault("realm.json", this, factoryDefaultVal);
            this.array = array;
            this.path = path;
            this.sensitive = sensitive;
            this.hidden = hidden;
        }

        @Override
        public List<String> getKeyAliases() {
            return aliases;
        }

        @Override
        public List<String> getSingletonListKeyAliases() {
            return singletonListAliases;
        }

        @Override
        public Class<?> getType() {
            return type;
        }

        @Override
        public boolean isRequired() {
            return required;
        }

        @Override
        public boolean isArray() {
            return array;
        }

        @Override
        public boolean isPath() {
            return path;
        }

        @Override
        public Object getDefaultVal() {
            return defaultVal;
        }

        /** {@inheritDoc} */
        @Override
        @JsonValue
        public String toKey() {
            // Used as the JSON key, so IMPLEMENTATION is written and read as "implementation" and
            // OPTIONS as "options".
            return name().toLowerCase();
        }

        @Override
        public String toString() {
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
     * Parses a realm JSON configuration from an {@link InputStream}.
     *
     * @param is
     *            input stream containing realm JSON configuration in UTF-8
     * @param strict
     *            true if configuration should be parsed in strict mode, false if lax mode should be
     *            used instead
     * @param parentPath
     *            the parent path, used to resolve relative paths
     *
     * @return parsed {@link RealmConfig}
     *
     * @throws IOException
     *             if an I/O error occurred
     *
     * @see ConfigParser
     */
    public static RealmConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
        return parse(ConfigParser.parseRaw(is), strict, parentPath);
    }

    static RealmConfig parse(InputStream is, boolean strict, String parentPath, boolean parseHiddenValues) throws IOException {
        return parse(ConfigParser.parseRaw(is), strict, parentPath, parseHiddenValues);
    }

    /**
     * Parses a realm JSON configuration from a decoded {@link Map}, as returned by
     * {@link ConfigParser#parseRaw(InputStream)}.
     *
     * @param raw
     *            configuration as returned by {@link ConfigParser#parseRaw(InputStream)}
     * @param strict
     *            true if configuration should be parsed in strict mode, false if lax mode should be
     *            used instead
     * @param parentPath
     *            the parent path, used to resolve relative paths
     *
     * @return parsed {@link RealmConfig}
     *
     * @see ConfigParser
     */
    public static RealmConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
        // The whole raw map is kept as leftoverValues, not only the keys that went unrecognised.
        return new RealmConfig(pr.getValues(), raw, pr.getDefaults());
    }

    static RealmConfig parse(Map<String, Object> raw, boolean strict, String parentPath, boolean parseHiddenValues) {
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath, parseHiddenValues);
        return new RealmConfig(pr.getValues(), raw, pr.getDefaults());
    }

    /**
     * Parses a realm JSON configuration from {@link Properties}.
     *
     * @param props
     *            the properties to parse
     * @param strict
     *            true if configuration should be parsed in strict mode, false if lax mode should be
     *            used instead
     *
     * @return parsed {@link RealmConfig}
     *
     * @see PropertiesConfigParser
     */
    public static RealmConfig parse(Properties props, boolean strict) {
        ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
        // No raw map exists for properties input, so leftoverValues ends up empty.
        return new RealmConfig(pr.getValues(), null, pr.getDefaults());
    }

    public static Field[] getConfigFields() {
        return Field.values();
    }

    /**
     * Initializes the config object.
     *
     * @param values
     *            field values, including defaults
     * @param leftoverValues
     *            explicitly defined field values as read from file, may be null
     * @param defaults
     *            list of fields for which the explicitly defined value is equivalent to the default
     */
    protected RealmConfig(Map<Field, Object> values, Map<String, Object> leftoverValues, Set<Field> defaults) {
        this.values = values;
        this.leftoverValues = leftoverValues == null ? Collections.emptyMap() : leftoverValues;
        this.defaults = defaults;
        // Runs after all three fields are assigned, so anything it reaches through getValues
        // already sees the parsed state.
        initialize();
    }

    /** {@inheritDoc} */
    @Override
    public Map<Field, Object> getValues() {
        return values;
    }

    public boolean isEmpty() {
        // True when every field either is absent or holds its default, for example a config that
        // names no implementation and leaves options as the empty map.
        return getValuesWithoutDefaults().isEmpty();
    }

    /**
     * Returns true if the given {@link Field} has its value set to its default value.
     *
     * @param field
     *            the {@link Field} for which to check whether it has a default value
     *
     * @return whether the specified {@link Field} has its value set to its default value
     */
    public boolean hasDefaultValue(Field field) {
        return defaults.contains(field);
    }

    @JsonValue
    public Map<Field, Object> getValuesWithoutDefaults() {
        Map<Field, Object> valuesWithoutDefaults = new HashMap<>(values);
        for (Field field : defaults) {
            valuesWithoutDefaults.remove(field);
        }
        return valuesWithoutDefaults;
    }

    public Map<String, Object> getLeftoverValues() {
        return leftoverValues;
    }

    @Override
    public String toString() {
        return toString(true);
    }

    public String toString(boolean hideSensitiveData) {
        if (!canSerialize()) {
            throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
        }

        try {
            // Defaults to masking: toString() passes true. With false, this config is serialized
            // as is through its JsonValue method.
            Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
            return ConfigJsonUtil.toJson(configValues);
        } catch (IOException e) {
            // IOException from JSON writing is rethrown unchecked, so callers of toString need no
            // throws clause.
            throw new RuntimeException(e);
        }
    }

    /**
     * Works on a copy of the non-default values; each sensitive field is written as a fixed mask
     * string instead of its value.
     */
    private final Map<Field, Object> hiddenSensitiveData(){
        Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
        for (Field f : values.keySet()) {
            if (f.isSensitive()) {
                hiddenValues.put(f, "*******");
            }
        }
        return hiddenValues;
    }

    public String getImplementation() {
        // Unchecked cast: the parser is expected to have stored a String here; anything else fails
        // with ClassCastException.
        return (String) values.get(Field.IMPLEMENTATION);
    }

    public Map getOptions() {
        return (Map) values.get(Field.OPTIONS);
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
        RealmConfig other = (RealmConfig) obj;
        if (!Objects.equals(getImplementation(), other.getImplementation())) {
            return false;
        }
        if (!Objects.equals(getOptions(), other.getOptions())) {
            return false;
        }

        return true;
    }

}
