package oracle.pgx.config;

import com.fasterxml.jackson.annotation.JsonValue;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Settings fixed for the life of the program, made once from their defaults (see
 * {@link AbstractStaticConfig#get()}). It is parsed while its own class is being initialized, so it
 * uses no static field of its own and has no path fields.
 */
public class StaticConfig extends AbstractStaticConfig {

    /**
     * Holds every field's value, defaults included.
     */
    private final Map<Field, Object> values;

    /**
     * Enumerates all available JSON configuration options for this configuration.
     */
    public enum Field implements ConfigField {

        /**
         * Whether the versions of loaded plugins are checked.
         */
        ENABLE_PLUGIN_VERSION_CHECKS(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, true, false, false,
                false, false),

        /**
         * Whether this is a release build.
         */
        RELEASE(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, true, false, false,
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
            // AbstractConfig.getDefault under the "static.json" name, with factoryDefaultVal passed
            // in.
            defaultVal = AbstractConfig.getDefault("static.json", this, factoryDefaultVal);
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
     * @return parsed {@link StaticConfig}
     *
     * @see ConfigParser
     */
    public static StaticConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
        return new StaticConfig(pr.getValues());
    }

    /**
     * Initializes the config object.
     *
     * @param values
     *            field values, including defaults
     */
    protected StaticConfig(Map<Field, Object> values) {
        this.values = values;
        initialize();
    }

    /** {@inheritDoc} */
    @Override
    public Map<Field, Object> getValues() {
        return values;
    }

    public Boolean isEnablePluginVersionChecks() {
        return (Boolean) values.get(Field.ENABLE_PLUGIN_VERSION_CHECKS);
    }

    public Boolean isRelease() {
        return (Boolean) values.get(Field.RELEASE);
    }
}
