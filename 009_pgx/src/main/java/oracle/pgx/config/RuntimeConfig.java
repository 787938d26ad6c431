package oracle.pgx.config;

import com.fasterxml.jackson.annotation.JsonValue;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import oracle.pgx.common.util.ConfigJsonUtil;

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
     * Never null: a missing map is replaced by an empty one in the constructor.
     */
    private final Map<String, Object> leftoverValues;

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
        // The whole raw map is kept as leftoverValues, not only the keys that went unrecognised.
        return new RuntimeConfig(pr.getValues(), raw, pr.getDefaults());
    }

    public static Field[] getConfigFields() {
        return Field.values();
    }

    /**
     * Initializes the config object.
     *
     * @param values
     *            field values, including defaults
     * @param leftoverValues
     *            explicitly defined field values as read from file, may be null
     * @param defaults
     *            list of fields for which the explicitly defined value is equivalent to the default
     */
    protected RuntimeConfig(Map<Field, Object> values, Map<String, Object> leftoverValues, Set<Field> defaults) {
        this.values = values;
        this.leftoverValues = leftoverValues == null ? Collections.emptyMap() : leftoverValues;
        this.defaults = defaults;
        // Runs after all three fields are assigned, so anything it reaches through getValues
        // already sees the parsed state.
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
            // Defaults to masking: toString() passes true. With false, this config is serialized
            // as is through its JsonValue method.
            Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
            return ConfigJsonUtil.toJson(configValues);
        } catch (IOException e) {
            // IOException from JSON writing is rethrown unchecked, so callers of toString need no
            // throws clause.
            throw new RuntimeException(e);
        }
    }

    /**
     * Works on a copy of the non-default values; each sensitive field is written as a fixed mask
     * string instead of its value.
     */
    private final Map<Field, Object> hiddenSensitiveData(){
        Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
        for (Field f : values.keySet()) {
            if (f.isSensitive()) {
                hiddenValues.put(f, "*******");
            }
        }
        return hiddenValues;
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

    public Double getMaxOnHeapMemoryUsageRatio() {
        return (Double) values.get(Field.MAX_ON_HEAP_MEMORY_USAGE_RATIO);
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
        RuntimeConfig other = (RuntimeConfig) obj;
        return Objects.equals(values, other.values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(values);
    }

}
