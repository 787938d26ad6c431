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
 * A configuration file containing configuration for more than one user defined function.
 *
 */
public class UdfConfig extends AbstractUdfConfig {
    /**
     * Parsed values, including fields that received a default.
     */
    private final Map<Field, Object> values;
    /**
     * Names the fields in values whose value came from a default, not from the input.
     */
    private final Set<Field> defaults;
    /**
     * The raw input map, or an empty map; never null.
     */
    private final Map<String, Object> leftoverValues;

    /**
     * Fields used as keys in user defined function config files.
     * 
     */
    public enum Field implements ConfigField {
        /**
         * The only field: a list of UdfFunctionConfig that is optional, defaults to an empty list
         * and is not a path, sensitive or hidden.
         */
        USER_DEFINED_FUNCTIONS(Collections.emptyList(), Collections.emptyList(), UdfFunctionConfig.class, false,
                Collections.emptyList(), true, false, false, false);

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
            // The default is resolved through AbstractConfig.getDefault under the "udf.json" name,
            // with the literal value passed in as the factory default.
            this.defaultVal = AbstractConfig.getDefault("udf.json", this, factoryDefaultVal);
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
            return this.singletonListAliases;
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
            // The lowercase constant name is the config key, e.g. USER_DEFINED_FUNCTIONS becomes
            // "user_defined_functions". Renaming the constant changes the key that files must use.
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
     * Deserializes a {@link UdfConfig} from a given JSON input stream.
     * 
     * @param is a JSON input stream
     * @param strict {@code true} if strict validation is to be performed
     * @param parentPath path to the config file the input stream refers to
     * @return configuration object
     * @throws IOException when the input stream contains illegal values
     */
    public static UdfConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
        // Reads the stream into a raw map, then uses the same path as map input.
        return parse(ConfigParser.parseRaw(is), strict, parentPath);
    }

    /**
     * Deserializes a {@link UdfConfig} from a given JSON input stream.
     * 
     * @param is a JSON input stream
     * @param strict {@code true} if strict validation is to be performed
     * @param parentPath path to the config file the input stream refers to
     * @param parseHiddenValues whether to parse hidden values
     * @return configuration object
     * @throws IOException when the input stream contains illegal values
     */
    static UdfConfig parse(InputStream is, boolean strict, String parentPath, boolean parseHiddenValues)
            throws IOException {
        return parse(ConfigParser.parseRaw(is), strict, parentPath, parseHiddenValues);
    }

    /**
     * Deserializes a {@link UdfConfig} from the raw representation JSON object. The raw representation JSON object
     * represents a Map from String key to an Object class based representation of the JSON construct.
     * 
     * @param raw the raw representation JSON object, not null.
     * @param strict {@code true} if strict validation is to be performed
     * @param parentPath the name of the parent's configuration file. This is usually a json file or a graph name. It is
     * used in case of an error to give a more precise error message which file contains a wrong key. A parent path
     * might be "mygraph.json", "mydb.mygraph" or "mygraph". May be null.
     * @return a {@link UdfConfig} object
     */
    public static UdfConfig parse(Map<String, Object> raw,
            boolean strict,
            String parentPath) {
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
        // The whole raw map is kept as leftoverValues.
        return new UdfConfig(pr.getValues(), raw, pr.getDefaults());
    }

    /**
     * Deserializes a {@link UdfConfig} from the raw representation JSON object. The raw representation JSON object
     * represents a Map from String key to an Object class based representation of the JSON construct.
     * 
     * @param raw the raw representation JSON object, not null.
     * @param strict {@code true} if strict validation is to be performed
     * @param parentPath the name of the parent's configuration file. This is usually a json file or a graph name. It is
     * used in case of an error to give a more precise error message which file contains a wrong key. A parent path
     * might be "mygraph.json", "mydb.mygraph" or "mygraph". May be null.
     * @param parseHiddenValues whether to parse hidden values
     * @return a {@link UdfConfig} object
     */
    static UdfConfig parse(Map<String, Object> raw,
            boolean strict,
            String parentPath,
            boolean parseHiddenValues) {
        ParseResult<Field> pr = ConfigParser.parse(
                raw,
                Field.values(),
                strict,
                parentPath,
                parseHiddenValues);
        return new UdfConfig(pr.getValues(), raw, pr.getDefaults());
    }

