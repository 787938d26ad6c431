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

import oracle.pgx.common.types.IdStrategy;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.util.ConfigJsonUtil;

/**
 * Complete collection of settings that can be set when loading a graph from file.
 * <p>
 * Grouped by type, below is an overview of the settings that are available. For a detailed description of each setting
 * see {@link FileGraphConfig.Field}.
 * <h2> File Location settings </h2>
 * These settings describe the collection of files to load via their file location.<br>
 * See:
 * <ul>
 * <li>{@link Field#VERTEX_URIS}</li>
 * <li>{@link Field#EDGE_URIS}</li>
 * </ul>
 * <h2> File Schema settings </h2>
 * These settings describe the schema of the data files. Intuitively, the format of the columns.<br>
 * See:
 * <ul>
 * <li>{@link Field#VERTEX_ID_COLUMN}</li>
 * <li>{@link Field#EDGE_ID_COLUMN}</li>
 * <li>{@link Field#EDGE_SOURCE_COLUMN}</li>
 * <li>{@link Field#EDGE_DESTINATION_COLUMN}</li>
 * <li>{@link Field#VERTEX_LABELS_COLUMN}</li>
 * <li>{@link Field#EDGE_LABEL_COLUMN}</li>
 * <li>{@link Field#VERTEX_PROPS}</li>
 * <li>{@link Field#EDGE_PROPS}</li>
 * <li>{@link Field#SEPARATOR}</li>
 * <li>{@link Field#HEADER}</li>
 * <li>{@link Field#DETECT_GZIP}</li>
 * <li>{@link Field#FORMAT}</li>
 * </ul>
 * <h2> Graph Settings</h2>
 * These settings describe options related to the contents and performance of the graph.<br>
 * See:
 * <ul>
 * <li>{@link Field#ARRAY_COMPACTION_THRESHOLD}</li>
 * <li>{@link Field#STORING_OPTIONS}</li>
 * <li>{@link Field#OPTIMIZED_FOR}</li>
 * <li>{@link Field#PARTITION_WHILE_LOADING}</li>
 * <li>{@link Field#LOADING_OPTIONS}</li>
 * <li>{@link Field#ERROR_HANDLING}</li>
 * <li>{@link Field#VERTEX_ID_STRATEGY}</li>
 * <li>{@link Field#EDGE_ID_STRATEGY}</li>
 * <li>{@link Field#VERTEX_ID_TYPE}</li>
 * <li>{@link Field#EDGE_ID_TYPE}</li>
 * <li>{@link Field#VERTEX_PROPS}</li>
 * <li>{@link Field#EDGE_PROPS}</li>
 * <li>{@link Field#VECTOR_COMPONENT_DELIMITER}</li>
 * <li>{@link Field#ATTRIBUTES}</li>
 * </ul>
 * <h2> Data Formatting settings</h2>
 * These settings describe custom formatting of the time and timestamp data.<br>
 * See:
 * <ul>
 * <li>{@link Field#LOCAL_DATE_FORMAT}</li>
 * <li>{@link Field#TIME_FORMAT}</li>
 * <li>{@link Field#TIMESTAMP_FORMAT}</li>
 * <li>{@link Field#POINT2D}</li>
 * </ul>
 * <h2> Security Settings </h2>
 * These fields are related to security settings for the graph.<br>
 * See:
 * <ul>
 * <li>{@link Field#PASSWORD}</li>
 * <li>{@link Field#KEYSTORE_ALIAS}</li>
 * </ul>
 *
 */
public class FileGraphConfig extends AbstractFileGraphConfig {

