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
 * Configuration of the data memory limits. Each limit level has a size field and a ratio field,
 * and the values, defaults and leftover maps are fixed at construction.
 */
public class DataMemoryLimitsConfig extends AbstractDataMemoryLimitsConfig {
    /*
     * This class is used to configure PGX.
     *
     * A config instance parsed from a JSON-formatted InputStream can be created by calling
     * DataMemoryLimitsConfig.parse(InputStream, boolean, String) or calling a constructor directly.
     *
     * Instances can be converted to JSON-formatted String by calling the toString method.
     *
     * The returned instances are immutable.
     */


    /**
     * Defines all the fields that can be configured from the DataMemoryLimitsConfig
     */
    public enum Field implements ConfigField {
        /**
         * Size fields are Strings defaulting to null, so reading them returns null until a size is
         * configured.
         */
        MAX_TOTAL_DATA_MEMORY_SIZE(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false /* array */
                , false, false, false),
        /**
         * Ratio fields are Doubles. This is the only ratio defaulting below 1.0; the other four
         * default to 1.0.
         */
        MAX_TOTAL_DATA_MEMORY_RATIO(Collections.emptyList(), Collections.emptyList(), Double.class, false, 0.9, false /* array */
                , false, false, false),
        MAX_TOTAL_PRIVATE_DATA_MEMORY_SIZE(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false /* array */
                , false, false, false),
        MAX_TOTAL_PRIVATE_DATA_MEMORY_RATIO(Collections.emptyList(), Collections.emptyList(), Double.class, false, 1.0, false /* array */
                , false, false, false),
        MAX_TOTAL_SHARED_DATA_MEMORY_SIZE(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false /* array */
                , false, false, false),
        MAX_TOTAL_SHARED_DATA_MEMORY_RATIO(Collections.emptyList(), Collections.emptyList(), Double.class, false, 1.0, false /* array */
                , false, false, false),
        MAX_PER_USER_DATA_MEMORY_SIZE(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false /* array */
                , false, false, false),
        MAX_PER_USER_DATA_MEMORY_RATIO(Collections.emptyList(), Collections.emptyList(), Double.class, false, 1.0, false /* array */
                , false, false, false),
        MAX_PER_SESSION_DATA_MEMORY_SIZE(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false /* array */
                , false, false, false),
        MAX_PER_SESSION_DATA_MEMORY_RATIO(Collections.emptyList(), Collections.emptyList(), Double.class, false, 1.0, false /* array */
                , false, false, false);


        private final List<String> aliases;
        private final List<String> singletonListAliases;
        private final Class<?> type;
        private final boolean required;
        private final Object defaultVal;
        private final boolean array;
        private final boolean path;
        private final boolean sensitive;
        private final boolean hidden;

        /**
         * Constructor for a DataMemoryLimitsConfig.Field.
         *
         * @param aliases  the list of key aliases for this field
         * @param singletonListAliases  the list of singleton list aliases for this field
         * @param type     the type of this field
         * @param required {@code true} if this field is required, {@code false} otherwise
         * @param factoryDefaultVal the factory default value for this field
         * @param array     whether this field has an array value
         * @param path    whether this field has a path as value
         * @param sensitive whether this field is a sensitive data
         * @param hidden whether this field has to be hidden (ie. not configurable as a component from an other config)
         **/
        Field(List<String> aliases, List<String> singletonListAliases, Class<?> type, boolean required, Object factoryDefaultVal, boolean array, boolean path, boolean sensitive, boolean hidden) {
            this.aliases = aliases;
            this.singletonListAliases = singletonListAliases;
            this.type = type;
            this.required = required;
            // Each default is resolved once, through "data.memory.limits.json", when the enum
            // constant is initialized, with the factory value passed along.
            this.defaultVal = AbstractConfig.getDefault("data.memory.limits.json", this, factoryDefaultVal);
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
            // The key is the lowercase constant name, so MAX_TOTAL_DATA_MEMORY_RATIO becomes
            // "max_total_data_memory_ratio". With @JsonValue this is also the JSON key.
            return name().toLowerCase();
        }

        @Override
        public String toString() {
            // Returning the key makes Field-keyed maps print with the same keys as the JSON.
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
     * This is the standard parsing method used to generate new configs from InputStreams
     * It is {@code essential} that you use this method when generating new configs to ensure
     * logging and validation is done properly
     *
     * @param is the {@link InputStream} to generate a config from
     * @param strict whether or not unknown/unsupported fields are allowed
     * @param parentPath the path to prefix to relative paths
     * @return a new {@link DataMemoryLimitsConfig} instance
     * @throws IOException if an error with the InputStream occurs
     */
    public static DataMemoryLimitsConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
        // Reads the stream into a raw map and delegates, so stream input and map input share one
        // validation path.
        return parse(ConfigParser.parseRaw(is), strict, parentPath);
    }

