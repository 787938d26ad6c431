/*
 * Holds a parsed prepared query, made of the required query text and an optional list of argument
 * configs that defaults to an empty list. The static parse overloads turn a JSON stream, a raw map
 * or Properties into a ParseResult and pass its values and its set of defaulted fields to the
 * constructor. getQuery and getArguments then read the typed values. getValuesWithoutDefaults
 * drops the defaulted fields and is the Jackson form used by toString and by builders that copy a
 * config.
 */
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

public class PreparedQueryConfig extends AbstractConfig {

    public enum Field implements ConfigField {

        // @formatter:off
        // Name                                 Aliases               Singleton aliases     Value type          Required  Default val             IsArray IsPath  IsSensitive IsHidden

        QUERY (                                 Collections.emptyList(),Collections.emptyList(),String.class,     true,     null,                   false,  false,  false,      false),
        /**
         * ARGUMENTS is flagged as an array of PreparedQueryArgumentConfig with an empty-list
         * factory default. It is the only field here that is not required.
         */
        ARGUMENTS (                             Collections.emptyList(),Collections.emptyList(),PreparedQueryArgumentConfig.class,  false,   Collections.emptyList(),true,   false,  false,      false);
        // @formatter:on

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
            // The default is looked up under the prepared.query.json name, once per constant, when
            // the enum is initialized.
            this.defaultVal = AbstractConfig.getDefault("prepared.query.json", this, factoryDefaultVal);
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

        @JsonValue
        @Override
        public String toKey() {
            // Gives the keys query and arguments, and @JsonValue makes Jackson write a Field as
            // this key.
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
     * Reads the stream into a raw map, then delegates to the map overload.
     */
    public static PreparedQueryConfig parse(InputStream is, boolean strict, String parentPath)
            throws IOException {
        return parse(ConfigParser.parseRaw(is), strict, parentPath);
    }

    static PreparedQueryConfig parse(InputStream is, boolean strict, String parentPath,
            boolean parseHiddenValues) throws IOException {
        return parse(ConfigParser.parseRaw(is), strict, parentPath, parseHiddenValues);
    }

    /**
     * Passes the whole raw map to the constructor as leftoverValues, together with the parsed
     * values and the set of defaulted fields.
     */
    public static PreparedQueryConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
        return new PreparedQueryConfig(pr.getValues(), raw, pr.getDefaults());
    }

    static PreparedQueryConfig parse(Map<String, Object> raw, boolean strict, String parentPath,
            boolean parseHiddenValues) {
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath, parseHiddenValues);
        return new PreparedQueryConfig(pr.getValues(), raw, pr.getDefaults());
    }

    public static PreparedQueryConfig parse(Properties props, boolean strict) {
        ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
        // With no raw map available, null is passed, and the constructor turns it into an empty
        // map.
        return new PreparedQueryConfig(pr.getValues(), null, pr.getDefaults());
    }

    public static Field[] getConfigFields() {
        return Field.values();
    }

    private final Map<Field, Object> values;
    private final Set<Field> defaults;
    private final Map<String, Object> leftoverValues;

    /**
     * The maps are kept by reference, and initialize() runs only after all three fields are
     * assigned.
     */
    protected PreparedQueryConfig(Map<Field, Object> values, Map<String, Object> leftoverValues,
            Set<Field> defaults) {
        this.values = values;
        this.leftoverValues = leftoverValues == null ? Collections.emptyMap() : leftoverValues;
        this.defaults = defaults;
        initialize();
    }

    @Override
    public Map<Field, Object> getValues() {
        return values;
    }

    /**
     * True when nothing but defaults is present, for example a config whose only entry is the
     * defaulted ARGUMENTS list.
     */
    public boolean isEmpty() {
        return getValuesWithoutDefaults().isEmpty();
    }

    public boolean hasDefaultValue(Field field) {
        return defaults.contains(field);
    }

    @JsonValue
    public Map<Field, Object> getValuesWithoutDefaults() {
        // Copy-then-remove: values {query: Q, arguments: []} with defaults {arguments} yields
        // {query: Q}.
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
            throw new UnsupportedOperationException(
                    "some objects part of this config cannot be serialized");
        }

        try {
            Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
            return ConfigJsonUtil.toJson(configValues);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Masks every sensitive field found in values, including defaulted ones. Neither field is
     * sensitive here, so the output matches getValuesWithoutDefaults.
     */
    private final Map<Field, Object> hiddenSensitiveData() {
        Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
        for (Field f : values.keySet()) {
            if (f.isSensitive()) {
                hiddenValues.put(f, "*******");
            }
        }
        return hiddenValues;
    }

    public String getQuery() {
        return (String) values.get(Field.QUERY);
    }

    public List<PreparedQueryArgumentConfig> getArguments() {
        // The cast checks only that the object is a List. Element types are not checked here, so a
        // mismatch would surface where an element is used.
        return (List<PreparedQueryArgumentConfig>) values.get(Field.ARGUMENTS);
    }

    /**
     * Compares query text and argument lists with Objects.equals. The list comparison relies on
     * each PreparedQueryArgumentConfig's equals, which looks at type and value only.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final PreparedQueryConfig other = (PreparedQueryConfig) obj;
        if (!Objects.equals(this.getQuery(), other.getQuery())) {
            return false;
        }
        if (!Objects.equals(this.getArguments(), other.getArguments())) {
            return false;
        }
        return true;
    }

}
