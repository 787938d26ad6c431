package oracle.pgx.config;

import com.fasterxml.jackson.annotation.JsonValue;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;

import oracle.pgx.common.util.ConfigJsonUtil;

/**
 * All available graph loading config properties.
 */
public class GraphLoadingConfig extends AbstractConfig {

    /**
     * Parsed value for each field, including fields filled from their default. The getters read
     * only this map and return null for a field it lacks.
     */
    private final Map<Field, Object> values;
    /**
     * Fields in values whose entry came from a default rather than from the input.
     * getValuesWithoutDefaults and isEmpty subtract this set.
     */
    private final Set<Field> defaults;

    /**
     * Holds the whole raw map handed to parse, not only the unrecognized keys. It is an empty map
     * when parsing from Properties, and never null after construction.
     */
    private final Map<String, Object> leftoverValues;

    /**
     * Each constant lists, in order: key aliases, singleton-list key aliases, value type,
     * required, factory default, array, path, sensitive, hidden. The arguments are positional and
     * six of them are booleans, so a shifted argument still compiles. Keep new constants in this
     * order. The key is the lower-cased constant name.
     */
    public enum Field implements ConfigField {
        CREATE_VERTEX_ID_INDEX(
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

        CREATE_VERTEX_ID_MAPPING(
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

        CREATE_EDGE_ID_INDEX(
                Collections.emptyList(),
                Collections.emptyList(),
                Boolean.class,
                false,
                false,
                false,
                false,
                false,
                false
        ),

        CREATE_EDGE_ID_MAPPING(
                Collections.emptyList(),
                Collections.emptyList(),
                Boolean.class,
                false,
                false,
                false,
                false,
                false,
                false
        ),

        AUTO_REFRESH(
                Collections.emptyList(),
                Collections.emptyList(),
                Boolean.class,
                false,
                false,
                false,
                false,
                false,
                false
        ),

        SNAPSHOTS_SOURCE(
                Collections.emptyList(),
                Collections.emptyList(),
                SnapshotsSource.class,
                false,
                SnapshotsSource.REFRESH,
                false,
                false,
                false,
                false
        ),

        FETCH_INTERVAL_SEC(
                Collections.emptyList(),
                Collections.emptyList(),
                Integer.class,
                false,
                -1,
                false,
                false,
                false,
                false
        ),

        UPDATE_INTERVAL_SEC(
                Collections.emptyList(),
                Collections.emptyList(),
                Integer.class,
                false,
                60,
                false,
                false,
                false,
                false
        ),

        UPDATE_THRESHOLD(
                Collections.emptyList(),
                Collections.emptyList(),
                Integer.class,
                false,
                -1,
                false,
                false,
                false,
                false
        ),

        STRICT_MODE(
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

        LOAD_VERTEX_LABELS(
                Collections.emptyList(),
                Collections.emptyList(),
                Boolean.class,
                false,
                false,
                false,
                false,
                false,
                false
        ),

        LOAD_EDGE_LABEL(
                Collections.emptyList(),
                Collections.emptyList(),
                Boolean.class,
                false,
                false,
                false,
                false,
                false,
                false
        ),

        USE_VERTEX_PROPERTY_VALUE_AS_LABEL(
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

        /**
         * label_value_delimiter is accepted as a second key alias for this field. The emitted key
         * is still property_value_delimiter, because toKey uses the constant name.
         */
        PROPERTY_VALUE_DELIMITER(
                Arrays.asList("label_value_delimiter"),
                Collections.emptyList(),
                String.class,
                false,
                null,
                false,
                false,
                false,
                false
        ),

        SKIP_EDGES(
                Collections.emptyList(),
                Collections.emptyList(),
                Boolean.class,
                false,
                false,
                false,
                false,
                false,
                false
        ),

        SKIP_VERTICES(
                Collections.emptyList(),
                Collections.emptyList(),
                Boolean.class,
                false,
                false,
                false,
                false,
                false,
                false
        ),

        CREATE_LABEL_HISTOGRAM(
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

        UPDATE_PROPERTIES_IN_PLACE(
                Collections.emptyList(),
                Collections.emptyList(),
                Boolean.class,
                false,
                false,
                false,
                false,
                false,
                false
        ),

        PARTITION_DISCARD_DEFAULT_VALUES(
                Collections.emptyList(),
                Collections.emptyList(),
                Boolean.class,
                false,
                false,
                false,
                false,
                false,
                false
        ),

        /**
         * Stored as Integer, so the default of 10,000,000 and any configured value must fit in 32
         * bits.
         */
        LOADING_PROGRESS_REPORTING_FREQUENCY(
                Collections.emptyList(),
                Collections.emptyList(),
                Integer.class,
                false,
                10_000_000,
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

        /**
         * getDefault receives this before array, path, sensitive and hidden are assigned, so those
         * accessors still report false while it runs. If getDefault ever needs one of them, move
         * that assignment above the call.
         */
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
            // The factory default is passed to AbstractConfig.getDefault together with the
            // "graph.loading.json" name. getDefaultVal returns whatever that call returns, which
            // need not be the literal written on the constant.
            this.defaultVal = AbstractConfig.getDefault(
                    "graph.loading.json",
                    this,
                    factoryDefaultVal
            );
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

        /**
         * Delegates so that logging and string concatenation show the same lower-case key as the
         * JSON output.
         */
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
     * Parses the provided JSON file as a graph loading configuration.
     *
     * @param is                   input stream containing the graph loading configuration (JSON format)
     * @param strict               whether to run in strict mode
     * @param parentPath           the parent path of the graph loading configuration
     *
     * @return the parsed graph loading configuration
     * @throws IOException if an error occurs while reading the input stream
     */
    public static GraphLoadingConfig parse(InputStream is, boolean strict, String parentPath) throws
            IOException {
        // Reads the stream into a raw map first. All field parsing happens in the map overload, so
        // both entry points behave alike after reading.
        return parse(ConfigParser.parseRaw(is), strict, parentPath);
    }

    /**
     * Parses the provided JSON file as a graph loading configuration.
     *
     * @param is                   input stream containing the graph loading configuration (JSON format)
     * @param strict               whether to run in strict mode
     * @param parentPath           the parent path of the graph loading configuration
     * @param parseHiddenValues    whether to parse hidden values
     *
     * @return the parsed graph loading configuration
     * @throws IOException if an error occurs while reading the input stream
     */
    static GraphLoadingConfig parse(InputStream is, boolean strict, String parentPath,
                                           boolean parseHiddenValues) throws IOException {
        // Package-private. It is the only stream entry point that forwards parseHiddenValues to
        // the parser.
        return parse(ConfigParser.parseRaw(is), strict, parentPath, parseHiddenValues);
    }

    /**
     * Parses the provided map as a graph loading configuration.
     *
     * @param raw                  "raw" map containing the graph loading configuration
     * @param strict               whether to run in strict mode
     * @param parentPath           the parent path of the graph loading configuration
     *
     * @return the parsed graph loading configuration
     */
    @SuppressWarnings("unchecked")
    public static GraphLoadingConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
        // raw itself, not a copy, becomes leftoverValues, so later changes to the caller's map
        // show through getLeftoverValues.
        return new GraphLoadingConfig(pr.getValues(), raw, pr.getDefaults());
    }

    /**
     * Parses the provided map as a graph loading configuration.
     *
     * @param raw                  "raw" map containing the graph loading configuration
     * @param strict               whether to run in strict mode
     * @param parentPath           the parent path of the graph loading configuration
     * @param parseHiddenValues    whether to parse hidden values
     *
     * @return the parsed graph loading configuration
     */
    static GraphLoadingConfig parse(Map<String, Object> raw, boolean strict, String parentPath,
                                           boolean parseHiddenValues) {
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath, parseHiddenValues);
        return new GraphLoadingConfig(pr.getValues(), raw, pr.getDefaults());
    }

    /**
     * Parses the provided properties as a graph loading configuration.
     *
     * @param props  the graph loading configuration as properties
     * @param strict whether to run in strict mode
     *
     * @return the parsed graph loading configuration
     */
    public static GraphLoadingConfig parse(Properties props, boolean strict) {
        ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
        // Properties carry no raw map, so null is passed and the constructor substitutes an empty
        // map.
        return new GraphLoadingConfig(pr.getValues(), null, pr.getDefaults());
    }

    /**
     * Returns all the existing configuration fields supported by
     * {@link GraphLoadingConfig}.
     *
     * @return all the configuration field
     */
    public static Field[] getConfigFields() {
        // Field.values() returns a new array on every call, so callers can reorder or overwrite it
        // without affecting the enum.
        return Field.values();
    }

    /**
     * The map and set arguments are stored as given, without copying. initialize() runs last so
     * that it sees every field assigned.
     */
    protected GraphLoadingConfig(Map<Field, Object> values, Map<String, Object> leftoverValues,
                                 Set<Field> defaults) {
        this.values = values;
        this.leftoverValues = leftoverValues == null ? Collections.emptyMap() : leftoverValues;
        this.defaults = defaults;
        initialize();
    }

    @Override
    public Map<Field, Object> getValues() {
        return values;
    }

    public boolean isEmpty() {
        // True when every entry in values came from a default, even though values itself is then
        // not empty.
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
        // Checked before any JSON is built, so an unserializable value fails with
        // UnsupportedOperationException instead of producing a partial string.
        if (!canSerialize()) {
            throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
        }
        try {
            // Both branches omit defaults, because this serializes through
            // getValuesWithoutDefaults via @JsonValue.
            Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
            return ConfigJsonUtil.toJson(configValues);
        } catch (IOException e) {
            // The JSON writer's checked IOException surfaces to callers as an unchecked
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Loops over values, not over the non-default map. A sensitive field that holds only its
     * default is therefore still added, masked. No constant of this enum is marked sensitive, so
     * here the result equals getValuesWithoutDefaults.
     */
    private final Map<Field, Object> hiddenSensitiveData(){
        Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
        for(Field f  : values.keySet())
            if( f.isSensitive())
                hiddenValues.put(f, "*******");
        return hiddenValues;
    }

    /**
     * @return if true, creator must create a vertex id index, false otherwise.
     */
    public Boolean isCreateVertexIdIndex() {
        // This getter and the ones below return boxed values that are null when values lacks the
        // field. Unboxing at the call site would then throw NullPointerException.
        return (Boolean) values.get(Field.CREATE_VERTEX_ID_INDEX);
    }

    /**
     * @return if true, creator must create a vertex id mapping, false otherwise.
     */
    public Boolean isCreateVertexIdMapping() {
        return (Boolean) values.get(Field.CREATE_VERTEX_ID_MAPPING);
    }

    /**
     * @return if true, creator must create an edge id index, false otherwise.
     */
    public Boolean isCreateEdgeIdIndex() {
        return (Boolean) values.get(Field.CREATE_EDGE_ID_INDEX);
    }

    /**
     * @return if true, creator must create an edge id mapping, false otherwise.
     */
    public Boolean isCreateEdgeIdMapping() {
        return (Boolean) values.get(Field.CREATE_EDGE_ID_MAPPING);
    }

    /**
     * @return if true, auto refresh the graph data
     */
    public Boolean isAutoRefresh() {
        return (Boolean) values.get(Field.AUTO_REFRESH);
    }

    /**
     * @return the snapshots source type
     */
    public SnapshotsSource getSnapshotsSource() {
        return (SnapshotsSource) values.get(Field.SNAPSHOTS_SOURCE);
    }

    /**
     * @return the fetch interval in Seconds
     */
    public Integer getFetchIntervalSec() {
        return (Integer) values.get(Field.FETCH_INTERVAL_SEC);
    }

    /**
     * @return the update interval in Seconds
     */
    public Integer getUpdateIntervalSec() {
        return (Integer) values.get(Field.UPDATE_INTERVAL_SEC);
    }

    /**
     * @return the update threshold as a unitless number
     */
    public Integer getUpdateThreshold() {
        return (Integer) values.get(Field.UPDATE_THRESHOLD);
    }

    /**
     * @return the flag indicating strict mode
     */
    public Boolean isStrictMode() {
        return (Boolean) values.get(Field.STRICT_MODE);
    }

    /**
     * @return if they exist, load vertices labels from the data source
     */
    public Boolean loadVertexLabels() {
        return (Boolean) values.get(Field.LOAD_VERTEX_LABELS);
    }

    /**
     * @return if it exists, load the edge label from the data source
     */
    public Boolean loadEdgeLabel() {
        return (Boolean) values.get(Field.LOAD_EDGE_LABEL);
    }

    /**
     * @return the vertex property whose value should be used as a label for the vertex
     */
    public String getUseVertexPropertyValueAsLabel() {
        return (String) values.get(Field.USE_VERTEX_PROPERTY_VALUE_AS_LABEL);
    }

    /**
     * @return the property value delimiter
     */
    public String getPropertyValueDelimiter() {
        return (String) values.get(Field.PROPERTY_VALUE_DELIMITER);
    }

    /**
     * @return if true, skip all edges
     */
    public Boolean skipEdges() {
        return (Boolean) values.get(Field.SKIP_EDGES);
    }

    /**
     * @return if true, skip all vertices
     */
    public Boolean skipVertices() {
        return (Boolean) values.get(Field.SKIP_VERTICES);
    }

    /**
     * @return if true, creator must create vertex and edge histograms, false otherwise.
     */
    public Boolean isCreateLabelHistogram() {
        return (Boolean) values.get(Field.CREATE_LABEL_HISTOGRAM);
    }

    /**
     * @return if true, updating of properties should be performed in place
     */
    public Boolean isUpdatePropertiesInPlace() {
        return (Boolean) values.get(Field.UPDATE_PROPERTIES_IN_PLACE);
    }

    /**
     * @return if true, default values of partitioned properties are discarded, false otherwise.
     */
    public Boolean isPartitionDiscardDefaultValues() {
        return (Boolean) values.get(Field.PARTITION_DISCARD_DEFAULT_VALUES);
    }

    /**
     * @return the reporting frequency of the graph loading progress
     */
    public Integer getLoadingProgressReportingFrequency() {
        return (Integer) values.get(Field.LOADING_PROGRESS_REPORTING_FREQUENCY);
    }

    /**
     * Compares all twenty field values through the getters. leftoverValues and the defaults set
     * take no part, so an explicitly set value equals the same value supplied as a default. The
     * getClass check means a subclass instance never equals a base instance.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final GraphLoadingConfig other = (GraphLoadingConfig) obj;
        if (!Objects.equals(isCreateVertexIdIndex(), other.isCreateVertexIdIndex())) {
            return false;
        }
        if (!Objects.equals(isCreateVertexIdMapping(), other.isCreateVertexIdMapping())) {
            return false;
        }
        if (!Objects.equals(isCreateEdgeIdIndex(), other.isCreateEdgeIdIndex())) {
            return false;
        }
        if (!Objects.equals(isCreateEdgeIdMapping(), other.isCreateEdgeIdMapping())) {
            return false;
        }
        if (!Objects.equals(isAutoRefresh(), other.isAutoRefresh())) {
            return false;
        }
        if (!Objects.equals(getSnapshotsSource(), other.getSnapshotsSource())) {
            return false;
        }
        if (!Objects.equals(getFetchIntervalSec(), other.getFetchIntervalSec())) {
            return false;
        }
        if (!Objects.equals(getUpdateIntervalSec(), other.getUpdateIntervalSec())) {
            return false;
        }
        if (!Objects.equals(getUpdateThreshold(), other.getUpdateThreshold())) {
            return false;
        }
        if (!Objects.equals(isStrictMode(), other.isStrictMode())) {
            return false;
        }
        if (!Objects.equals(loadVertexLabels(), other.loadVertexLabels())) {
            return false;
        }
        if (!Objects.equals(loadEdgeLabel(), other.loadEdgeLabel())) {
            return false;
        }
        if (!Objects.equals(getUseVertexPropertyValueAsLabel(), other.getUseVertexPropertyValueAsLabel())) {
            return false;
        }
        if (!Objects.equals(getPropertyValueDelimiter(), other.getPropertyValueDelimiter())) {
            return false;
        }
        if (!Objects.equals(skipEdges(), other.skipEdges())) {
            return false;
        }
        if (!Objects.equals(skipVertices(), other.skipVertices())) {
            return false;
        }
        if (!Objects.equals(isCreateLabelHistogram(), other.isCreateLabelHistogram())) {
            return false;
        }
        if (!Objects.equals(isUpdatePropertiesInPlace(), other.isUpdatePropertiesInPlace())) {
            return false;
        }
        if (!Objects.equals(isPartitionDiscardDefaultValues(), other.isPartitionDiscardDefaultValues())) {
            return false;
        }
        if (!Objects.equals(getLoadingProgressReportingFrequency(), other.getLoadingProgressReportingFrequency())) {
            return false;
        }
        return true;
    }

}
