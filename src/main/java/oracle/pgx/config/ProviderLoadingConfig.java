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
 * Options for loading from a provider: key mapping, strict mode, labels, a filter and grouping.
 */
public class ProviderLoadingConfig extends AbstractConfig {

    /**
     * Constructor arguments, in order: aliases, singleton-list aliases, type, required, factory
     * default, array, path, sensitive, hidden.
     */
    public enum Field implements ConfigField {
        /**
         * CREATE_KEY_MAPPING and STRICT_MODE default to true, while LOAD_LABELS below defaults to
         * false.
         */
        CREATE_KEY_MAPPING(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, true, false, false,
                false, false),
        STRICT_MODE(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, true, false, false, false,
                false),
        LOAD_LABELS(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false, false, false, false,
                false),
        FILTER(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, false, false),
        /**
         * GROUPING_BY is a string array whose factory default is an empty list.
         */
        GROUPING_BY(Collections.emptyList(), Collections.emptyList(), String.class, false, Collections.emptyList(),
                true, false, false, false);

        private final List<String> aliases;
        private final List<String> singletonListAliases;
        private final Class<?> type;
        private final boolean required;
        private final Object defaultVal;
        private final boolean array;
        private final boolean path;
        private final boolean sensitive;
        private final boolean hidden;

        Field(List<String> aliases, List<String> singletonListAliases, Class<?> type, boolean required,
                Object factoryDefaultVal, boolean array, boolean path, boolean sensitive, boolean hidden) {
            this.aliases = aliases;
            this.singletonListAliases = singletonListAliases;
            this.type = type;
            this.required = required;
            // The stored default is whatever getDefault returns for this resource name, this field
            // and the factory value.
            this.defaultVal = getDefault("provider.loading.json", this, factoryDefaultVal);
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

        @Override
        @JsonValue
        public String toKey() {
            // Keys are the lowercased constant names; GROUPING_BY becomes "grouping_by". JSON
            // output uses the same key.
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
     * Reads the stream into a raw map and parses that.
     */
    public static ProviderLoadingConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
        return parse(ConfigParser.parseRaw(is), strict, parentPath);
    }

    /**
     * Same as above, plus a flag that controls whether hidden fields are parsed.
     */
    static ProviderLoadingConfig parse(InputStream is, boolean strict, String parentPath, boolean parseHiddenValues)
            throws IOException {
        return parse(ConfigParser.parseRaw(is), strict, parentPath, parseHiddenValues);
    }

    /**
     * Parses the given raw map into a {@link ProviderLoadingConfig}.
     *
     * @param raw
     *            the raw map
     * @param strict
     *            true, to throw an error in case of any misconfiguration
     * @param parentPath
     *            path of the raw map, if it has been extracted from a file containing multiple configs, may be
     *            <code>null</code>
     * @return the resulting {@link ProviderLoadingConfig}
     */
    public static ProviderLoadingConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
        ParseResult<Field> pr = ConfigParser.parse(raw, ProviderLoadingConfig.Field.values(), strict, parentPath);
        // The whole raw map is kept as leftover values, not only the unrecognised keys.
        return new ProviderLoadingConfig(pr.getValues(), raw, pr.getDefaults());
    }

    static ProviderLoadingConfig parse(Map<String, Object> raw, boolean strict, String parentPath,
            boolean parseHiddenValues) {
        ParseResult<Field> pr = ConfigParser.parse(raw, ProviderLoadingConfig.Field.values(), strict, parentPath,
                parseHiddenValues);
        return new ProviderLoadingConfig(pr.getValues(), raw, pr.getDefaults());
    }

    /**
     * Parses the given properties into a {@link ProviderLoadingConfig}.
     *
     * @param props
     *            the properties
     * @param strict
     *            true, to throw an error in case of any misconfiguration
     * @return the resulting {@link ProviderLoadingConfig}
     */
    public static ProviderLoadingConfig parse(Properties props, boolean strict) {
        ParseResult<Field> pr = PropertiesConfigParser.parse(props, ProviderLoadingConfig.Field.values(), strict);
        // Properties input keeps no raw map. The constructor turns this null into an empty map.
        return new ProviderLoadingConfig(pr.getValues(), null, pr.getDefaults());
    }

    public static ProviderLoadingConfig.Field[] getConfigFields() {
        return ProviderLoadingConfig.Field.values();
    }

    private final Map<Field, Object> values;
    private final Set<Field> defaults;
    private final Map<String, Object> leftoverValues;