    /**
     * Deserializes a {@link UdfConfig} from the properties representation of a {@link Properties} object.
     * 
     * @param props the properties, not null.
     * @param strict {@code true} if strict validation is to be performed
     * @return a {@link UdfConfig} object, not null.
     */
    public static UdfConfig parse(Properties props,
            boolean strict) {
        ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
        // Properties give no raw map, so leftovers end up as an empty map.
        return new UdfConfig(pr.getValues(), null, pr.getDefaults());
    }

    /**
     * Returns the field keys that are used by the {@link UdfConfig}.
     * 
     * @return the config fields
     */
    public static Field[] getConfigFields() {
        return Field.values();
    }

    /**
     * Constructor for internal use. One should not call this directly but use one of the parse methods of this class.
     * 
     * @param values the values
     * @param leftoverValues the raw leftover items
     * @param defaults the set of Fields for which a default value is used
     */
    protected UdfConfig(Map<Field, Object> values, Map<String, Object> leftoverValues, Set<Field> defaults) {
        this.values = values;
        // Substitutes an empty map for null so getLeftoverValues never returns null.
        this.leftoverValues = leftoverValues == null ? Collections.emptyMap() : leftoverValues;
        this.defaults = defaults;
        // Called last, after every field is assigned.
        initialize();
    }

    @Override
    public Map<Field, Object> getValues() {
        return values;
    }

    public boolean isEmpty() {
        // True when every value came from a default, e.g. input with no user_defined_functions
        // key.
        return getValuesWithoutDefaults().isEmpty();
    }

    public boolean hasDefaultValue(Field field) {
        return defaults.contains(field);
    }

    /**
     * Serializing this object emits only the values that were given explicitly, so toString(false)
     * omits defaulted fields.
     */
    @JsonValue
    public Map<Field, Object> getValuesWithoutDefaults() {
        // Works on a copy so removing defaults leaves values untouched.
        Map<Field, Object> valuesWithoutDefaults = new HashMap<>(values);
        for (Field field : defaults) {
            valuesWithoutDefaults.remove(field);
        }
        return valuesWithoutDefaults;
    }

    /**
     * Returns the leftover raw key-values (which are not processed by the config). May be empty, but never null.
     * 
     * @return the leftover raw values.
     */
    public Map<String, Object> getLeftoverValues() {
        return leftoverValues;
    }

    @Override
    public String toString() {
        return toString(true);
    }

    public String toString(boolean hideSensitiveData) {
        // Fails before any JSON is produced if some value cannot be serialized.
        if (!canSerialize()) {
            throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
        }
        try {
            // The hiding path serializes a plain map instead of this object; both paths leave out
            // defaults.
            Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
            return ConfigJsonUtil.toJson(configValues);
        } catch (IOException e) {
            // Wrapped unchecked because toString cannot declare IOException.
            throw new RuntimeException(e);
        }
    }

    private final Map<Field, Object> hiddenSensitiveData() {
        Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
        // Iterates all values, not the non-default copy, so a sensitive field holding a default is
        // added back in masked form.
        for (Field f : values.keySet()) {
            if (f.isSensitive()) {
                // hide value
                hiddenValues.put(f, "*******");
            }
        }
        return hiddenValues;
    }

    /**
     * Returns the UdfFunctionConfigs.
     * 
     * @return the UdfFunctionConfigs
     */
    @Override
    public List<UdfFunctionConfig> getUserDefinedFunctions() {
        // Unchecked cast; it depends on the parser storing a List of UdfFunctionConfig under this
        // field.
        return (List<UdfFunctionConfig>) values.get(Field.USER_DEFINED_FUNCTIONS);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        if (getClass() != obj.getClass())
            return false;
        UdfConfig other = (UdfConfig) obj;
        // Equality depends only on the function list; leftovers and default flags are ignored.
        if (!Objects.equals(getUserDefinedFunctions(), other.getUserDefinedFunctions())) {
            return false;
        }
        return true;
    }
}
