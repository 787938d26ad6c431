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
 * Graph Builder config.
 */
public class GraphBuilderConfig extends AbstractGraphBuilderConfig {
    /**
     * The enumeration of the configuration fields.
     */
    public enum Field implements ConfigField {
        /**
         * Whether to store given edge IDs in the graph.
         */
        RETAIN_EDGE_ID(
            Collections.emptyList(),
            Collections.emptyList(),
            Boolean.class,
            false,
            true,
            false,
            false,
            false,
            false
        ),
        /**
         * Whether to store given vertex IDs in the graph.
         */
        RETAIN_VERTEX_ID(
            Collections.emptyList(),
            Collections.emptyList(),
            Boolean.class,
            false,
            true,
            false,
            false,
            false,
            false
        ),
        /**
         * The id generation strategy used for vertices.
         */
        VERTEX_ID_GENERATION_STRATEGY(
            Collections.emptyList(),
            Collections.emptyList(),
            IdGenerationStrategy.class,
            false,
            IdGenerationStrategy.USER_IDS,
            false,
            false,
            false,
            false
        ),
        /**
         * The id generation strategy used for edges.
         */
        EDGE_ID_GENERATION_STRATEGY(
            Collections.emptyList(),
            Collections.emptyList(),
            IdGenerationStrategy.class,
            false,
            IdGenerationStrategy.USER_IDS,
            false,
            false,
            false,
            false
        );

        /**
         * RETAIN_EDGE_ID and RETAIN_VERTEX_ID are Booleans with a factory default of true. Both id
         * strategies are IdGenerationStrategy with a factory default of USER_IDS. None of the
         * fields is required, an array, a path, sensitive or hidden.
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
            // This runs once per constant, when the enum is first initialized. getDefault receives
            // the resource name, the constant and its factory default, and from then on
            // getDefaultVal returns its result.
            this.defaultVal = getDefault("graph.builder.json", this, factoryDefaultVal);
            this.array = array;
            this.path = path;
            this.sensitive = sensitive;
            this.hidden = hidden;
        }

        @Override
        public List<String> getKeyAliases() {
            return this.aliases;
        }

        @Override
        public List<String> getSingletonListKeyAliases() {
            return singletonListAliases;
        }

        @Override
        public Class<?> getType() {
            return this.type;
        }

        @Override
        public boolean isRequired() {
            return this.required;
        }

        @Override
        public boolean isArray() {
            return array;
        }

        @Override
        public boolean isPath() {
            return this.path;
        }

        @Override
        public Object getDefaultVal() {
            return this.defaultVal;
        }

        @Override
        @JsonValue
        public String toKey() {
            // For example, RETAIN_EDGE_ID becomes retain_edge_id and VERTEX_ID_GENERATION_STRATEGY
            // becomes vertex_id_generation_strategy. Renaming a constant changes the key that
            // config files are read and written with.
            return name().toLowerCase();
        }

        @Override
        public String toString() {
            // This returns the key rather than the constant name, so map keys print the same
            // whether a serializer uses toString or the @JsonValue method.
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
     * Parses an {@code GraphBuilderConfig} object from the given InputStream.
     *
     * @param is
     *     the InputStream to parse
     * @param strict
     *     whether to enable strict mode.
     * @param parentPath
     *     the parent path of the file. If it is not known, use {@code null}
     * @return the parsed {@code GraphBuilderConfig} object
     *
     * @throws IOException
     *     if there is a problem reading the stream
     */
    public static GraphBuilderConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
        // The stream is first read into a raw map, so stream input and map input go through the
        // same field parsing.
        return parse(ConfigParser.parseRaw(is), strict, parentPath);
    }

    static GraphBuilderConfig parse(InputStream is, boolean strict, String parentPath, boolean parseHiddenValues)
            throws IOException {
        return parse(ConfigParser.parseRaw(is), strict, parentPath, parseHiddenValues);
    }

