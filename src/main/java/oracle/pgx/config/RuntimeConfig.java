package oracle.pgx.config;

import com.fasterxml.jackson.annotation.JsonValue;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The runtime settings of the engine (scheduler, memory allocator, string pooling, heap share),
 * read from system properties and environment variables (see {@link AbstractRuntimeConfig}) or
 * from JSON.
 */
public class RuntimeConfig extends AbstractRuntimeConfig {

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
         * The share of the heap the engine may use for its data, from 0 to 1.
         */
        MAX_ON_HEAP_MEMORY_USAGE_RATIO(Collections.emptyList(), Collections.emptyList(), Double.class, false, 1.0d, false, false,
                false, false),

        /**
         * Which scheduler runs the tasks.
         */
        SCHEDULER(Collections.emptyList(), Collections.emptyList(), SchedulerStrategy.class, false, SchedulerStrategy.ENTERPRISE_SCHEDULER, false, false,
                false, false),

        /**
         * Which memory allocator provides memory.
         */
        MEMORY_ALLOCATOR(Collections.emptyList(), Collections.emptyList(), MemoryAllocationStrategy.class, false, MemoryAllocationStrategy.BASIC_ALLOCATOR, false, false,
                false, false),

        /**
         * How strings are pooled.
         */
        STRING_POOLING_STRATEGY(Collections.emptyList(), Collections.emptyList(), StringPoolingStrategy.class, false, StringPoolingStrategy.ON_HEAP, false, false,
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
            // AbstractConfig.getDefault under the "runtime.json" name, with factoryDefaultVal passed
            // in.
            defaultVal = AbstractConfig.getDefault("runtime.json", this, factoryDefaultVal);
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
     * @return parsed {@link RuntimeConfig}
     *
     * @throws IOException
     *             if an I/O error occurred
     *
     * @see ConfigParser
     */
    public static RuntimeConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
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
     * @return parsed {@link RuntimeConfig}
     *
     * @see ConfigParser
     */
    public static RuntimeConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
        return new RuntimeConfig(pr.getValues(), pr.getDefaults());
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
    protected RuntimeConfig(Map<Field, Object> values, Set<Field> defaults) {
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

    @Override
    public MemoryAllocationStrategy getMemoryAllocator() {
        return (MemoryAllocationStrategy) values.get(Field.MEMORY_ALLOCATOR);
    }

    @Override
    public SchedulerStrategy getScheduler() {
        return (SchedulerStrategy) values.get(Field.SCHEDULER);
    }

    @Override
    public StringPoolingStrategy getStringPoolingStrategy() {
        return (StringPoolingStrategy) values.get(Field.STRING_POOLING_STRATEGY);
    }
}
