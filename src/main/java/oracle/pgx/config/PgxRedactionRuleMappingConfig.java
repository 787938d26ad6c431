package oracle.pgx.config;

import static java.util.Collections.emptyList;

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
 * The {@code PgxRedactionRuleMappingConfig} instance contains the mapping information for user and their corresponding
 * redaction rules.
 *
 */

public class PgxRedactionRuleMappingConfig extends AbstractConfig {
    /**
     * The PGX redaction mapping config {@code Field} class contains the field enumeration for the PGX redaction mapping config
     */
    public static enum Field implements ConfigField {
        //---------------------------------------------------------------------------------------
        //                           property key           alias   singleton   type  required  default val   array?  path?  sensitive?  hidden?
        //---------------------------------------------------------------------------------------

        /**
         * The name of redaction rule.
         */
        RULE_NAME           (emptyList(), emptyList(), String.class, false,  null,            false, false, false, false),

        /**
         * The array of user names to which this redaction rule is applied.
         * <p>
         * A user can be assigned to one to at most one redaction rule.
         * </p>
         */
        USERS               (emptyList(), emptyList(), String.class, false,  emptyList(),    true,  false, false, false),

        /**
         * The array of user names which this redaction rule should exclude to apply
         * <p>
         * A user can be assigned to one to at most one redaction rule.
         * </p>
         */
        USERS_EXCLUDED      (emptyList(), emptyList(), String.class, false,  emptyList(),    true,  false, false, false),

        /**
         * The array of roles to which the redaction rules will be applied.
         */
        ROLES              (emptyList(), emptyList(), String.class, false,  emptyList(),    true,  false, false, false),

        /**
         * The array of roles to which the redaction rule should exclude to apply.
         */

        ROLES_EXCLUDED     (emptyList(), emptyList(), String.class, false,  emptyList(),    true,  false, false, false);

        /**
         * Per-constant columns in table order: aliases, singleton-list aliases, value type,
         * required flag, factory default, array flag, path flag, sensitive flag, hidden flag. No
         * field is required. The list fields default to an empty list, while RULE_NAME defaults to
         * null.
         */
        private final List<String> aliases;
        private final List<String> singletonListAliases;
        private final Class<?>     type;
        private final boolean      required;
        private final Object       defaultVal;
        private final boolean      array;
        private final boolean      path;
        private final boolean      sensitive;
        private final boolean      hidden;