    /**
     * Every constant passes nine positional arguments in this order: key aliases, singleton-list
     * key aliases, value type, required flag, factory default, array flag, path flag, sensitive
     * flag and hidden flag. Keep that order when adding a constant. No field here is required.
     * Only VERTEX_URIS and EDGE_URIS set the path flag, and only PASSWORD sets sensitive and
     * hidden. Array fields take list defaults. For example, VERTEX_URIS defaults to an empty list
     * and accepts the aliases "uris" and "vertex_uri_list" plus the singleton-list alias "uri".
     */
    public static enum Field implements ConfigField {
        /**
         * Location of the input files containing vertex data, described as a list of URIs.
         */
        VERTEX_URIS(
                Arrays.asList("uris", "vertex_uri_list"),
                Arrays.asList("uri"),
                String.class, false, Collections.emptyList(), true, true, false, false),
        /**
         * Location of the input files containing edge data.
         * @see #VERTEX_URIS
         */
        EDGE_URIS(
                Arrays.asList("edge_uri_list"),
                Collections.emptyList(),
                String.class,
                false, Collections.emptyList(),
                true,
                true,
                false,
                false),
        /**
         * Name or index of the column that contains the vertex IDs.
         */
        VERTEX_ID_COLUMN(
                Collections.emptyList(),
                Collections.emptyList(),
                Object.class,
                false,
                null,
                false,
                false,
                false,
                false),
        /**
         * Name or index of the column that contains IDs of edges.
         * @see #VERTEX_ID_COLUMN
         */
        EDGE_ID_COLUMN(
                Collections.emptyList(),
                Collections.emptyList(),
                Object.class,
                false,
                null,
                false,
                false,
                false,
                false),
        /**
         * Name or index of the column that contains the source vertex IDs of edges.
         * @see #VERTEX_ID_COLUMN
         */
        EDGE_SOURCE_COLUMN(
                Collections.emptyList(),
                Collections.emptyList(),
                Object.class,
                false,
                null,
                false,
                false,
                false,
                false),
        /**
         * Name or index of the column that contains the destination vertex IDs of edges.
         * @see #VERTEX_ID_COLUMN
         */
        EDGE_DESTINATION_COLUMN(
                Collections.emptyList(),
                Collections.emptyList(),
                Object.class,
                false,
                null,
                false,
                false,
                false,
                false),
        /**
         * Name or index of the column that contains vertex labels.
         * @see #VERTEX_ID_COLUMN
         */
        VERTEX_LABELS_COLUMN(
                Collections.emptyList(),
                Collections.emptyList(),
                Object.class,
                false,
                null,
                false,
                false,
                false,
                false),
        /**
         * Name or index of the column that contains edge labels.
         * @see #VERTEX_ID_COLUMN
         */
        EDGE_LABEL_COLUMN(
                Collections.emptyList(),
                Collections.emptyList(),
                Object.class,
                false,
                null,
                false,
                false,
                false,
                false),
        /**
         * Column separator used in data files.
         */
        SEPARATOR(
                Collections.emptyList(),
                Collections.emptyList(),
                String.class,
                false,
                null,
                false,
                false,
                false,
                false),
        /**
         * Defines whether the input files have a header or not.
         */
        HEADER(
                Collections.emptyList(),
                Collections.emptyList(),
                Boolean.class,
                false,
                false,
                false,
                false,
                false,
                false),
        /**
         * Whether gzip compression of the input files should be detected.
         */
        DETECT_GZIP(
                Collections.emptyList(),
                Collections.emptyList(),
                Boolean.class,
                false,
                true,
                false,
                false,
                false,
                false),
        /**
         * Settings regarding storing of the graph in-memory.
         *
         * @see FileGraphStoringConfig
         */
        STORING_OPTIONS(
                Collections.emptyList(),
                Collections.emptyList(),
                FileGraphStoringConfig.class,
                false,
                Collections.emptyMap(),
                false,
                false,
                false,
                false),
        /**
         * What the graph is optimized for. The factory default is {@link GraphOptimizedFor#READ}.
         *
         * @see GraphOptimizedFor
         */
        OPTIMIZED_FOR(
                Collections.emptyList(),
                Collections.emptyList(),
                GraphOptimizedFor.class,
                false,
                GraphOptimizedFor.READ,
                false,
                false,
                false,
                false),
        /**
         * Describes whether and how the graph should be partitioned while loading.
         *
         * @see PartitionWhileLoading
         */
        PARTITION_WHILE_LOADING(
                Collections.emptyList(),
                Collections.emptyList(),
                PartitionWhileLoading.class,
                false,
                null,
                false,
                false,
                false,
                false),
        /**
         * Determines how the IDs of the vertices are handled.
         *
         * @see IdStrategy
         */
        VERTEX_ID_STRATEGY(
                Collections.emptyList(),
                Collections.emptyList(),
                IdStrategy.class,
                false,
                null,
                false,
                false,
                false,
                false),
        /**
         * Determines how the IDs of the edges are handled.
         *
         * @see IdStrategy
         */
        EDGE_ID_STRATEGY(
                Collections.emptyList(),
                Collections.emptyList(),
                IdStrategy.class,
                false,
                null,
                false,
                false,
                false,
                false),
        /**
         * Determines the vertex IDs type.
         *
         * @see IdType
         */
        VERTEX_ID_TYPE(
                Collections.emptyList(),
                Collections.emptyList(),
                IdType.class,
                false,
                null,
                false,
                false,
                false,
                false),
        /**
         * Determines the edge IDs type.
         *
         * @see IdType
         */
        EDGE_ID_TYPE(
                Collections.emptyList(),
                Collections.emptyList(),
                IdType.class,
                false,
                null,
                false,
                false,
                false,
                false),
        /**
         * Format of the input data files.
         *
         * @see Format
         */
        FORMAT(
                Collections.emptyList(),
                Collections.emptyList(),
                Format.class,
                false,
                null,
                false,
                false,
                false,
                false),
        /**
         * Threshold used when deciding whether to compact arrays. The factory default is 0.2.
         */
        ARRAY_COMPACTION_THRESHOLD(
                Collections.emptyList(),
                Collections.emptyList(),
                Double.class,
                false,
                0.2,
                false,
                false,
                false,
                false),
        /**
         * Names and types of vertex properties.
         *
         * @see GraphPropertyConfig
         */
        VERTEX_PROPS(
                Collections.emptyList(),
                Collections.emptyList(),
                GraphPropertyConfig.class,
                false,
                Collections.emptyList(),
                true,
                false,
                false,
                false),
        /**
         * Names and types of edge properties.
         * @see #VERTEX_PROPS
         */
        EDGE_PROPS(
                Collections.emptyList(),
                Collections.emptyList(),
                GraphPropertyConfig.class,
                false,
                Collections.emptyList(),
                true,
                false,
                false,
                false),
        /**
         * Other settings regarding loading of data into the graph.
         *
         * @see GraphLoadingConfig
         */
        LOADING_OPTIONS(
                Collections.emptyList(),
                Collections.emptyList(),
                GraphLoadingConfig.class,
                false,
                Collections.emptyMap(),
                false,
                false,
                false,
                false),
        /**
         * Contains the error handling options for the graph.
         *
         * @see GraphErrorHandlingConfig
         */
        ERROR_HANDLING(
                Collections.emptyList(),
                Collections.emptyList(),
                GraphErrorHandlingConfig.class,
                false,
                Collections.emptyMap(),
                false,
                false,
                false,
                false),
        /**
         * The different formats to attempt parsing a local date.
         */
        LOCAL_DATE_FORMAT(
                Collections.emptyList(),
                Collections.emptyList(),
                String.class,
                false,
                Arrays.asList(
                        "yyyy-M[M]-d[d]",
                        "M[M]/d[d]/yyyy",
                        "d[d]-MMM-yyyy",
                        "d[d]-M[M]-yyyy",
                        "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
                        "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSSSSS]][XXX]"
                ),
                true,
                false,
                false,
                false),
        /**
         * The different formats to attempt parsing a time.
         */
        TIME_FORMAT(
                Collections.emptyList(),
                Collections.emptyList(),
                String.class,
                false,
                Arrays.asList(
                        "h[h]:m[m][:s[s][.SSS]] a[ XXX]",
                        "[yyyy-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
                        "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSSSSS]][XXX]"
                ),
                true,
                false,
                false,
                false),
        /**
         * The different formats to attempt parsing a timestamp.
         */
        TIMESTAMP_FORMAT(
                Collections.emptyList(),
                Collections.emptyList(),
                String.class,
                false,
                Arrays.asList(
                        "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
                        "yyyy-MM-dd H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
                        "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSSSSS]][XXX]"
                ),
                true,
                false,
                false,
                false),
        /**
         * The different formats to attempt parsing a time with timezone.
         */
        TIME_WITH_TIMEZONE_FORMAT(
                Collections.emptyList(),
                Collections.emptyList(),
                String.class,
                false,
                Arrays.asList(
                        "h[h]:m[m][:s[s]] a[ XXX]",
                        "[yyyy-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
                        "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSSSSS]][XXX]"
                ),
                true,
                false,
                false,
                false),
        /**
         * The different formats to attempt parsing a timestamp with timezone.
         */
        TIMESTAMP_WITH_TIMEZONE_FORMAT(
                Collections.emptyList(),
                Collections.emptyList(),
                String.class,
                false,
                Arrays.asList(
                        "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
                        "yyyy-MM-dd H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
                        "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSSSSS]][XXX]"
                ),
                true,
                false,
                false,
                false),
        /**
         * The character separating vector components. The factory default is ';'.
         */
        VECTOR_COMPONENT_DELIMITER(
                Collections.emptyList(),
                Collections.emptyList(),
                Character.class,
                false,
                ';',
                false,
                false,
                false,
                false),
        /**
         * Point2D value setting. The factory default is "0.0 0.0".
         */
        POINT2D(
                Collections.emptyList(),
                Collections.emptyList(),
                String.class,
                false,
                "0.0 0.0",
                false,
                false,
                false,
                false),
        /**
         * Additional attributes, given as a map.
         */
        ATTRIBUTES(
                Collections.emptyList(),
                Collections.emptyList(),
                Map.class,
                false,
                Collections.emptyMap(),
                false,
                false,
                false,
                false),
        /**
         * Password to read files provided by uris from remote sources that require authentication.
         */
        PASSWORD(
                Collections.emptyList(),
                Collections.emptyList(),
                String.class,
                false,
                null,
                false,
                false,
                true,
                true),
        /**
         * Alias name for retrieving password stored on keystore setup on PGX configuration.
         */
        KEYSTORE_ALIAS(
                Collections.emptyList(),
                Collections.emptyList(),
                String.class,
                false,
                null,
                false,
                false,
                false,
                false);

