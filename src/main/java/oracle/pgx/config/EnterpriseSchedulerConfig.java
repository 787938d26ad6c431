/*
 * Holds the enterprise scheduler settings: I/O threads per task, the limit on concurrent I/O
 * tasks, and two nested analysis-task configs. The static parse methods turn a JSON stream, a raw
 * map or Properties into a ParseResult through ConfigParser or PropertiesConfigParser. The
 * protected constructor then stores the parsed values, the raw input as leftover values, and the
 * set of fields that fell back to defaults. Typed getters read the values map.
 * getValuesWithoutDefaults subtracts the defaulted fields, and isEmpty, JSON output and masked
 * toString are all built on it.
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

@SuppressWarnings("unused")
public class EnterpriseSchedulerConfig extends AbstractConfig {

    private final Map<Field, Object> values;
    private final Set<Field> defaults;
    private final Map<String, Object> leftoverValues;

    /**
     * Each constant describes one config key: its aliases, Java type, required flag, default and
     * the array, path, sensitive and hidden flags that ConfigParser consults.
     */
    public enum Field implements ConfigField {
        NUM_IO_THREADS_PER_TASK(Collections.emptyList(), Collections.emptyList(), Integer.class, false, "<no-of-CPUs>", false, false, false, false),
        MAX_NUM_CONCURRENT_IO_TASKS(Collections.emptyList(), Collections.emptyList(), Integer.class, false, "<no-of-CPUs>", false, false, false, false),
        ANALYSIS_TASK_CONFIG(Collections.emptyList(), Collections.emptyList(), AnalysisTaskConfig.class, false, AbstractConfig.constructMap("weight", "<no-of-CPUs>", "priority", "medium", "max_threads", "<no-of-CPUs>"), false, false, false, false),
        FAST_ANALYSIS_TASK_CONFIG(Collections.emptyList(), Collections.emptyList(), AnalysisTaskConfig.class, false, AbstractConfig.constructMap("weight", 1, "priority", "high", "max_threads", "<no-of-CPUs>"), false, false, false, false),
        ;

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
            // The default is resolved in the enum constructor, so it is fixed once when the enum
            // class initializes, from the file name and the factory default passed in.
            defaultVal = getDefault("enterprise.scheduler.json", this, factoryDefaultVal);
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
            // Lowercases the constant name, so NUM_IO_THREADS_PER_TASK becomes
            // num_io_threads_per_task; @JsonValue makes this the key used when a Field is
            // serialized.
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

    public static EnterpriseSchedulerConfig parse(InputStream is, boolean strict, String parentPath)
            throws IOException {
        return parse(ConfigParser.parseRaw(is), strict, parentPath);
    }

    /**
     * Package-private overload that forwards parseHiddenValues to ConfigParser; the public stream
     * overload has no such flag.
     */
    static EnterpriseSchedulerConfig parse(InputStream is, boolean strict, String parentPath, boolean parseHiddenValues)
            throws IOException {
        return parse(ConfigParser.parseRaw(is), strict, parentPath, parseHiddenValues);
    }

    public static EnterpriseSchedulerConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
        return new EnterpriseSchedulerConfig(pr.getValues(), raw, pr.getDefaults());
    }

    /**
     * Same as the public map overload, but passes parseHiddenValues through to ConfigParser.
     */
    static EnterpriseSchedulerConfig parse(Map<String, Object> raw, boolean strict, String parentPath, boolean parseHiddenValues) {
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath, parseHiddenValues);
        return new EnterpriseSchedulerConfig(pr.getValues(), raw, pr.getDefaults());
    }

    /**
     * Properties input has no raw map to keep, so null is passed as leftovers and the constructor
     * replaces it with an empty map.
     */
    public static EnterpriseSchedulerConfig parse(Properties props, boolean strict) {
        ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
        return new EnterpriseSchedulerConfig(pr.getValues(), null, pr.getDefaults());
    }

    public static Field[] getConfigFields() {
        return Field.values();
    }

    protected EnterpriseSchedulerConfig(Map<Field, Object> values, Map<String, Object> leftoverValues,
            Set<Field> defaults) {
        this.values = values;
        // Replacing null with an empty map means getLeftoverValues never returns null.
        this.leftoverValues = (leftoverValues == null) ? Collections.emptyMap() : leftoverValues;
        this.defaults = defaults;
        // initialize runs last, after all three fields are assigned.
        initialize();
    }

    @Override
    public Map<Field, Object> getValues() {
        return values;
    }

    /**
     * True when every stored value came from a default, for example a config parsed from an empty
     * JSON object.
     */
    public boolean isEmpty() {
        return getValuesWithoutDefaults().isEmpty();
    }

    public boolean hasDefaultValue(Field field) {
        return defaults.contains(field);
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
            Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
            return ConfigJsonUtil.toJson(configValues);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Starts from the non-default values and overwrites each sensitive field found in values with
     * asterisks. No constant in Field is flagged sensitive, so the result equals
     * getValuesWithoutDefaults.
     */
    private final Map<Field, Object> hiddenSensitiveData() {
        Map<Field, Object> hiddenValues = new HashMap<>(this.getValuesWithoutDefaults());
        for (Field f : values.keySet()) {
            if (f.isSensitive()) {
                hiddenValues.put(f, "*******");
            }
        }
        return hiddenValues;
    }

    /**
     * Each getter casts the stored object to the field's declared type and returns null when the
     * key is absent.
     */
    public Integer getNumIoThreadsPerTask() {
        return (Integer) values.get(Field.NUM_IO_THREADS_PER_TASK);
    }

    public Integer getMaxNumConcurrentIoTasks() {
        return (Integer) values.get(Field.MAX_NUM_CONCURRENT_IO_TASKS);
    }

    public AnalysisTaskConfig getAnalysisTaskConfig() {
        return (AnalysisTaskConfig) values.get(Field.ANALYSIS_TASK_CONFIG);
    }

    public AnalysisTaskConfig getFastAnalysisTaskConfig() {
        return (AnalysisTaskConfig) values.get(Field.FAST_ANALYSIS_TASK_CONFIG);
    }

    /**
     * Equality compares only the four typed settings; leftoverValues and the defaults set are
     * ignored, so configs that differ only in which values were defaulted compare equal.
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
        final EnterpriseSchedulerConfig other = (EnterpriseSchedulerConfig) obj;
        if (!Objects.equals(this.getNumIoThreadsPerTask(), other.getNumIoThreadsPerTask())) {
            return false;
        }
        if (!Objects.equals(this.getMaxNumConcurrentIoTasks(), other.getMaxNumConcurrentIoTasks())) {
            return false;
        }
        if (!Objects.equals(this.getAnalysisTaskConfig(), other.getAnalysisTaskConfig())) {
            return false;
        }
        if (!Objects.equals(this.getFastAnalysisTaskConfig(), other.getFastAnalysisTaskConfig())) {
            return false;
        }
        return true;
    }
}
