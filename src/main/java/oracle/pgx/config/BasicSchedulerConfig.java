/*
 * Holds the scheduler's worker-thread counts as a parsed configuration of three optional integer
 * fields: analysis workers, fast-track analysis workers and IO workers. Input arrives as a JSON
 * stream, a raw map or Java properties. ConfigParser or PropertiesConfigParser checks it against
 * the Field descriptors and returns both the values and the set of fields filled from defaults,
 * which the constructor stores. The typed getters read from that map, toString renders it as JSON
 * with defaults left out and sensitive fields masked, and equals compares the three counts.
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

public class BasicSchedulerConfig extends AbstractConfig {

    private final Map<Field, Object> values;
    private final Set<Field> defaults;
    private final Map<String, Object> leftoverValues;

    public enum Field implements ConfigField {
        /**
         * Only the fast-track count has an Integer factory default (1). The other two pass a
         * String factory default, and for every field the stored default is whatever
         * AbstractConfig.getDefault returns.
         */
        NUM_WORKERS_ANALYSIS(Collections.emptyList(), Collections.emptyList(), Integer.class, false, "<no-of-CPUs>",
                false, false, false, false),
        NUM_WORKERS_FAST_TRACK_ANALYSIS(Collections.emptyList(), Collections.emptyList(), Integer.class, false, 1,
                false, false, false, false),
        NUM_WORKERS_IO(Collections.emptyList(), Collections.emptyList(), Integer.class, false, "<no-of-CPUs>", false,
                false, false, false);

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
            // Resolved once per constant when the enum is initialized, keyed by the resource name
            // basic.scheduler.json and this field.
            this.defaultVal = AbstractConfig.getDefault("basic.scheduler.json", this, factoryDefaultVal);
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

    public static BasicSchedulerConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
        return parse(ConfigParser.parseRaw(is), strict, parentPath);
    }

    /**
     * Package-private overload that forwards parseHiddenValues to ConfigParser; the public
     * overloads omit it.
     */
    static BasicSchedulerConfig parse(InputStream is, boolean strict, String parentPath, boolean parseHiddenValues)
            throws IOException {
        return parse(ConfigParser.parseRaw(is), strict, parentPath, parseHiddenValues);
    }

    /**
     * The typed values and the raw map both come from the same input, and the raw map is kept
     * whole as the leftover values.
     */
    public static BasicSchedulerConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
        return new BasicSchedulerConfig(pr.getValues(), raw, pr.getDefaults());
    }

    static BasicSchedulerConfig parse(Map<String, Object> raw, boolean strict, String parentPath,
                                      boolean parseHiddenValues) {
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath, parseHiddenValues);
        return new BasicSchedulerConfig(pr.getValues(), raw, pr.getDefaults());
    }

    public static BasicSchedulerConfig parse(Properties props, boolean strict) {
        ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
        // Properties carry no raw map, so null is passed and leftovers end up as an empty map.
        return new BasicSchedulerConfig(pr.getValues(), null, pr.getDefaults());
    }

    public static Field[] getConfigFields() {
        return Field.values();
    }

    protected BasicSchedulerConfig(Map<Field, Object> values, Map<String, Object> leftoverValues, Set<Field> defaults) { // NOSONAR
        this.values = values;
        // Null leftovers become an immutable empty map, so getLeftoverValues never returns null.
        this.leftoverValues = leftoverValues == null ? Collections.emptyMap() : leftoverValues;
        this.defaults = defaults;
        initialize();
    }

    @Override
    public Map<Field, Object> getValues() {
        return values;
    }

    public boolean isEmpty() {
        return getValuesWithoutDefaults().isEmpty();
    }

    /**
     * True only for fields listed in the defaults set the parser returned.
     */
    public boolean hasDefaultValue(Field field) {
        return defaults.contains(field);
    }

    @JsonValue
    public Map<Field, Object> getValuesWithoutDefaults() {
        // Builds a fresh copy on each call. A config with every count defaulted yields an empty
        // map, which is what isEmpty tests.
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
            // When not masking, this object is serialized via its @JsonValue method
            // getValuesWithoutDefaults, so both branches omit defaulted counts.
            Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
            return ConfigJsonUtil.toJson(configValues);
        } catch (IOException e) {
            throw new RuntimeException(e); // NOSONAR
        }
    }

    private final Map<Field, Object> hiddenSensitiveData() {
        Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
        // None of the three fields is flagged sensitive, so this returns the same entries as
        // getValuesWithoutDefaults. A sensitive field that was only defaulted would still be
        // re-added masked, because the loop walks values.
        for (Field f : values.keySet()) {
            if (f.isSensitive()) {
                hiddenValues.put(f, "*******");
            }
        }
        return hiddenValues;
    }

    /**
     * Returns the number of threads used to run analysis algorithms on graphs.
     * <p>
     * The default value is number of CPUs.
     *
     * @return the number of threads used to run analysis algorithms on graphs
     */
    public Integer getNumWorkersAnalysis() {
        return (Integer) values.get(Field.NUM_WORKERS_ANALYSIS);
    }

    /**
     * Returns the number of threads used to run short running analysis algorithms on graphs.
     * <p>
     * The default is 1.
     *
     * @return the number of threads used to run short running analysis algorithms
     */
    public Integer getNumWorkersFastTrackAnalysis() {
        return (Integer) values.get(Field.NUM_WORKERS_FAST_TRACK_ANALYSIS);
    }

    /**
     * Returns the number of threads used to load and store graphs, as well as retrieving or updating property data.
     * <p>
     * The default value is number of CPUs.
     *
     * @return the number of threads used to load and store graphs, as well as retrieving or updating property data
     */
    public Integer getNumWorkersIo() {
        return (Integer) values.get(Field.NUM_WORKERS_IO);
    }

    /**
     * Compares the three counts via Objects.equals, so nulls match nulls. Leftover values and the
     * defaults set are ignored, so a defaulted count equals the same count given explicitly.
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
        BasicSchedulerConfig other = (BasicSchedulerConfig) obj;
        if (!Objects.equals(getNumWorkersAnalysis(), other.getNumWorkersAnalysis())) {
            return false;
        }
        if (!Objects.equals(getNumWorkersFastTrackAnalysis(), other.getNumWorkersFastTrackAnalysis())) {
            return false;
        }
        if (!Objects.equals(getNumWorkersIo(), other.getNumWorkersIo())) {
            return false;
        }
        return true;
    }

}
