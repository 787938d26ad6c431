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
 * The Enterprise Scheduler Flags section in the PGX configuration JSON file.
 */
public class EnterpriseSchedulerFlagsConfig extends AbstractConfig {

    /**
     * The fields part of the Enterprise Scheduler Flags configuration.
     */
    public enum Field implements ConfigField {
        /**
         * Show logging.
         */
        SHOW_LOGGING(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false,
                            false, false, false, false),
        /**
         * Show warnings.
         */
        SHOW_WARNINGS(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, true,
                             false, false, false, false),
        /**
         * Show environment.
         */
        SHOW_ENVIRONMENT(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false,
                                false, false, false, false),
        /**
         * Show profiling.
         */
        SHOW_PROFILING(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false,
                              false, false, false, false),
        /**
         * Show scheduler state.
         */
        SHOW_SCHEDULER_STATE(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false,
                                    false, false, false, false),
        /**
         * Show allocations.
         */
        SHOW_ALLOCATIONS(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false,
                                false, false, false, false),
        /**
         * Log to stderr (default: log to stdout).
         */
        LOG_TO_STDERR(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false,
                             false, false, false, false),
        /**
         * Show debug messages.
         */
        SHOW_DEBUG(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, null,
                          false, false, false, false),
        /**
         * Use the OpenMP thread pool.
         */
        USE_OPENMP_THREAD_POOL(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false,
                                      false, false, false, false),
        /**
         * Override the number of cores per NUMA socket that the Enterprise Scheduler uses.
         */
        OVERRIDE_CORES_PER_SOCKET(Collections.emptyList(), Collections.emptyList(), Integer.class, false, null,
                                         false, false, false, false),
        /**
         * Override memory placement.
         */
        OVERRIDE_MEMORY_PLACEMENT(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, null,
                                         false, false, false, false),
        /**
         * Name of loop for internal profiling.
         */
        MARK_LOOP_FOR_PROFILING(Collections.emptyList(), Collections.emptyList(), String.class, false, null,
                                       false, false, false, false),
        /**
         * Performance counters to measure.
         */
        SELECT_PERFORMANCE_COUNTERS(Collections.emptyList(), Collections.emptyList(), String.class, false, null,
                                           false, false, false, false),
        /**
         * Region performance counters to measure.
         */
        SELECT_REGION_PERFORMANCE_COUNTERS(Collections.emptyList(), Collections.emptyList(), String.class, false, null,
                                                  false, false, false, false),
        /**
         * Select performance counter library monitor.
         */
        SELECT_PERFORMANCE_COUNTERS_LIBRARY(Collections.emptyList(), Collections.emptyList(), Integer.class, false, 0,
                                                   false, false, false, false),
        /**
         * Show list of available PCM events
         */
        SELECT_PERFORMANCE_COUNTERS_PCM_SHOW_CODES(Collections.emptyList(), Collections.emptyList(), Integer.class,
                                                          false, 0, false, false, false, false),
        /**
         * Select number of consecutive job regions that select the same performance counter.
         */
        SELECT_PERFORMANCE_COUNTERS_JOB_REGIONS(Collections.emptyList(), Collections.emptyList(), Integer.class, false,
                                                       0, false, false, false, false),
        /**
         * Show runtime statistics of performance counters: 0=off, 1=show
         */
        SELECT_PERFORMANCE_COUNTERS_SHOW_STATS(Collections.emptyList(), Collections.emptyList(), Integer.class, false,
                                                      0, false, false, false, false),
        /**
         * Produce consistent results independent of number of threads.
         */
        SHOW_DETERMINISTIC_OUTPUT(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, null, false,
                                         false, false, false),
        /**
         * Spin when enterprise scheduler is shutting down instead of deleting data structures.
         */
        SPIN_ON_EXIT(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, null, false, false, false,
                            false),
        /**
         * Enable signal handler for interactive threads dump.
         */
        ENABLE_DEBUG_SIGNAL(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, null, false, false,
                                   false, false),
        /**
         * Fix the number of threads used from the client main thread
         */
        FIX_THREADS_USED_FROM_MAIN(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, null, false,
                                          false, false, false);

        /**
         * Every constant above declares no aliases and sets required, array, path, sensitive and
         * hidden to false. SHOW_WARNINGS is the only one with a true factory default. Constants
         * given null as factory default have no factory fallback of their own.
         */
        private final List<String> aliases;

        private final List<String> singletonListAliases;

        private final Class<?> type;

        private final boolean required;

        private final Object defaultVal;

        private final boolean array;