        /**
         * There is one final field per constructor argument, so a constant cannot change once the
         * enum is initialized.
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

        private Field(List<String> aliases, List<String> singletonListAliases, Class<?> type, boolean required,
                Object factoryDefaultVal, boolean array, boolean path, boolean sensitive, boolean hidden) {
            this.aliases = aliases;
            this.singletonListAliases = singletonListAliases;
            this.type = type;
            this.required = required;
            // This runs once per constant while the enum class initializes. The literal default is
            // handed to AbstractConfig.getDefault under "file.graph.json", and getDefaultVal
            // returns that call's result rather than the literal. The "factory default" named in
            // the constant comments is therefore the fallback argument.
            defaultVal = AbstractConfig.getDefault("file.graph.json", this, factoryDefaultVal);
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
            return this.singletonListAliases;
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

        /**
         * This matches toKey, so logs and string concatenation show the same lowercase key as
         * JSON.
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
     * The public overloads never pass parseHiddenValues. Only the package-private overloads
     * forward that flag, which concerns hidden fields; PASSWORD is the only hidden field here.
     */
    public static FileGraphConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
        return parse(ConfigParser.parseRaw(is), strict, parentPath);
    }

    static FileGraphConfig parse(
            InputStream is,
            boolean strict,
            String parentPath,
            boolean parseHiddenValues
    ) throws IOException {
        return parse(ConfigParser.parseRaw(is), strict, parentPath, parseHiddenValues);
    }