    /**
     * Parses an {@code GraphBuilderConfig} object from the given key-value Map.
     *
     * @param raw
     *     the raw configuration to parse, e.g. the contents of a config file as a Map
     * @param strict
     *     whether to enable strict mode.
     * @param parentPath
     *     the parent path of the file. If it is not known, use {@code null}
     * @return the parsed {@code GraphBuilderConfig} object
     */
    public static GraphBuilderConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
        return new GraphBuilderConfig(pr.getValues(), raw, pr.getDefaults());
    }

    static GraphBuilderConfig parse(Map<String, Object> raw, boolean strict, String parentPath,
            boolean parseHiddenValues) {
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath, parseHiddenValues);
        return new GraphBuilderConfig(pr.getValues(), raw, pr.getDefaults());
    }

    /**
     * Builds an instance of {@code GraphBuilderConfig} from the given properties.
     *
     * @param props
     *     the PGX config
     * @param strict
     *     whether to enable strict mode.
     * @return a new instance of {@code GraphBuilderConfig}, populated from the properties
     */
    public static GraphBuilderConfig parse(Properties props, boolean strict) {
        ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
        // Properties input has no raw map, so the leftover values become an empty map.
        return new GraphBuilderConfig(pr.getValues(), null, pr.getDefaults());
    }

    /**
     * Returns an array of {@link ConfigField}s that define default values for this class.
     *
     * @return the config fields
     */
    public static Field[] getConfigFields() {
        return Field.values();
    }

    private final Map<Field, Object> values;
    private final Set<Field> defaults;
    private final Map<String, Object> leftoverValues;

    /**
     * Constructs a new GraphBuilderConfig instance
     *
     * @param values
     *     the config values
     * @param leftoverValues
     *     the unrecognized raw values
     * @param defaults
     *     the fields that have default values
     */
    protected GraphBuilderConfig(
        Map<Field, Object> values,
        Map<String, Object> leftoverValues,
        Set<Field> defaults
    ) {
        this.values = values;
        // Null comes from the Properties path; using an empty map keeps getLeftoverValues from
        // returning null.
        this.leftoverValues = leftoverValues == null ? Collections.emptyMap() : leftoverValues;
        this.defaults = defaults;
        // This runs after all three fields are assigned, so anything it reads through getValues
        // sees the parsed values.
        this.initialize();
    }

    @Override
    public Map<Field, Object> getValues() {
        return values;
    }

    public boolean isEmpty() {
        return getValuesWithoutDefaults().isEmpty();
    }

    public boolean hasDefaultValue(Field field) {
        return defaults.contains(field);
    }

    /**
     * Jackson serializes the whole config as this map, so JSON output, including toString(false),
     * carries only the fields that were set explicitly.
     */
    @JsonValue
    public Map<Field, Object> getValuesWithoutDefaults() {
        // This works on a copy. If a file sets only retain_edge_id to false, the result holds just
        // that entry; the three defaulted fields are removed here but stay in getValues.
        Map<Field, Object> valuesWithoutDefaults = new HashMap<>(values);
        for (Field field : defaults) {
            valuesWithoutDefaults.remove(field);
        }
        return valuesWithoutDefaults;
    }

    /**
     * Returns the unrecognized raw values found in the configuration used to create this class.
     * <p>
     * If this instance is not created from a Map, this returns an empty Map.
     * <p>
     * The returned map wraps the underlying map, any changes to the underlying Map will be reflected
     * in the returned Map.
     *
     * @return the unrecognized raw values found in the configuration used to create this class
     */
    public Map<String, Object> getLeftoverValues() {
        return leftoverValues;
    }

    @Override
    public String toString() {
        return this.toString(true);
    }

    public String toString(boolean hideSensitiveData) {
        if (!canSerialize()) {
            throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
        }
        try {
            // Both branches leave out defaulted fields; the hidden branch also writes sensitive
            // fields as asterisks.
            Object configValues = (hideSensitiveData) ? hiddenSensitiveData() : this;
            return ConfigJsonUtil.toJson(configValues);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private final Map<Field, Object> hiddenSensitiveData() {
        // This starts without defaults, but the loop walks all values, so a sensitive field is
        // masked and still present even when it only holds its default. No field here is
        // sensitive, so nothing gets masked.
        Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
        for (Field f : values.keySet()) {
            if (f.isSensitive()) {
                hiddenValues.put(f, "*******");
            }
        }
        return hiddenValues;
    }

    /**
     * Whether to store given edge IDs in the graph.
     *
     * @return Whether to store given edge IDs in the graph.
     */
    public Boolean isRetainEdgeId() {
        return (Boolean) values.get(Field.RETAIN_EDGE_ID);
    }

    /**
     * Whether to store given vertex IDs in the graph.
     *
     * @return Whether to store given vertex IDs in the graph.
     */
    public Boolean isRetainVertexId() {
        return (Boolean) values.get(Field.RETAIN_VERTEX_ID);
    }

    /**
     * The id generation strategy used for vertices.
     *
     * @return The id generation strategy used for vertices.
     */
    public IdGenerationStrategy getVertexIdGenerationStrategy() {
        return (IdGenerationStrategy) values.get(Field.VERTEX_ID_GENERATION_STRATEGY);
    }

    /**
     * The id generation strategy used for edges.
     *
     * @return The id generation strategy used for edges.
     */
    public IdGenerationStrategy getEdgeIdGenerationStrategy() {
        return (IdGenerationStrategy) values.get(Field.EDGE_ID_GENERATION_STRATEGY);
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

        final GraphBuilderConfig other = (GraphBuilderConfig) obj;
        // All four values are compared, but leftover values and default status are ignored, so an
        // explicit true equals a defaulted true. The getClass check means a subclass instance is
        // never equal.
        if (!Objects.equals(this.isRetainEdgeId(), other.isRetainEdgeId())) {
            return false;
        }

        if (!Objects.equals(this.isRetainVertexId(), other.isRetainVertexId())) {
            return false;
        }

        if (!Objects.equals(this.getVertexIdGenerationStrategy(), other.getVertexIdGenerationStrategy())) {
            return false;
        }

        if (!Objects.equals(this.getEdgeIdGenerationStrategy(), other.getEdgeIdGenerationStrategy())) {
            return false;
        }

        return true;
    }
}