        private final boolean path;

        private final boolean sensitive;

        private final boolean hidden;

        /**
         * The argument order must match the constant list: aliases, singleton-list aliases, type,
         * required, factory default, array, path, sensitive, hidden.
         */
        Field(List<String> aliases, List<String> singletonListAliases, Class<?> type, boolean required,
                Object factoryDefaultVal, boolean array, boolean path, boolean sensitive, boolean hidden) {
            this.aliases = aliases;
            this.singletonListAliases = singletonListAliases;
            this.type = type;
            this.required = required;
            // The stored default is whatever AbstractConfig.getDefault returns for this field. The
            // constructor argument is only handed to it as the factory fallback. It is resolved
            // once, when the enum constants are created, so getDefaultVal may report something
            // other than the literal in the constant list.
            this.defaultVal = AbstractConfig.getDefault("enterprise.scheduler.flags.json", this, factoryDefaultVal);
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
            // This is the JSON key for the field, the constant name lowercased. For example,
            // SELECT_PERFORMANCE_COUNTERS_JOB_REGIONS becomes
            // "select_performance_counters_job_regions". Renaming a constant changes the accepted
            // configuration key.
            return this.name().toLowerCase();
        }

        @Override
        public String toString() {
            // This delegates to toKey so that any serializer using toString, such as for enum map
            // keys, produces the same key as @JsonValue.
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
     * Parses a new configuration representation from the supplied input stream with
     * the strict parsing mode set to the given value.
     * @param is the input stream
     * @param strict the strict parsing mode
     * @param parentPath a display string to be used in case of error to prepend
     *            the path to the configuration file.
     * @return the parsed configuration representation
     * @throws IOException if an exception occurs while reading the input stream
     */
    public static EnterpriseSchedulerFlagsConfig parse(InputStream is, boolean strict, String parentPath)
            throws IOException {
        // This reads the stream into a raw key/value map first, then applies the same parsing as
        // the map overload.
        return parse(ConfigParser.parseRaw(is), strict, parentPath);
    }

    static EnterpriseSchedulerFlagsConfig parse(InputStream is, boolean strict, String parentPath, boolean parseHiddenValues)
            throws IOException {
        return parse(ConfigParser.parseRaw(is), strict, parentPath, parseHiddenValues);
    }

    /**
     * Constructs an instance of this class by loading values from a Map.
     * @param raw Map object containing keys as defined in {@link Field} and
     * corresponding values.
     * @param strict true for strict parsing
     * @param parentPath a display string to be used in case of error to prepend
     *            the path to the configuration file.
     * @return the parse configuration
     */
    public static EnterpriseSchedulerFlagsConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
        // The whole raw map is kept as the leftover values, not just the keys the parser did not
        // recognize.
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
        return new EnterpriseSchedulerFlagsConfig(pr.getValues(), raw, pr.getDefaults());
    }

    static EnterpriseSchedulerFlagsConfig parse(Map<String, Object> raw, boolean strict, String parentPath,
            boolean parseHiddenValues) {
        // This variant also forwards parseHiddenValues, which the public overload does not expose.
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath, parseHiddenValues);
        return new EnterpriseSchedulerFlagsConfig(pr.getValues(), raw, pr.getDefaults());
    }

    /**
     * Parses a new configuration from the supplied java.util.Properties configuration
     * @param props the properties object to parse the configuration values from
     * @param strict the strict parsing mode
     * @return The parsed configuration object
     */
    public static EnterpriseSchedulerFlagsConfig parse(Properties props, boolean strict) {
        ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
        // Properties input has no raw map, so null is passed and the constructor turns it into an
        // empty map.
        return new EnterpriseSchedulerFlagsConfig(pr.getValues(), null, pr.getDefaults());
    }

    /**
     * Returns the fields this configuration can hold
     * @return the fields
     */
    public static Field[] getConfigFields() {
        return Field.values();
    }

    /**
     * Constructs an instance of this class from parsed values.
     * @param leftoverValues the raw values; an empty map is used if null
     */
    protected EnterpriseSchedulerFlagsConfig(Map<Field, Object> values, Map<String, Object> leftoverValues,
            Set<Field> defaults) {
        this.values = values;
        // Substituting an empty map means getLeftoverValues never returns null.
        this.leftoverValues = leftoverValues == null ? Collections.emptyMap() : leftoverValues;
        this.defaults = defaults;
        // This runs last, after values, leftover values and defaults are all assigned.
        initialize();
    }

    @Override
    public Map<Field, Object> getValues() {
        return values;
    }