    protected ProviderLoadingConfig(Map<Field, Object> values, Map<String, Object> leftoverValues, Set<Field> defaults) {
        this.values = values;
        this.leftoverValues = (leftoverValues == null) ? Collections.emptyMap() : leftoverValues;
        this.defaults = defaults;
        // Runs last so that values, leftovers and defaults are all assigned before it is called.
        this.initialize();
    }

    @Override
    public Map<Field, Object> getValues() {
        return values;
    }

    /**
     * Returns true if this object contains no non-default values.
     *
     * @return true if this object contains no non-default values.
     */
    public boolean isEmpty() {
        return getValuesWithoutDefaults().isEmpty();
    }

    /**
     * Checks whether a given configuration field uses a default value.
     *
     * @param field
     *            the configuration field
     * @return true if the given configuration field uses a default value
     */
    public boolean hasDefaultValue(Field field) {
        return defaults.contains(field);
    }

    /**
     * Returns the values of all fields that do not use a default value.
     *
     * @return a map of fields' values ignoring the default ones
     */
    @JsonValue
    public Map<Field, Object> getValuesWithoutDefaults() {
        // Works on a copy so the stored values are never changed. Because of @JsonValue, JSON
        // output contains only fields that were set explicitly.
        Map<Field, Object> valuesWithoutDefaults = new HashMap<>(values);
        for (Field field : defaults) {
            valuesWithoutDefaults.remove(field);
        }
        return valuesWithoutDefaults;
    }

    public Map<String, Object> getLeftoverValues() {
        return leftoverValues;
    }

    /**
     * Serializes this configuration to a JSON string.
     *
     * @return the serialized configuration as JSON string
     */
    @Override
    public String toString() {
        return toString(true);
    }

    /**
     * Serializes this configuration to a JSON string.
     *
     * @param hideSensitiveData
     *            Whether to hide sensitive data
     *
     * @return the serialized configuration as JSON string
     */
    public String toString(boolean hideSensitiveData) {
        if (!canSerialize()) {
            throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
        }
        try {
            // Without hiding, this object is serialized, which by @JsonValue gives the same
            // non-default map with no masking.
            var configValues = hideSensitiveData ? hiddenSensitiveData() : this;
            return ConfigJsonUtil.toJson(configValues);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Create a copy of the configuration values and hide any sensitive fields. The list of sensitive fields is
     * determined by the configuration metadata.
     *
     * @return the copy of the configuration values with sensitive fields hidden
     */
    private final Map<Field, Object> hiddenSensitiveData() {
        Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
        // This loops over all values, defaults included, so a sensitive field that only has a
        // default still shows up, masked. No field here is sensitive, so nothing is masked.
        for (Field f : this.values.keySet()) {
            if (f.isSensitive()) {
                hiddenValues.put(f, "*******");
            }
        }
        return hiddenValues;
    }

    /**
     * createKeyMapping is optional. Default: true
     */
    public Boolean isCreateKeyMapping() {
        return (Boolean) values.get(Field.CREATE_KEY_MAPPING);
    }

    /**
     * strictMode is optional. Default: true
     */
    public Boolean isStrictMode() {
        return (Boolean) values.get(Field.STRICT_MODE);
    }

    /**
     * loadLabels is optional. Default: false
     */
    public Boolean loadLabels() {
        return (Boolean) values.get(Field.LOAD_LABELS);
    }

    /**
     * filter is optional
     */
    public String getFilter() {
        return (String) values.get(Field.FILTER);
    }

    /**
     * groupingBy is optional
     */
    @SuppressWarnings("unchecked")
    public List<String> getGroupingBy() {
        return (List<String>) values.get(Field.GROUPING_BY);
    }

    /**
     * All five getter values are compared. Leftover values and default flags are ignored, so
     * STRICT_MODE true from a default equals an explicit true.
     */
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
        ProviderLoadingConfig other = (ProviderLoadingConfig) obj;
        if (!Objects.equals(this.isCreateKeyMapping(), other.isCreateKeyMapping())) {
            return false;
        }
        if (!Objects.equals(this.isStrictMode(), other.isStrictMode())) {
            return false;
        }
        if (!Objects.equals(this.loadLabels(), other.loadLabels())) {
            return false;
        }
        if (!Objects.equals(this.getFilter(), other.getFilter())) {
            return false;
        }
        if (!Objects.equals(this.getGroupingBy(), other.getGroupingBy())) {
            return false;
        }
        return true;
    }
}
