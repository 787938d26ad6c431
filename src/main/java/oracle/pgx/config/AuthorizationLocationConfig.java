/*
 * Holds a parsed authorization location entry with two required string fields, a name and a
 * location. The static parse overloads take JSON from a stream, an already-read map or Java
 * properties. They hand it to ConfigParser or PropertiesConfigParser along with the Field
 * descriptors, then build an instance from the resulting values and the set of fields that were
 * defaulted. The Field enum supplies each key's metadata to those parsers. Instances expose values
 * with or without defaults, render them as JSON with sensitive entries masked, and compare by name
 * and location.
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

public class AuthorizationLocationConfig extends AbstractConfig {

    /**
     * Every parsed value, defaults included. The defaults set names which of these keys were
     * filled from defaults rather than from input.
     */
    private final Map<Field, Object> values;
    private final Set<Field> defaults;
    private final Map<String, Object> leftoverValues;

    public enum Field implements ConfigField {
        NAME(Collections.emptyList(), Collections.emptyList(), String.class, true, null, false, false, false,
                false),
        LOCATION(Collections.emptyList(), Collections.emptyList(), String.class, true, null, false, false, false,
                false);

        private final List<String> aliases;
        private final List<String> singletonListAliases;
        private final Class<?> type;
        private final boolean required;
        private final Object defaultVal;
        private final boolean array;
        private final boolean path;
        private final boolean sensitive;
        private final boolean hidden;

        private Field(List<String> aliases, List<String> singletonListAliases, Class<?> type, boolean required, Object factoryDefaultVal, boolean array, boolean path, boolean sensitive, boolean hidden) {
            this.aliases = aliases;
            this.singletonListAliases = singletonListAliases;
            this.type = type;
            this.required = required;
            // The stored default is what AbstractConfig.getDefault yields for this resource name
            // and field, with the factory value as input. It is fixed once, when the enum
            // constants are created.
            this.defaultVal = AbstractConfig.getDefault("authorization.location.json", this, factoryDefaultVal);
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

    public static AuthorizationLocationConfig parse(InputStream is, boolean strict, String parentPath)
            throws IOException {
        return parse(ConfigParser.parseRaw(is), strict, parentPath);
    }

    /**
     * Package-private variant that also forwards parseHiddenValues to ConfigParser; the public
     * overloads leave it out.
     */
    static AuthorizationLocationConfig parse(InputStream is, boolean strict, String parentPath,
                                             boolean parseHiddenValues) throws IOException {
        return parse(ConfigParser.parseRaw(is), strict, parentPath, parseHiddenValues);
    }

    public static AuthorizationLocationConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
        return new AuthorizationLocationConfig(pr.getValues(), raw, pr.getDefaults());
    }

    static AuthorizationLocationConfig parse(Map<String, Object> raw, boolean strict, String parentPath,
                                             boolean parseHiddenValues) {
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath, parseHiddenValues);
        return new AuthorizationLocationConfig(pr.getValues(), raw, pr.getDefaults());
    }

    public static AuthorizationLocationConfig parse(Properties props, boolean strict) {
        ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
        // Properties input has no raw map, so null is passed and the constructor turns it into an
        // empty leftover map.
        return new AuthorizationLocationConfig(pr.getValues(), null, pr.getDefaults());
    }

    public static Field[] getConfigFields() {
        return Field.values();
    }

    protected AuthorizationLocationConfig(Map<Field, Object> values, Map<String, Object> leftoverValues,
                                          Set<Field> defaults) { // NOSONAR
        this.values = values;
        // The raw map handed to parse is kept as is. Null becomes an immutable empty map, so
        // getLeftoverValues never returns null.
        this.leftoverValues = leftoverValues == null ? Collections.emptyMap() : leftoverValues;
        this.defaults = defaults;
        initialize();
    }

    @Override
    public Map<Field, Object> getValues() {
        return values;
    }

    /**
     * True when no field holds an input value, for example when every field was filled from
     * defaults.
     */
    public boolean isEmpty() {
        return getValuesWithoutDefaults().isEmpty();
    }

    public boolean hasDefaultValue(Field field) {
        return defaults.contains(field);
    }

    @JsonValue
    public Map<Field, Object> getValuesWithoutDefaults() {
        // Works on a copy, so removing defaulted keys leaves values intact. Each call builds a new
        // map.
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
            // Without masking, this object itself is serialized through its @JsonValue method
            // getValuesWithoutDefaults, so defaults are left out in both branches.
            Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
            return ConfigJsonUtil.toJson(configValues);
        } catch (IOException e) {
            throw new RuntimeException(e); // NOSONAR
        }
    }

    private final Map<Field, Object> hiddenSensitiveData() {
        Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
        // Walks values rather than the default-free copy, so a sensitive field that only holds a
        // default is also added back, masked. Neither field here is flagged sensitive, so the
        // result equals getValuesWithoutDefaults.
        for (Field f : values.keySet()) {
            if (f.isSensitive()) {
                hiddenValues.put(f, "*******");
            }
        }
        return hiddenValues;
    }

    public String getName() {
        return (String) values.get(Field.NAME);
    }

    public String getLocation() {
        return (String) values.get(Field.LOCATION);
    }

    /**
     * Compares only name and location, each via Objects.equals, so two nulls match. Leftover
     * values and which fields were defaulted play no part.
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
        AuthorizationLocationConfig other = (AuthorizationLocationConfig) obj;
        if (!Objects.equals(getName(), other.getName())) {
            return false;
        }
        if (!Objects.equals(getLocation(), other.getLocation())) {
            return false;
        }
        return true;
    }

}