    /**
     *
     * @return true, if the configuration holds no values
     */
    public boolean isEmpty() {
        // Defaults are ignored, so a config whose fields all hold their defaults counts as empty.
        return getValuesWithoutDefaults().isEmpty();
    }

    /**
     * Checks whether the given field holds a default value.
     *
     * @param field the field
     *
     * @return true if the field hold a default value
     */
    public boolean hasDefaultValue(Field field) {
        // This reports only what the parser put in its defaults set. It does not compare the value
        // against getDefaultVal.
        return defaults.contains(field);
    }

    /**
     * Returns a map of values this configuration holds, while discarding all default values.
     * @return the map
     */
    @JsonValue
    public Map<Field, Object> getValuesWithoutDefaults() {
        // This copies the map so removing defaults never touches the stored values. Each call
        // returns a new mutable map, which callers may change freely. As the @JsonValue, it is
        // what Jackson writes for this config, so serialized output never holds default values.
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

    /**
     * Return the Json representation of this config without default values.
     *
     * @param hideSensitiveData If true will print *** instead of values for {@link Field fields}
     *        marked as sensitives.
     *
     * @return String of prettified Json
     */
    public String toString(boolean hideSensitiveData) {
        // This fails fast before any JSON is produced if canSerialize reports a value that cannot
        // be written.
        if (!canSerialize()) {
            throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
        }

        try {
            // Both branches leave defaults out. Serializing this goes through the @JsonValue
            // method getValuesWithoutDefaults, and hiddenSensitiveData starts from that same map.
            Object configValues = (hideSensitiveData) ? hiddenSensitiveData() : this;
            return ConfigJsonUtil.toJson(configValues);
        } catch (IOException e) {
            // The IOException is rethrown unchecked so toString keeps a signature without checked
            // exceptions.
            throw new java.lang.RuntimeException(e);
        }
    }

    private final Map<Field, Object> hiddenSensitiveData() {
        // This loop walks all values, defaults included, so a sensitive field holding only its
        // default would still appear, masked. No field in this enum is marked sensitive, so the
        // result currently equals getValuesWithoutDefaults.
        Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
        for (Field f : values.keySet()) {
            if (f.isSensitive()) {
                hiddenValues.put(f, "*******");
            }
        }
        return hiddenValues;
    }

    private final Map<Field, Object> values;
    private final Set<Field> defaults;
    private final Map<String, Object> leftoverValues;

    // @formatter:off
    
    public Boolean isShowLogging() {
        // Each getter returns null when the field has no entry in values. The cast relies on the
        // parser having stored a value of the field's declared type.
        return (Boolean) values.get(Field.SHOW_LOGGING);
    }

    public Boolean isShowWarnings() {
        return (Boolean) values.get(Field.SHOW_WARNINGS);
    }

    public Boolean isShowEnvironment() {
        return (Boolean) values.get(Field.SHOW_ENVIRONMENT);
    }

    public Boolean isShowProfiling() {
        return (Boolean) values.get(Field.SHOW_PROFILING);
    }

    public Boolean isShowSchedulerState() {
        return (Boolean) values.get(Field.SHOW_SCHEDULER_STATE);
    }

    public Boolean isShowAllocations() {
        return (Boolean) values.get(Field.SHOW_ALLOCATIONS);
    }

    public Boolean isLogToStderr() {
        return (Boolean) values.get(Field.LOG_TO_STDERR);
    }

    public Boolean isShowDebug() {
        return (Boolean) values.get(Field.SHOW_DEBUG);
    }

    public Boolean useOpenmpThreadPool() {
        return (Boolean) values.get(Field.USE_OPENMP_THREAD_POOL);
    }

    public Integer getOverrideCoresPerSocket() {
        return (Integer) values.get(Field.OVERRIDE_CORES_PER_SOCKET);
    }

    public Boolean isOverrideMemoryPlacement() {
        return (Boolean) values.get(Field.OVERRIDE_MEMORY_PLACEMENT);
    }

    public String getMarkLoopForProfiling() {
        return (String) values.get(Field.MARK_LOOP_FOR_PROFILING);
    }

    public String getSelectPerformanceCounters() {
        return (String) values.get(Field.SELECT_PERFORMANCE_COUNTERS);
    }

    public String getSelectRegionPerformanceCounters() {
        return (String) values.get(Field.SELECT_REGION_PERFORMANCE_COUNTERS);
    }

    public Integer getSelectPerformanceCountersLibrary() {
        return (Integer) values.get(Field.SELECT_PERFORMANCE_COUNTERS_LIBRARY);
    }

    public Integer getSelectPerformanceCountersPcmShowCodes() {
        return (Integer) values.get(Field.SELECT_PERFORMANCE_COUNTERS_PCM_SHOW_CODES);
    }

    public Integer getSelectPerformanceCountersJobRegions() {
        return (Integer) values.get(Field.SELECT_PERFORMANCE_COUNTERS_JOB_REGIONS);
    }

    public Integer getSelectPerformanceCountersShowStats() {
        return (Integer) values.get(Field.SELECT_PERFORMANCE_COUNTERS_SHOW_STATS);
    }

    public Boolean isShowDeterministicOutput() {
        return (Boolean) values.get(Field.SHOW_DETERMINISTIC_OUTPUT);
    }

    public Boolean isSpinOnExit() {
        return (Boolean) values.get(Field.SPIN_ON_EXIT);
    }

    public Boolean isEnableDebugSignal() {
        return (Boolean) values.get(Field.ENABLE_DEBUG_SIGNAL);
    }

    public Boolean isFixThreadsUsedFromMain() {
        return (Boolean) values.get(Field.FIX_THREADS_USED_FROM_MAIN);
    }
    
    // @formatter:on    

    @Override
    public boolean equals(Object obj) {
        // A null argument is never equal, as the equals contract requires.
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        // Exact class comparison means a subclass instance never equals an instance of this class.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final EnterpriseSchedulerFlagsConfig other = (EnterpriseSchedulerFlagsConfig) obj;
        // Equality compares the effective value of every field through its getter, whether it came
        // from input or from a default. Leftover values and the defaults set are not compared.
        if (!Objects.equals(this.isShowLogging(), other.isShowLogging())) {
            return false;
        }
        if (!Objects.equals(this.isShowWarnings(), other.isShowWarnings())) {
            return false;
        }
        if (!Objects.equals(this.isShowEnvironment(), other.isShowEnvironment())) {
            return false;
        }
        if (!Objects.equals(this.isShowProfiling(), other.isShowProfiling())) {
            return false;
        }
        if (!Objects.equals(this.isShowSchedulerState(), other.isShowSchedulerState())) {
            return false;
        }
        if (!Objects.equals(this.isShowAllocations(), other.isShowAllocations())) {
            return false;
        }
        if (!Objects.equals(this.isLogToStderr(), other.isLogToStderr())) {
            return false;
        }
        if (!Objects.equals(this.isShowDebug(), other.isShowDebug())) {
            return false;
        }
        if (!Objects.equals(this.useOpenmpThreadPool(), other.useOpenmpThreadPool())) {
            return false;
        }
        if (!Objects.equals(this.getOverrideCoresPerSocket(), other.getOverrideCoresPerSocket())) {
            return false;
        }
        if (!Objects.equals(this.isOverrideMemoryPlacement(), other.isOverrideMemoryPlacement())) {
            return false;
        }
        if (!Objects.equals(this.getMarkLoopForProfiling(), other.getMarkLoopForProfiling())) {
            return false;
        }
        if (!Objects.equals(this.getSelectPerformanceCounters(), other.getSelectPerformanceCounters())) {
            return false;
        }
        if (!Objects.equals(this.getSelectRegionPerformanceCounters(), other.getSelectRegionPerformanceCounters())) {
            return false;
        }
        if (!Objects.equals(this.getSelectPerformanceCountersLibrary(), other.getSelectPerformanceCountersLibrary())) {
            return false;
        }
        if (!Objects.equals(this.getSelectPerformanceCountersPcmShowCodes(),
                other.getSelectPerformanceCountersPcmShowCodes())) {
            return false;
        }
        if (!Objects.equals(this.getSelectPerformanceCountersJobRegions(),
                other.getSelectPerformanceCountersJobRegions())) {
            return false;
        }
        if (!Objects.equals(this.getSelectPerformanceCountersShowStats(),
                other.getSelectPerformanceCountersShowStats())) {
            return false;
        }
        if (!Objects.equals(this.isShowDeterministicOutput(), other.isShowDeterministicOutput())) {
            return false;
        }
        if (!Objects.equals(this.isSpinOnExit(), other.isSpinOnExit())) {
            return false;
        }
        if (!Objects.equals(this.isEnableDebugSignal(), other.isEnableDebugSignal())) {
            return false;
        }
        if (!Objects.equals(this.isFixThreadsUsedFromMain(), other.isFixThreadsUsedFromMain())) {
            return false;
        }
        return true;
    }

}