        /**
         * The stored default is whatever AbstractConfig.getDefault returns for the key
         * "pgx.redaction.rule.mapping.json" and this field, with the constructor argument passed
         * as the factory value. It can therefore differ from the value written in the constant.
         */
        private Field(final List<String> aliases, final List<String> singletonListAliases, final Class<?> type, final boolean required, final Object factoryDefaultVal, final boolean array, final boolean path, final boolean sensitive, final boolean hidden) {
            this.aliases = aliases;
            this.singletonListAliases = singletonListAliases;
            this.type = type;
            this.required = required;
            this.defaultVal = AbstractConfig.getDefault("pgx.redaction.rule.mapping.json", this,  factoryDefaultVal);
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
     * Parses the PGX redaction mapping config JSON from the given {@code InputStream}.
     *
     * @param is
     *            the input stream from which to parse the PGX redaction mapping config JSON.
     * @param strict
     *            if {@code true} parse in strict mode: unknown fields are heavily penalized and an exception is
     *            thrown.
     * @param parentPath
     *            the parent path to assign to the config
     *
     * @return a PGX redaction mapping config obtained from the given {@code InputStream}.
     *
     * @throws IOException
     *             in case parsing fails
     */
    public static PgxRedactionRuleMappingConfig parse(final InputStream is, final boolean strict, final String parentPath) throws IOException {
        // Reads the stream into a raw map first, then reuses the map-based parse.
        return parse(ConfigParser.parseRaw(is), strict, parentPath);
    }

    /**
     * Parses the PGX redaction mapping config JSON from the given {@code InputStream}.
     *
     * @param is
     *            the input stream from which to parse the PGX redaction mapping config JSON.
     * @param strict
     *            if {@code true} parse in strict mode: unknown fields are heavily penalized and an exception is
     *            thrown.
     * @param parentPath
     *            the parent path to assign to the config
     * @param parseHiddenValues
     *            whether hidden (deprecated) fields should be parsed
     * @return a PGX redaction mapping config obtained from the given {@code InputStream}.
     *
     * @throws IOException
     *             in case parsing fails
     */
    static PgxRedactionRuleMappingConfig parse(final InputStream is, final boolean strict, final String parentPath, final boolean parseHiddenValues) throws IOException {
        return parse(ConfigParser.parseRaw(is), strict, parentPath, parseHiddenValues);
    }

    /**
     * Parses the PGX redaction mapping config from the given values.
     *
     * @param valuesRaw
     *            the map of raw values to use for parsing
     * @param strict
     *            if {@code true} parse in strict mode: unknown fields are heavily penalized and an exception is
     *            thrown.
     * @param parentPath
     *            the parent path to assign to the config
     *
     * @return a PGX redaction mapping config obtained from the given values.
     */
    public static PgxRedactionRuleMappingConfig parse(final Map<String, Object> valuesRaw, final boolean strict, final String parentPath) {
        // The raw input map is kept as the config's leftover values.
        final ParseResult<Field> pr = ConfigParser.parse(valuesRaw, Field.values(), strict, parentPath);
        return new PgxRedactionRuleMappingConfig(pr.getValues(), valuesRaw, pr.getDefaults());
    }

    /**
     * Parses the PGX redaction mapping config from the given values.
     *
     * @param valuesRaw
     *            the map of raw values to use for parsing
     * @param strict
     *            if {@code true} parse in strict mode: unknown fields are heavily penalized and an exception is
     *            thrown.
     * @param parentPath
     *            the parent path to assign to the config
     * @param parseHiddenValues
     *            whether hidden (deprecated) fields should be parsed
     * @return a PGX redaction mapping config obtained from the given values.
     */
    static PgxRedactionRuleMappingConfig parse(final Map<String, Object> valuesRaw, final boolean strict, final String parentPath, final boolean parseHiddenValues) {
        final ParseResult<Field> pr = ConfigParser.parse(valuesRaw, Field.values(), strict, parentPath, parseHiddenValues);
        return new PgxRedactionRuleMappingConfig(pr.getValues(), valuesRaw, pr.getDefaults());
    }

    /**
     * Parses the PGX config from the given properties.
     *
     * @param props
     *            the properties to use for parsing
     * @param strict
     *            if {@code true} parse in strict mode: unknown fields are heavily penalized and an exception is
     *            thrown.
     * @return a PGX config obtained from the given properties.
     */
    public static PgxRedactionRuleMappingConfig parse(final Properties props, final boolean strict) {
        final ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
        // Properties give no raw map, so null is passed and the constructor turns it into an empty
        // map.
        return new PgxRedactionRuleMappingConfig(pr.getValues(), null, pr.getDefaults());
    }

    /**
     * Returns the list of {@link Field} of this config class.
     *
     * @return the list of {@link Field} of this config class
     */
    public static Field[] getConfigFields() {
        return Field.values();
    }

    private final Map<Field, Object>   values;
    private final Set<Field>           defaults;
    private final Map<String, Object>  leftoverValues;

    /**
     * The maps and set are kept by reference, not copied. initialize() runs only after all three
     * fields are assigned.
     */
    protected PgxRedactionRuleMappingConfig(final Map<Field, Object> values, final Map<String, Object> leftoverValues, final Set<Field> defaults) {
        this.values = values;
        this.leftoverValues = (leftoverValues == null) ? Collections.emptyMap() : leftoverValues;
        this.defaults = defaults;

        initialize();
    }

    @Override
    public Map<Field, Object> getValues() {
        return values;
    }

    /**
     * Returns {@code true} if the config contains no field values other than default values, return {@code false}
     * otherwise.
     *
     * @return {@code true} if the config contains no field values other than default values, return {@code false}
     *         otherwise
     */
    public boolean isEmpty() {
        // True even though values may hold defaults, because only explicitly set fields count.
        return getValuesWithoutDefaults().isEmpty();
    }

    /**
     * Returns {@code true} if the config value for the given field is the default value, {@code false} otherwise.
     *
     * @return {@code true} if the config value for the given field is the default value, {@code false} otherwise
     */
    public boolean hasDefaultValue(final Field field) {
        return defaults.contains(field);
    }

    /**
     * Returns the map of values (all values minus default values) defined in this config.
     *
     * @return the map of values defined in this config
     */
    @JsonValue
    public Map<Field, Object> getValuesWithoutDefaults() {
        // Works on a copy so removing defaults leaves values intact. Via @JsonValue this map is
        // what Jackson writes for the config, so defaults never appear in its JSON. This is also
        // why builders fed from a config receive only explicit values.
        final Map<Field, Object> valuesWithoutDefaults = new HashMap<>(values);
        for (Field field : defaults) {
            valuesWithoutDefaults.remove(field);
        }
        return valuesWithoutDefaults;
    }

    /**
     * Returns the map of leftover values just as they were found in the input (e.g. JSON) when this config was parsed.
     * This map contains properties that could not be recognized, i.e. which did not match against any known field.
     *
     * @return the map of leftover values just as they were found in the input
     */
    public Map<String, Object> getLeftoverValues() {
        return leftoverValues;
    }

    /**
     * Returns a string representation of this config in JSON format. Sensitive values are hidden.
     *
     * @return a string representation of this config in JSON format
     */
    @Override
    public String toString() {
        return toString(true);
    }

    /**
     * Returns a string representation of this config in JSON format.
     *
     * @param hideSensitiveData
     *            whether to hide sensitive data, generating a safe version (true) or the whole data (false)
     * @return a string representation of this config in JSON format
     */
    public String toString(final boolean hideSensitiveData) {
        // Checked before serializing so the caller gets UnsupportedOperationException instead of a
        // failure inside JSON conversion.
        if (!canSerialize()) {
            throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
        }
        try {
            // When not hiding, the config itself is serialized, which goes through @JsonValue and
            // again omits defaults.
            final Object configValues = hideSensitiveData
                    ? hiddenSensitiveData()
                    : this;
            return ConfigJsonUtil.toJson(configValues);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Starts from the non-default values but walks every key in values, so a sensitive field that
     * holds its default is also added, masked. No field of this class is currently flagged
     * sensitive, so nothing gets masked.
     */
    private final Map<Field, Object> hiddenSensitiveData() {
        final Map<Field, Object> hiddenValues = new HashMap<Field, Object>(getValuesWithoutDefaults());
        for (Field f : values.keySet()) {
            if (f.isSensitive()) {
                hiddenValues.put(f, "*******");
            }
        }
        return hiddenValues;
    }

    /**
     * Returns the redaction rule name.
     * key: {@code rule_name}.
     * @return the redaction rule name
     */
    public String getRuleName() {
        return (String) values.get(Field.RULE_NAME);
    }
    /**
     * Returns the user(s) assigned to the redaction rule.
     * list of one or more user names.
     * @return the user (s) assigned to the redaction rule
     */
    public List<String> getUsers() {
        // The cast checks only that the value is a List, so a non-List value throws
        // ClassCastException here. Element types are not checked.
        return (List<String>) values.get(Field.USERS);
    }

    /**
     * Returns the user(s) this redaction rule should exclude to apply
     * A list of one or more user names
     * @return the user(s) to which this redaction rule should exclude to apply
     */
    public List<String> getUsersExcluded() {
        return (List<String>) values.get(Field.USERS_EXCLUDED);
    }

    /**
     * Returns the role(s) to which this redaction rule should apply.
     * a list of one or more roles
     * @return the role(s) to which this redaction rule should applied
     */
    public List<String> getRoles() {
        return (List<String>) values.get(Field.ROLES);
    }

    /**
     * Returns the role(s) to which this redaction rule should exclude to apply.
     * a list of one or more roles
     * @return the role(s) to which this redaction rule should exclude to apply
     */
    public List<String> getRolesExcluded() {
        return (List<String>) values.get(Field.ROLES_EXCLUDED);
    }
    /**
     * Equality covers the rule name and the four user and role lists only. The default set and
     * leftover values are ignored.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        // Requires the exact same class, so an instance of a subclass is never equal to an
        // instance of this class.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final PgxRedactionRuleMappingConfig other = (PgxRedactionRuleMappingConfig) obj;
        if (!Objects.equals(this.getRuleName(), other.getRuleName())) {
            return false;
        }
        if (!Objects.equals(this.getUsers(), other.getUsers())) {
            return false;
        }
        if (!Objects.equals(this.getUsersExcluded(), other.getUsersExcluded())) {
            return false;
        }
        if (!Objects.equals(this.getRoles(), other.getRoles())) {
            return false;
        }
        if (!Objects.equals(this.getRolesExcluded(), other.getRolesExcluded())) {
            return false;
        }
        return true;
    }

}