    /**
     * Both map overloads build the config from the same three parts: the parsed values, the raw
     * input and the set of fields left at their default.
     */
    public static FileGraphConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
        // The whole raw map, not only unrecognized keys, is kept as leftoverValues.
        return new FileGraphConfig(pr.getValues(), raw, pr.getDefaults());
    }

    static FileGraphConfig parse(
            Map<String, Object> raw,
            boolean strict,
            String parentPath,
            boolean parseHiddenValues
    ) {
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath, parseHiddenValues);
        return new FileGraphConfig(pr.getValues(), raw, pr.getDefaults());
    }

    public static FileGraphConfig parse(Properties props, boolean strict) {
        ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
        // Properties input has no raw map, so null is passed and the constructor replaces it with
        // an empty map.
        return new FileGraphConfig(pr.getValues(), null, pr.getDefaults());
    }

    /**
     * The enum's values() returns a new array on each call, so callers may modify the result
     * without affecting other callers.
     */
    public static Field[] getConfigFields() {
        return Field.values();
    }

    /**
     * Map containing all the values of the config, including defaults.
     */
    private final Map<Field, Object> values;

    /**
     * Set containing all the fields that are set to their default.
     */
    private final Set<Field> defaults;

    /**
     * The raw map the config was parsed from, or an empty map if there was none.
     */
    private final Map<String, Object> leftoverValues;

    /**
     * The maps are stored by reference without copying, so later changes by the caller show
     * through the getters.
     */
    protected FileGraphConfig(
            Map<Field, Object> values,
            Map<String, Object> leftoverValues,
            Set<Field> defaults
    ) {
        this.values = values;
        // Because of this substitution, getLeftoverValues never returns null.
        this.leftoverValues = leftoverValues == null ? Collections.emptyMap() : leftoverValues;
        this.defaults = defaults;

        // This call comes last, after all three fields are assigned, so anything it reaches
        // through the getters sees the parsed values and defaults.
        initialize();
    }

    @Override
    public Map<Field, Object> getValues() {
        return values;
    }

    /**
     * @return {@code true} if the config contains no explicitly set values
     */
    public boolean isEmpty() {
        // A config whose every value came from defaults counts as empty, even though values still
        // holds entries.
        return getValuesWithoutDefaults().isEmpty();
    }

    /**
     * Tells whether or not a field is set to its default value.
     *
     * @param field field to check
     * @return {@code true} if the field is set to default, {@code false} otherwise
     */
    public boolean hasDefaultValue(Field field) {
        return defaults.contains(field);
    }

    /**
     * @return map of values in {@link #values} excluding all defaults
     */
    @JsonValue
    public Map<Field, Object> getValuesWithoutDefaults() {
        // The copy is made first so that removing defaults never touches values. Because this
        // method carries @JsonValue, Jackson serializes the whole config as this map. A config
        // with only FORMAT set explicitly becomes a single "format" entry.
        Map<Field, Object> valuesWithoutDefaults = new HashMap<>(values);
        for (Field field : defaults) {
            valuesWithoutDefaults.remove(field);
        }
        return valuesWithoutDefaults;
    }

    /**
     * This returns the raw parsed map, or an empty map for Properties input; it is never null.
     */
    public Map<String, Object> getLeftoverValues() {
        return leftoverValues;
    }

    /**
     * Convert this config to its textual representation in JSON format. The sensitive data is hidden by default.
     */
    @Override
    public String toString() {
        return toString(true);
    }

    /**
     * Convert this config to its textual representation in JSON format
     */
    public String toString(boolean hideSensitiveData) {
        // This is checked before any JSON is produced, and failure surfaces as
        // UnsupportedOperationException rather than IOException.
        if (!canSerialize()) {
            throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
        }
        try {
            // Without masking, this object is serialized through @JsonValue
            // getValuesWithoutDefaults, so both branches omit default values. The masked map may
            // add sensitive fields back, but only as the mask string.
            Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
            return ConfigJsonUtil.toJson(configValues);
        } catch (IOException e) {
            // IOException is rethrown unchecked so that toString needs no throws clause.
            throw new RuntimeException(e);
        }
    }

    /**
     * This builds the non-default map, then replaces every sensitive field present in values with
     * a fixed mask.
     */
    private final Map<Field, Object> hiddenSensitiveData() {
        Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
        // The loop walks values, not the non-default map. A sensitive field left at its default is
        // therefore still written as "*******", and its real value never appears.
        for (Field f : values.keySet()) {
            if (f.isSensitive()) {
                hiddenValues.put(f, "*******");
            }
        }

        return hiddenValues;
    }

    @Override
    public List<String> getVertexUris() {
        // This is an unchecked raw cast. The element type rests on the parser having produced
        // strings for this array field, and the same holds for the other List getters below.
        return (List) values.get(Field.VERTEX_URIS);
    }

    @Override
    public List<String> getEdgeUris() {
        return (List) values.get(Field.EDGE_URIS);
    }

    @Override
    public Object getVertexIdColumn() {
        return values.get(Field.VERTEX_ID_COLUMN);
    }

    @Override
    public Object getEdgeIdColumn() {
        return values.get(Field.EDGE_ID_COLUMN);
    }

    @Override
    public Object getEdgeSourceColumn() {
        return values.get(Field.EDGE_SOURCE_COLUMN);
    }

    @Override
    public Object getEdgeDestinationColumn() {
        return values.get(Field.EDGE_DESTINATION_COLUMN);
    }

    @Override
    public Object getVertexLabelsColumn() {
        return values.get(Field.VERTEX_LABELS_COLUMN);
    }

    @Override
    public Object getEdgeLabelColumn() {
        return values.get(Field.EDGE_LABEL_COLUMN);
    }

    @Override
    public String getSeparator() {
        return (String) values.get(Field.SEPARATOR);
    }

    @Override
    public Boolean isHeader() {
        return (Boolean) values.get(Field.HEADER);
    }

    @Override
    public Boolean isDetectGzip() {
        return (Boolean) values.get(Field.DETECT_GZIP);
    }

    @Override
    public FileGraphStoringConfig getStoringOptions() {
        return (FileGraphStoringConfig) values.get(Field.STORING_OPTIONS);
    }

    @Override
    public GraphOptimizedFor getOptimizedFor() {
        return (GraphOptimizedFor) values.get(Field.OPTIMIZED_FOR);
    }

    @Override
    public PartitionWhileLoading getPartitionWhileLoading() {
        return (PartitionWhileLoading) values.get(Field.PARTITION_WHILE_LOADING);
    }

    @Override
    public IdStrategy getVertexIdStrategy() {
        return (IdStrategy) values.get(Field.VERTEX_ID_STRATEGY);
    }

    @Override
    public IdStrategy getEdgeIdStrategy() {
        return (IdStrategy) values.get(Field.EDGE_ID_STRATEGY);
    }

    @Override
    public IdType getVertexIdType() {
        return (IdType) values.get(Field.VERTEX_ID_TYPE);
    }

    @Override
    public IdType getEdgeIdType() {
        return (IdType) values.get(Field.EDGE_ID_TYPE);
    }

    @Override
    public Format getFormat() {
        return (Format) values.get(Field.FORMAT);
    }

    @Override
    public Double getArrayCompactionThreshold() {
        return (Double) values.get(Field.ARRAY_COMPACTION_THRESHOLD);
    }

    @Override
    public List<GraphPropertyConfig> getVertexProps() {
        return (List) values.get(Field.VERTEX_PROPS);
    }

    @Override
    public List<GraphPropertyConfig> getEdgeProps() {
        return (List) values.get(Field.EDGE_PROPS);
    }

    @Override
    public GraphLoadingConfig getLoadingOptions() {
        return (GraphLoadingConfig) values.get(Field.LOADING_OPTIONS);
    }

    @Override
    public GraphErrorHandlingConfig getErrorHandling() {
        return (GraphErrorHandlingConfig) values.get(Field.ERROR_HANDLING);
    }

    @Override
    public List<String> getLocalDateFormat() {
        return (List) values.get(Field.LOCAL_DATE_FORMAT);
    }

    @Override
    public List<String> getTimeFormat() {
        return (List) values.get(Field.TIME_FORMAT);
    }

    @Override
    public List<String> getTimestampFormat() {
        return (List) values.get(Field.TIMESTAMP_FORMAT);
    }

    @Override
    public List<String> getTimeWithTimezoneFormat() {
        return (List) values.get(Field.TIME_WITH_TIMEZONE_FORMAT);
    }

    @Override
    public List<String> getTimestampWithTimezoneFormat() {
        return (List) values.get(Field.TIMESTAMP_WITH_TIMEZONE_FORMAT);
    }

    @Override
    public Character getVectorComponentDelimiter() {
        return (Character) values.get(Field.VECTOR_COMPONENT_DELIMITER);
    }

    public String getPoint2d() {
        return (String) values.get(Field.POINT2D);
    }

    @Override
    public Map getAttributes() {
        return (Map) values.get(Field.ATTRIBUTES);
    }

    @Override
    public String getKeystoreAlias() {
        return (String) values.get(Field.KEYSTORE_ALIAS);
    }

    /**
     * Fields are compared one by one through the accessors, returning false at the first mismatch.
     * leftoverValues and the defaults set take no part, so configs parsed from different raw maps
     * can be equal.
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
        final FileGraphConfig other = (FileGraphConfig) obj;

        // URIs are compared through getVertexUrisWithScheme and getEdgeUrisWithScheme rather than
        // the stored lists, so equality follows those methods' output.
        if (!Objects.equals(getVertexUrisWithScheme(), other.getVertexUrisWithScheme())) {
            return false;
        }
        if (!Objects.equals(getEdgeUrisWithScheme(), other.getEdgeUrisWithScheme())) {
            return false;
        }
        if (!Objects.equals(getVertexIdColumn(), other.getVertexIdColumn())) {
            return false;
        }
        if (!Objects.equals(getEdgeIdColumn(), other.getEdgeIdColumn())) {
            return false;
        }
        if (!Objects.equals(getEdgeSourceColumn(), other.getEdgeSourceColumn())) {
            return false;
        }
        if (!Objects.equals(getEdgeDestinationColumn(), other.getEdgeDestinationColumn())) {
            return false;
        }
        if (!Objects.equals(getVertexLabelsColumn(), other.getVertexLabelsColumn())) {
            return false;
        }
        if (!Objects.equals(getEdgeLabelColumn(), other.getEdgeLabelColumn())) {
            return false;
        }
        if (!Objects.equals(getSeparator(), other.getSeparator())) {
            return false;
        }
        if (!Objects.equals(isHeader(), other.isHeader())) {
            return false;
        }
        if (!Objects.equals(isDetectGzip(), other.isDetectGzip())) {
            return false;
        }
        if (!Objects.equals(getStoringOptions(), other.getStoringOptions())) {
            return false;
        }
        if (!Objects.equals(getOptimizedFor(), other.getOptimizedFor())) {
            return false;
        }
        if (!Objects.equals(getPartitionWhileLoading(), other.getPartitionWhileLoading())) {
            return false;
        }
        // ID strategies and types are compared through the getValidated accessors, not the stored
        // values, so equality follows what those accessors return.
        if (!Objects.equals(getValidatedVertexIdStrategy(), other.getValidatedVertexIdStrategy())) {
            return false;
        }
        if (!Objects.equals(getValidatedEdgeIdStrategy(), other.getValidatedEdgeIdStrategy())) {
            return false;
        }
        if (!Objects.equals(getValidatedVertexIdType(), other.getValidatedVertexIdType())) {
            return false;
        }
        if (!Objects.equals(getValidatedEdgeIdType(), other.getValidatedEdgeIdType())) {
            return false;
        }
        if (!Objects.equals(getFormat(), other.getFormat())) {
            return false;
        }
        if (!Objects.equals(getArrayCompactionThreshold(), other.getArrayCompactionThreshold())) {
            return false;
        }
        if (!Objects.equals(getVertexProps(), other.getVertexProps())) {
            return false;
        }
        if (!Objects.equals(getEdgeProps(), other.getEdgeProps())) {
            return false;
        }
        if (!Objects.equals(getLoadingOptions(), other.getLoadingOptions())) {
            return false;
        }
        if (!Objects.equals(getErrorHandling(), other.getErrorHandling())) {
            return false;
        }
        if (!Objects.equals(getLocalDateFormat(), other.getLocalDateFormat())) {
            return false;
        }
        if (!Objects.equals(getTimeFormat(), other.getTimeFormat())) {
            return false;
        }
        if (!Objects.equals(getTimestampFormat(), other.getTimestampFormat())) {
            return false;
        }
        if (!Objects.equals(getTimeWithTimezoneFormat(), other.getTimeWithTimezoneFormat())) {
            return false;
        }
        if (!Objects.equals(getTimestampWithTimezoneFormat(), other.getTimestampWithTimezoneFormat())) {
            return false;
        }
        if (!Objects.equals(getVectorComponentDelimiter(), other.getVectorComponentDelimiter())) {
            return false;
        }
        if (!Objects.equals(getPoint2d(), other.getPoint2d())) {
            return false;
        }
        if (!Objects.equals(getAttributes(), other.getAttributes())) {
            return false;
        }
        // PASSWORD has no getter in this class, so it is read from the map directly. It takes part
        // in equality even though toString masks it.
        if (!Objects.equals(values.get(Field.PASSWORD), other.values.get(Field.PASSWORD))) {
            return false;
        }
        if (!Objects.equals(getKeystoreAlias(), other.getKeystoreAlias())) {
            return false;
        }
        return true;
    }
}
