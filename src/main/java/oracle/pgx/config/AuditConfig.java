package oracle.pgx.config;

import com.fasterxml.jackson.annotation.JsonValue;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;

/**
 * Specifies the security audit (implementation + implementation-specific options), in JSON
 * configuration.
 */
public class AuditConfig extends AbstractConfig {

    /**
     * Holds every field's value, defaults included; defaults marks which of them equal their
     * default.
     */
    private final Map<Field, Object> values;
    private final Set<Field> defaults;

    /**
     * Enumerates all available JSON configuration options for this configuration.
     */
    public enum Field implements ConfigField {

        /**
         * The class name of the audit implementation.
         */
        IMPLEMENTATION(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false,
                false, false),

        /**
         * Implementation-specific settings. Any valid JSON value.
         */
        OPTIONS(Collections.emptyList(), Collections.emptyList(), Map.class, false, Collections.emptyMap(), false, false,
                false, false);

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
            // AbstractConfig.getDefault under the "audit.json" name, with factoryDefaultVal passed
            // in.
            defaultVal = AbstractConfig.getDefault("audit.json", this, factoryDefaultVal);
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
            // Used as the JSON key: the constant name in lower case.
            return name().toLowerCase(Locale.ROOT);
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
     * Parses a JSON configuration from an {@link InputStream}.
     *
     * @param is
     *            input stream containing the JSON configuration in UTF-8
     * @param strict
     *            true if configuration should be parsed in strict mode, false if lax mode should be
     *            used instead
     * @param parentPath
     *            the parent path, used to resolve relative paths
     *
     * @return parsed {@link AuditConfig}
     *
     * @throws IOException
     *             if an I/O error occurred
     *
     * @see ConfigParser
     */
    public static AuditConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
        return parse(ConfigParser.parseRaw(is), strict, parentPath);
    }

    /**
     * Parses a JSON configuration from a decoded {@link Map}, as returned by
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
     * @return parsed {@link AuditConfig}
     *
     * @see ConfigParser
     */
    public static AuditConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
        return new AuditConfig(pr.getValues(), pr.getDefaults());
    }

    /**
     * Parses a JSON configuration from {@link Properties}.
     *
     * @param props
     *            the properties to parse
     * @param strict
     *            true if configuration should be parsed in strict mode, false if lax mode should be
     *            used instead
     *
     * @return parsed {@link AuditConfig}
     *
     * @see PropertiesConfigParser
     */
    public static AuditConfig parse(Properties props, boolean strict) {
        ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
        return new AuditConfig(pr.getValues(), pr.getDefaults());
    }

    public static Field[] getConfigFields() {
        return Field.values();
    }

    /**
     * Initializes the config object.
     *
     * @param values
     *            field values, including defaults
     * @param defaults
     *            list of fields for which the explicitly defined value is equivalent to the default
     */
    protected AuditConfig(Map<Field, Object> values, Set<Field> defaults) {
        this.values = values;
        this.defaults = defaults;
        initialize();
    }

    /** {@inheritDoc} */
    @Override
    public Map<Field, Object> getValues() {
        return values;
    }

    @JsonValue
    public Map<Field, Object> getValuesWithoutDefaults() {
        Map<Field, Object> valuesWithoutDefaults = new HashMap<>(values);
        for (Field field : defaults) {
            valuesWithoutDefaults.remove(field);
        }
        return valuesWithoutDefaults;
    }

    public String getImplementation() {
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
        AuditConfig other = (AuditConfig) obj;
        return Objects.equals(values, other.values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(values);
    }

}
