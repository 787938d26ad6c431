/*
 * Holds a key column's settings, a name and an id type, parsed from JSON streams, raw maps or
 * Properties into a map keyed by the nested Field enum. Every parse path hands ConfigParser or
 * PropertiesConfigParser the Field constants, then builds the config from the parsed values and
 * the set of fields that took defaults. That defaults set drives getValuesWithoutDefaults, which
 * is the JSON form through @JsonValue and feeds isEmpty and toString. Equality looks only at the
 * name.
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

import oracle.pgx.common.types.IdType;
import oracle.pgx.common.util.ConfigJsonUtil;

/**
 * Configuration parameters of a key column.
 */
public class KeyColumnConfig extends AbstractKeyColumnConfig {

    /**
     * Describes each accepted key: its aliases, expected Java type, whether it is required, its
     * default, and its array, path, sensitive and hidden flags.
     */
    public static enum Field implements ConfigField {

        /** Name of the key column. */
        NAME(
                Collections.emptyList(),
                Collections.emptyList(),
                String.class,
                false,
                null,
                false,
                false,
                false,
                false
        ),

        /** Type of the key column. Mandatory. */
        TYPE(
                Collections.emptyList(),
                Collections.emptyList(),
                IdType.class,
                true,
                null,
                false,
                false,
                false,
                false
        );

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
            // Resolves the default once, when the enum constant is created, from
            // AbstractConfig.getDefault with the resource name, the constant and the factory
            // default; both constants pass null as the factory default.
            this.defaultVal = AbstractConfig.getDefault("key.column.json", this, factoryDefaultVal);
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

        /**
         * Gives the lowercase constant name, so NAME becomes name and TYPE becomes type, and
         * Jackson writes a constant as this key.
         */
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

    /**
     * Parses a key column configuration from the specified {@link InputStream}.
     *
     * @param is
     *            Source for JSON configuration
     * @param strict
     *            Whether unknown keys should be rejected or not
     * @param parentPath
     *            Parent path of configuration object; can be null
     * @return A key column configuration built using the data of the {@link InputStream}.
     * @throws IOException
     *             if {@link InputStream} could not be parsed
     */
    public static KeyColumnConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
        // Reads the stream into a raw key-value map first, then delegates to the map overload.
        return KeyColumnConfig.parse(ConfigParser.parseRaw(is), strict, parentPath);
    }


    /**
     * Parses a key column configuration from the specified {@link InputStream}.
     *
     * @param is              Source for JSON configuration
     * @param strict          Whether unknown keys should be rejected or not
     * @param parentPath      Parent path of configuration object; can be null
     * @param parseHiddenValues Indicates whether hidden properties should be parsed.
     * @return A key column configuration built using the data of the {@link InputStream}.
     * @throws IOException if {@link InputStream} could not be parsed
     */
    static KeyColumnConfig parse(InputStream is, boolean strict, String parentPath, boolean parseHiddenValues) throws IOException {
        // Same as the public stream overload, but forwards parseHiddenValues to the parser.
        return KeyColumnConfig.parse(ConfigParser.parseRaw(is), strict, parentPath, parseHiddenValues);
    }

    public static KeyColumnConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
        // The whole raw input map, not only unrecognised keys, is kept as the leftover values.
        return new KeyColumnConfig(pr.getValues(), raw, pr.getDefaults());
    }

    static KeyColumnConfig parse(Map<String, Object> raw, boolean strict, String parentPath, boolean parseHiddenValues) {
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath, parseHiddenValues);
        return new KeyColumnConfig(pr.getValues(), raw, pr.getDefaults());
    }

    public static KeyColumnConfig parse(Properties props, boolean strict) {
        ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
        // Properties input has no raw map, so null is passed and the constructor turns it into an
        // empty map.
        return new KeyColumnConfig(pr.getValues(), null, pr.getDefaults());
    }

    public static Field[] getConfigFields() {
        return Field.values();
    }

    @Override
    public Map<Field, Object> getValues() {
        return values;
    }

    private final Map<Field, Object> values;
    private final Set<Field> defaults;
    private final Map<String, Object> leftoverValues;

    protected KeyColumnConfig(Map<Field, Object> values, Map<String, Object> leftoverValues,
                              Set<Field> defaults) {
        // The maps are stored by reference, not copied.
        this.values = values;
        // Replacing null with an empty map keeps getLeftoverValues from ever returning null.
        this.leftoverValues = leftoverValues == null ? Collections.emptyMap() : leftoverValues;
        this.defaults = defaults;
        // Runs after all three fields are assigned, so initialize sees the finished state.
        initialize();
    }

    public boolean isEmpty() {
        // True when no field was set explicitly, even if defaults filled some fields in.
        return getValuesWithoutDefaults().isEmpty();
    }

    public boolean hasDefaultValue(Field field) {
        return defaults.contains(field);
    }

    @JsonValue
    public Map<Field, Object> getValuesWithoutDefaults() {
        // Works on a copy, so removing defaults leaves values untouched; for example, values
        // holding NAME and TYPE with defaults containing NAME yield a map with only TYPE.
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
        // Refuses before serializing when canSerialize reports false, throwing
        // UnsupportedOperationException.
        if (!canSerialize()) {
            throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
        }
        try {
            // With masking on, the masked map is serialized; otherwise this object is, which
            // Jackson writes as getValuesWithoutDefaults through @JsonValue.
            Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
            return ConfigJsonUtil.toJson(configValues);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Starts from the explicitly set values and overwrites each sensitive field with a fixed mask;
     * NAME and TYPE are both non-sensitive, so the result currently equals
     * getValuesWithoutDefaults.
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

    @Override
    public String getName() {
        // Returns null when NAME is absent.
        return (String) values.get(Field.NAME);
    }

    @Override
    public IdType getType() {
        return (IdType) values.get(Field.TYPE);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        // Requires an exact class match, so a subclass instance never equals a KeyColumnConfig.
        if (getClass() != obj.getClass()) {
            return false;
        }
        KeyColumnConfig other = (KeyColumnConfig) obj;
        // Only the name is compared, so two configs with the same name and different types are
        // equal.
        if (!Objects.equals(this.getName(), other.getName())) {
            return false;
        }
        return true;
    }

}