    static DataMemoryLimitsConfig parse(InputStream is, boolean strict, String parentPath, boolean parseHiddenValues) throws IOException {
        // Package-private variant that passes parseHiddenValues through to ConfigParser, for
        // fields whose hidden flag is set.
        return parse(ConfigParser.parseRaw(is), strict, parentPath, parseHiddenValues);
    }

    /**
     * This is an alternative standard parsing method used to generate new configs from Maps
     *
     * @param  raw the map to generate a config from
     * @param strict whether or not unknown/unsupported fields are allowed
     * @param parentPath the path to prefix to relative paths
     * @return a new {@link DataMemoryLimitsConfig} instance
     */
    public static DataMemoryLimitsConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
        // The whole raw map is handed to the constructor as the leftover values.
        return new DataMemoryLimitsConfig(pr.getValues(), raw, pr.getDefaults());
    }

    static DataMemoryLimitsConfig parse(Map<String, Object> raw, boolean strict, String parentPath, boolean parseHiddenValues) {
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath, parseHiddenValues);
        return new DataMemoryLimitsConfig(pr.getValues(), raw, pr.getDefaults());
    }

    /**
     * This method is used to generate configs from Properties.
     *
     * @param props the Properties to generate a config from
     * @param strict whether or not unknown/unsupported fields are allowed
     * @return a new {@link DataMemoryLimitsConfig} instance
     */
    public static DataMemoryLimitsConfig parse(Properties props, boolean strict) {
        ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
        // Properties input has no raw map, so null is passed and the constructor turns it into an
        // empty map.
        return new DataMemoryLimitsConfig(pr.getValues(), null, pr.getDefaults());
    }


    public static Field[] getConfigFields() {
        return Field.values();
    }


    protected DataMemoryLimitsConfig(
                 Map<Field, Object> values,
                 Map<String, Object> leftoverValues,
                 Set<Field> defaults) {
        this.values = values;
        // Null leftovers become an empty map, so getLeftoverValues never returns null.
        this.leftoverValues = leftoverValues == null ? Collections.emptyMap() : leftoverValues;
        this.defaults = defaults;
        // Called only after all three fields are assigned, so any use of them from the inherited
        // initialize() sees them set.
        initialize();
    }

    private final Map<Field, Object> values;
    private final Set<Field> defaults;
    private final Map<String, Object> leftoverValues;

    @Override
    public Map<Field, Object> getValues(){
        return values;
    }

    /**
    * Returns {@code true} if no fields are explicitly set on this config, or in other words if
    * all fields have the default values, {@code false} otherwise.
    */
    public boolean isEmpty() {
        // True also when values were given explicitly but every field ended up in the defaults
        // set.
        return getValuesWithoutDefaults().isEmpty();
    }

    /**
    * Returns {@code true} if specified value is default for this config
    *
    * @param field the field to check
    * @return true if specified value is default for this config
    */
    @Override
    public boolean hasDefaultValue(Field field) {
        // Membership in the defaults set decides the answer, not a comparison of the current value
        // with getDefaultVal.
        return defaults.contains(field);
    }

    /**
     * Returns a mutable map view of the configuration fields and their values that are explicitly set on this config,
     * or in other words the fields and values are the ones used by PGX (explicitly set values + default values),
     * except for values that are explicitly set to their defaults. This is identical to {@link #getValues()} except
     * that default values are removed.
     *
     * @return a mutable map view of {@link Field}s to {@link Object}s whose values may be {@code null} but not their keys
     */
    @JsonValue
    public Map<Field, Object> getValuesWithoutDefaults() {
        // Works on a copy, so removing defaults never alters the stored values map. Callers may
        // change the returned map freely.
        Map<Field, Object> valuesWithoutDefaults = new HashMap<>(values);
        for (Field field: defaults) {
            valuesWithoutDefaults.remove(field);
        }

        return valuesWithoutDefaults;
    }

    /**
    * Returns a mutable map view of the key/value pairs that were parsed but did not match any known field.
    * Or in other words, a mapping of the unknown keys to their respective values
    *
    * @return a map of the leftover values
    */
    public Map<String, Object> getLeftoverValues() {
        return leftoverValues;
    }

    @Override
    public String toString(){
        // The plain toString masks sensitive fields; pass false explicitly to print them.
        return toString(true);
    }

    /**
    * Creates a pretty printed JSON version of this DataMemoryLimitsConfig
    * @param hideSensitiveData set this paramter to false if you want to print all fields of this DataMemoryLimitsConfig,
    *                 including the ones that may display confidential information
    *
    * @exception UnsupportedOperationException if serializing any of the values inside would throw an Exception
    */
    public String toString(boolean hideSensitiveData) {
        // Checked before any JSON conversion, so an unserializable value fails as
        // UnsupportedOperationException instead of an IOException partway through.
        if (!this.canSerialize()) {
            String message = "some objects part of this config cannot be serialized";
            throw new UnsupportedOperationException(message);
        } else {
            try{
                // handle sensitive data for every comprising config
                // so that they are effectively hidden
                Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
                return ConfigJsonUtil.toJson(configValues);
            } catch (IOException e) {
                // toString cannot declare IOException, so it is rethrown unchecked.
                throw new RuntimeException(e);
            }
        }
    }

    private final Map<Field, Object> hiddenSensitiveData(){
        // Starts from the non-default values and overwrites sensitive fields with a fixed
        // placeholder. No field here is sensitive, so the result matches getValuesWithoutDefaults.
        Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
        for(Field f : values.keySet()){
            if(f.isSensitive()){
                hiddenValues.put(f, "*******");
            }
        }
        return hiddenValues;
    }


    @Override
    public String getMaxTotalDataMemorySize() {
        // Reads from the map that includes defaults, so this is null unless a size was configured.
        return (String) values.get(Field.MAX_TOTAL_DATA_MEMORY_SIZE);
    }

    @Override
    public Double getMaxTotalDataMemoryRatio() {
        // Includes the resolved default, so this returns 0.9 when the ratio was not set and the
        // defaults file did not change it.
        return (Double) values.get(Field.MAX_TOTAL_DATA_MEMORY_RATIO);
    }

    @Override
    public String getMaxTotalPrivateDataMemorySize() {
        return (String) values.get(Field.MAX_TOTAL_PRIVATE_DATA_MEMORY_SIZE);
    }

    @Override
    public Double getMaxTotalPrivateDataMemoryRatio() {
        return (Double) values.get(Field.MAX_TOTAL_PRIVATE_DATA_MEMORY_RATIO);
    }

    @Override
    public String getMaxTotalSharedDataMemorySize() {
        return (String) values.get(Field.MAX_TOTAL_SHARED_DATA_MEMORY_SIZE);
    }

    @Override
    public Double getMaxTotalSharedDataMemoryRatio() {
        return (Double) values.get(Field.MAX_TOTAL_SHARED_DATA_MEMORY_RATIO);
    }

    @Override
    public String getMaxPerUserDataMemorySize() {
        return (String) values.get(Field.MAX_PER_USER_DATA_MEMORY_SIZE);
    }

    @Override
    public Double getMaxPerUserDataMemoryRatio() {
        return (Double) values.get(Field.MAX_PER_USER_DATA_MEMORY_RATIO);
    }

    @Override
    public String getMaxPerSessionDataMemorySize() {
        return (String) values.get(Field.MAX_PER_SESSION_DATA_MEMORY_SIZE);
    }

    @Override
    public Double getMaxPerSessionDataMemoryRatio() {
        return (Double) values.get(Field.MAX_PER_SESSION_DATA_MEMORY_RATIO);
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
        final DataMemoryLimitsConfig other = (DataMemoryLimitsConfig) obj;
        // Equality compares all ten resolved values, sizes and ratios alike. An explicit value
        // equal to its default matches the default, and leftover values are ignored.
        if (!Objects.equals(this.getMaxTotalDataMemorySize(), other.getMaxTotalDataMemorySize())) {
            return false;
        }
        if (!Objects.equals(this.getMaxTotalDataMemoryRatio(), other.getMaxTotalDataMemoryRatio())) {
            return false;
        }
        if (!Objects.equals(this.getMaxTotalPrivateDataMemorySize(), other.getMaxTotalPrivateDataMemorySize())) {
            return false;
        }
        if (!Objects.equals(this.getMaxTotalPrivateDataMemoryRatio(), other.getMaxTotalPrivateDataMemoryRatio())) {
            return false;
        }
        if (!Objects.equals(this.getMaxTotalSharedDataMemorySize(), other.getMaxTotalSharedDataMemorySize())) {
            return false;
        }
        if (!Objects.equals(this.getMaxTotalSharedDataMemoryRatio(), other.getMaxTotalSharedDataMemoryRatio())) {
            return false;
        }
        if (!Objects.equals(this.getMaxPerUserDataMemorySize(), other.getMaxPerUserDataMemorySize())) {
            return false;
        }
        if (!Objects.equals(this.getMaxPerUserDataMemoryRatio(), other.getMaxPerUserDataMemoryRatio())) {
            return false;
        }
        if (!Objects.equals(this.getMaxPerSessionDataMemorySize(), other.getMaxPerSessionDataMemorySize())) {
            return false;
        }
        if (!Objects.equals(this.getMaxPerSessionDataMemoryRatio(), other.getMaxPerSessionDataMemoryRatio())) {
            return false;
        }
        return true;
    }

}
