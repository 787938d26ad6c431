/*
 * Holds the settings for loading a graph from two tables or text files, keyed by the nested Field
 * enum. Each Field constant carries its input keys, value type, default, and flags for list, path,
 * sensitive and hidden values. The static parse methods turn a JSON stream, a raw map or Java
 * Properties into a ParseResult through ConfigParser or PropertiesConfigParser. They hand its
 * value map, the set of fields that fell back to defaults, and any raw map to the protected
 * constructor, which then runs initialize. Typed getters cast entries out of one shared values
 * map; getValuesWithoutDefaults gives the JSON form, toString masks sensitive entries before
 * serializing, and equals compares field by field through the getters.
 */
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

public class TwoTablesTextGraphConfig extends AbstractTwoTablesTextGraphConfig {

    /**
     * Describes the fields an {@link TwoTablesTextGraphConfig} instance consists of.
     */
    public enum Field implements ConfigField {
        /**
         * Accepts the keys "uris" and "vertex_uri_list" besides its own lower-cased name, and
         * "uri" as a singleton-list alias for a single string value; it is flagged as a list and
         * as a file system path, with an empty list as factory default.
         */
        VERTEX_URIS(Arrays.asList("uris", "vertex_uri_list"), Arrays.asList("uri"), String.class, false,
                    Collections.emptyList(), true, true, false),
        /**
         * Edge counterpart of VERTEX_URIS with one extra key and no singleton-list alias, likewise
         * a list of path strings defaulting to an empty list.
         */
        EDGE_URIS(Arrays.asList("edge_uri_list"), Collections.emptyList(), String.class, false,
                  Collections.emptyList(), true, true, false),
        /**
         * The column fields are typed Object, so the parser is not limited to one value type here,
         * and each has no factory default, so the getters return null unless a value or resolved
         * default is present.
         */
        VERTEX_ID_COLUMN(Collections.emptyList(), Collections.emptyList(), Object.class, false, null),
        EDGE_ID_COLUMN(Collections.emptyList(), Collections.emptyList(), Object.class, false, null),
        EDGE_SOURCE_COLUMN(Collections.emptyList(), Collections.emptyList(), Object.class, false, null),
        EDGE_DESTINATION_COLUMN(Collections.emptyList(), Collections.emptyList(), Object.class, false, null),
        VERTEX_LABELS_COLUMN(Collections.emptyList(), Collections.emptyList(), Object.class, false, null),
        EDGE_LABEL_COLUMN(Collections.emptyList(), Collections.emptyList(), Object.class, false, null),
        SEPARATOR(Collections.emptyList(), Collections.emptyList(), String.class, false, null),
        /**
         * Factory defaults: input is taken to have no header line, and gzip detection is on.
         */
        HEADER(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false),
        DETECT_GZIP(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, true),
        STORING_OPTIONS(Collections.emptyList(), Collections.emptyList(), FileGraphStoringConfig.class, false,
                        Collections.emptyMap()),
        OPTIMIZED_FOR(Collections.emptyList(), Collections.emptyList(), GraphOptimizedFor.class, false,
                      GraphOptimizedFor.READ),
        PARTITION_WHILE_LOADING(Collections.emptyList(), Collections.emptyList(), PartitionWhileLoading.class, false,
                                null),
        VERTEX_ID_STRATEGY(Collections.emptyList(), Collections.emptyList(), IdStrategy.class, false, null),
        EDGE_ID_STRATEGY(Collections.emptyList(), Collections.emptyList(), IdStrategy.class, false, null),
        VERTEX_ID_TYPE(Collections.emptyList(), Collections.emptyList(), IdType.class, false, null),
        EDGE_ID_TYPE(Collections.emptyList(), Collections.emptyList(), IdType.class, false, null),
        FORMAT(Collections.emptyList(), Collections.emptyList(), Format.class, false, null),
        /**
         * Factory default of 0.2 as a Double; the getter casts to Double, so a value of another
         * numeric type in the map would fail that cast.
         */
        ARRAY_COMPACTION_THRESHOLD(Collections.emptyList(), Collections.emptyList(), Double.class, false, 0.2),
        /**
         * Property lists are flagged as arrays of GraphPropertyConfig entries but not as paths,
         * unlike the URI fields.
         */
        VERTEX_PROPS(Collections.emptyList(), Collections.emptyList(), GraphPropertyConfig.class, false,
                     Collections.emptyList(), true, false, false),
        EDGE_PROPS(Collections.emptyList(), Collections.emptyList(), GraphPropertyConfig.class, false,
                   Collections.emptyList(), true, false, false),
        LOADING_OPTIONS(Collections.emptyList(), Collections.emptyList(), GraphLoadingConfig.class, false,
                        Collections.emptyMap()),
        ERROR_HANDLING(Collections.emptyList(), Collections.emptyList(), GraphErrorHandlingConfig.class, false,
                       Collections.emptyMap()),
        /**
         * The sixth argument marks this as a list, so the default is an ordered list of
         * java.time-style patterns in which square brackets enclose optional sections, e.g.
         * "yyyy-M[M]-d[d]" takes a one- or two-digit month and day.
         */
        LOCAL_DATE_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false,
                          Arrays.asList("yyyy-M[M]-d[d]", "M[M]/d[d]/yyyy", "d[d]-MMM-yyyy", "d[d]-M[M]-yyyy",
                                        "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
                                        "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSSSSS]][XXX]"), true),
        /**
         * Time patterns use "h[h] ... a" for a 12-hour clock with an am/pm marker, or "H[H]" for a
         * 24-hour clock with an optional leading date and offset.
         */
        TIME_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false,
                    Arrays.asList("h[h]:m[m][:s[s][.SSS]] a[ XXX]",
                                  "[yyyy-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
                                  "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSSSSS]][XXX]"), true),
        TIMESTAMP_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false,
                         Arrays.asList("yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
                                       "yyyy-MM-dd H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
                                       "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSSSSS]][XXX]"), true),
        TIME_WITH_TIMEZONE_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false,
                                  Arrays.asList("h[h]:m[m][:s[s]] a[ XXX]",
                                                "[yyyy-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
                                                "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSSSSS]][XXX]"), true),
        TIMESTAMP_WITH_TIMEZONE_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false,
                                       Arrays.asList("yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
                                                     "yyyy-MM-dd H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
                                                     "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSSSSS]][XXX]"), true),
        /**
         * Factory default separator between the components of one vector value is a semicolon.
         */
        VECTOR_COMPONENT_DELIMITER(Collections.emptyList(), Collections.emptyList(), Character.class, false, ';'),
        /**
         * Factory default is the string "0.0 0.0", two zero numbers separated by a space.
         */
        POINT2D(Collections.emptyList(), Collections.emptyList(), String.class, false, "0.0 0.0"),
        ATTRIBUTES(Collections.emptyList(), Collections.emptyList(), Map.class, false, Collections.emptyMap()),
        /**
         * Uses the nine-argument constructor, the only constant here marked sensitive and hidden:
         * toString masks it and no getter exposes it, so equals reads it straight from the values
         * map.
         */
        PASSWORD(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, true, true),
        KEYSTORE_ALIAS(Collections.emptyList(), Collections.emptyList(), String.class, false, null),

        // rdbms stuff
        DATASTORE(Collections.emptyList(), Collections.emptyList(), TwoTablesDatastore.class, false, TwoTablesDatastore.RDBMS),
        NODES_KEY_COLUMN(Collections.emptyList(), Collections.emptyList(), String.class, false, "VID"),
        EDGES_KEY_COLUMN(Collections.emptyList(), Collections.emptyList(), String.class, false, "EID"),
        FROM_NID_COLUMN(Collections.emptyList(), Collections.emptyList(), String.class, false, "SVID"),
        TO_NID_COLUMN(Collections.emptyList(), Collections.emptyList(), String.class, false, "DVID"),
        NODES_LABEL_COLUMN(Collections.emptyList(), Collections.emptyList(), String.class, false, "VL"),
        EDGES_LABEL_COLUMN(Collections.emptyList(), Collections.emptyList(), String.class, false, "EL");

        /**
         * Additional input keys that address this field besides the lower-cased constant name
         * returned by toKey.
         */
        private final List<String> aliases;
        /**
         * Keys whose value is a single item to be read as a one-element list rather than a plain
         * string.
         */
        private final List<String> singletonListAliases;
        private final Class<?> type;
        private final boolean required;
        /**
         * Effective default as resolved once, during enum initialization, from the factory default
         * passed to the constructor.
         */
        private final Object defaultVal;
        private final boolean array;
        private final boolean path;
        private final boolean sensitive;
        private final boolean hidden;

        /**
         * Shortest form for a plain scalar field: not a list, not a path, not sensitive and not
         * hidden.
         */
        Field(List<String> aliases, List<String> singletonListAliases, Class<?> type, boolean required, Object factoryDefaultVal) {
            this(aliases, singletonListAliases, type, required, factoryDefaultVal, false, false, false);
        }

        /**
         * Adds only the list flag; used by the date and time format fields whose defaults are
         * lists of patterns.
         */
        Field(List<String> aliases, List<String> singletonListAliases, Class<?> type, boolean required, Object factoryDefaultVal,
              boolean array) {
            this(aliases, singletonListAliases, type, required, factoryDefaultVal, array, false, false);
        }

        /**
         * Adds path and sensitive flags and leaves hidden false, which the nine-argument form lets
         * PASSWORD override.
         */
        Field(List<String> aliases,
              List<String> singletonListAliases,
              Class<?> type,
              boolean required,
              Object factoryDefaultVal,
              boolean array,
              boolean path,
              boolean sensitive) {
            this(aliases, singletonListAliases, type, required, factoryDefaultVal, array, path, sensitive, false);
        }

        /**
         * All shorter constructors delegate here, so every constant stores its flags and resolves
         * its default in this one place.
         */
        Field(List<String> aliases,
              List<String> singletonListAliases,
              Class<?> type,
              boolean required,
              Object factoryDefaultVal,
              boolean array,
              boolean path,
              boolean sensitive,
              boolean hidden) {
            this.aliases = aliases;
            this.singletonListAliases = singletonListAliases;
            this.type = type;
            this.required = required;
            // The literal in the constant list is passed only as a fallback to
            // AbstractConfig.getDefault along with a resource name and this constant;
            // getDefaultVal reports whatever this call returns, which need not be that literal.
            this.defaultVal = AbstractConfig
                    .getDefault("two.tables.text.graph.json", this, factoryDefaultVal);
            this.array = array;
            this.path = path;
            this.sensitive = sensitive;
            this.hidden = hidden;
        }

        /**
         * Get all keys that can be used to reference this config field.
         *
         * @return a list of keys
         */
        @Override
        public List<String> getKeyAliases() {
            return aliases;
        }

        /**
         * Get special case key aliases that can be used to reference this config field with a singleton list value instead of a real string value.
         *
         * @return a list of key aliases
         */
        @Override
        public List<String> getSingletonListKeyAliases() {
            return singletonListAliases;
        }

        /**
         * Get the Java type of values that will be in the config field.
         *
         * @return the type
         */
        @Override
        public Class<?> getType() {
            return type;
        }

        /**
         * Returns if this config field must be defined in the json file.
         *
         * @return true if required
         */
        @Override
        public boolean isRequired() {
            return required;
        }

        /**
         * Returns if this config field is an array or list.
         *
         * @return true if array
         */
        @Override
        public boolean isArray() {
            return array;
        }

        /**
         * Returns if this config field is a file system path value.
         *
         * @return true if a path value
         */
        @Override
        public boolean isPath() {
            return path;
        }

        /**
         * Returns the default value of this field.
         *
         * @return default value
         */
        @Override
        public Object getDefaultVal() {
            return defaultVal;
        }

        /**
         * Returns the json key of this field.
         *
         * @return json key
         */
        @Override
        @JsonValue
        public String toKey() {
            // Builds the JSON key from the constant name, e.g. VERTEX_ID_COLUMN becomes
            // "vertex_id_column"; with JsonValue, Jackson writes each Field map key as this same
            // string.
            return name().toLowerCase();
        }

        @Override
        public String toString() {
            return toKey();
        }

        /**
         * Returns if this field holds sensitive values, i.e. a password etc.
         *
         * @return true if sensitive, false otherwise
         */
        @Override
        public boolean isSensitive() {
            return sensitive;
        }

        /**
         * Returns if this field is considered hidden, i.e. not serialized etc.
         *
         * @return true if hidden, false if it should be serialized etc.
         */
        @Override
        public boolean isHidden() {
            return hidden;
        }
    }

    /**
     * Parses a config instance from a json InputStream.
     *
     * @param is
     *            input stream
     * @param strict
     *            if false, ignore invalid keys
     * @param parentPath
     *            parent path for nested configs
     * @return new config instance
     * @throws IOException
     */
    public static TwoTablesTextGraphConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
        // Reads the stream into a raw key/value map first and then uses the map overload, so both
        // paths share the same field parsing and keep the raw map as leftover values.
        return parse(ConfigParser.parseRaw(is), strict, parentPath);
    }

    /**
     * Package-private variant that passes the parseHiddenValues flag on to ConfigParser, the only
     * way here to affect how hidden fields such as PASSWORD are parsed.
     */
    static TwoTablesTextGraphConfig parse(InputStream is, boolean strict, String parentPath, boolean parseHiddenValues) throws IOException {
        return parse(ConfigParser.parseRaw(is), strict, parentPath, parseHiddenValues);
    }

    public static TwoTablesTextGraphConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
        // ParseResult gives both the parsed values per Field and the set of fields whose value
        // came from a default; the raw map itself is kept as leftoverValues.
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
        return new TwoTablesTextGraphConfig(pr.getValues(), raw, pr.getDefaults());
    }

    static TwoTablesTextGraphConfig parse(Map<String, Object> raw, boolean strict, String parentPath, boolean parseHiddenValues) {
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath, parseHiddenValues);
        return new TwoTablesTextGraphConfig(pr.getValues(), raw, pr.getDefaults());
    }

    /**
     * Parses a config instance from Java Properties.
     *
     * @param props
     *            properties
     * @param strict
     *            if false, ignore invalid keys
     * @return new config instance
     */
    public static TwoTablesTextGraphConfig parse(Properties props, boolean strict) {
        // Properties have no raw JSON map to keep, so null is passed as leftovers and the
        // constructor replaces it with an empty map.
        ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
        return new TwoTablesTextGraphConfig(pr.getValues(), null, pr.getDefaults());
    }

    /**
     * Convenience method to get all config fields in case you want to create an {@link TwoTablesTextGraphConfig} instance and want to set a few of the config fields only.
     *
     * @return An array of all config fields
     */
    public static Field[] getConfigFields() {
        // Returns a fresh array from Field.values(), so callers may change it without affecting
        // the enum.
        return Field.values();
    }

    // fields are private final
    private final Map<Field, Object> values;
    /**
     * Fields whose value in the values map came from a default rather than from the input; it
     * drives getValuesWithoutDefaults, isEmpty and hasDefaultValue.
     */
    private final Set<Field> defaults;
    /**
     * The raw input map passed in by the JSON and map parse paths, or an empty map for Properties
     * input.
     */
    private final Map<String, Object> leftoverValues;

    protected TwoTablesTextGraphConfig(Map<Field, Object> values, Map<String, Object> leftoverValues, Set<Field> defaults) {
        this.values = values;
        // Null leftovers become an empty map, so getLeftoverValues never returns null.
        this.leftoverValues = leftoverValues == null ? Collections.emptyMap() : leftoverValues;
        this.defaults = defaults;

        // Runs only after all three fields are assigned, so any getter that initialize may call
        // sees the parsed state.
        initialize();
    }

    @Override
    public Map<Field, Object> getValues() {
        return values;
    }

    public boolean isEmpty() {
        // True when every entry in the values map came from a default, i.e. the input set no field
        // explicitly.
        return getValuesWithoutDefaults().isEmpty();
    }

    public boolean hasDefaultValue(Field field) {
        return defaults.contains(field);
    }

    /**
     * As the JsonValue of the config, this map is what Jackson writes, so defaulted fields are
     * left out of the serialized JSON.
     */
    @JsonValue
    public Map<Field, Object> getValuesWithoutDefaults() {
        // Copies the map before removing entries, so the held values map is never changed; e.g.
        // with SEPARATOR set to "," and HEADER left at its default, the result holds only
        // SEPARATOR.
        Map<Field, Object> valuesWithoutDefaults = new HashMap<>(values);
        for (Field field : defaults) {
            valuesWithoutDefaults.remove(field);
        }
        return valuesWithoutDefaults;
    }

    public Map<String, Object> getLeftoverValues() {
        return leftoverValues;
    }

    /**
     * Returns a json representation of the internal state of this config.
     */
    @Override
    public String toString() {
        return toString(true);
    }

    /**
     * Returns a json representation of the internal state of this config.
     *
     * @param hideSensitiveData
     *            true if sensitive data (i.e. password) should be hidden
     */
    public String toString(boolean hideSensitiveData) {
        // canSerialize is checked first, so a config holding values that cannot be written fails
        // with UnsupportedOperationException before any JSON work.
        if (!canSerialize()) {
            throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
        }
        try {
            // With masking on, the masked map is serialized; otherwise the config itself is
            // passed, and Jackson writes it through getValuesWithoutDefaults.
            Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
            return ConfigJsonUtil.toJson(configValues);
        } catch (IOException e) {
            // The checked IOException from JSON writing is rethrown unchecked, so toString keeps
            // the plain Object signature.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns map where each config field marked as sensitive has the same inner value as in this config except that the value is hidden
     * Sensitive values are those that we want to hide when, for example, displaying the config
     * @return configValues with any sensitive fields having hidden values
     */
    private final Map<Field, Object> hiddenSensitiveData() {
        // Starts from the non-default values, but the loop below walks the full values map, so a
        // sensitive field that holds only a default still appears in the output, masked.
        Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
        for (Field f : values.keySet()) {
            if (f.isSensitive()) {
                // The same fixed seven-asterisk string replaces every sensitive value, so the
                // output does not reveal the length of the real value.
                hiddenValues.put(f, "*******");
            }
        }
        return hiddenValues;
    }

    //-------------------------------
    // Getters

    @Override
    public List<String> getVertexUris() {
        // Unchecked cast: list fields are expected to be stored as List values by the parser, and
        // a value of another type here would fail only where an element or the list is used.
        return (List<String>) values.get(Field.VERTEX_URIS);
    }

    @Override
    public List<String> getEdgeUris() {
        return (List<String>) values.get(Field.EDGE_URIS);
    }

    @Override
    public Object getVertexIdColumn() {
        // Column fields are returned as plain Object, since their Field type is Object and no cast
        // is applied.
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
        return (List<GraphPropertyConfig>) values.get(Field.VERTEX_PROPS);
    }

    @Override
    public List<GraphPropertyConfig> getEdgeProps() {
        return (List<GraphPropertyConfig>) values.get(Field.EDGE_PROPS);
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
        return (List<String>) values.get(Field.LOCAL_DATE_FORMAT);
    }

    @Override
    public List<String> getTimeFormat() {
        return (List<String>) values.get(Field.TIME_FORMAT);
    }

    @Override
    public List<String> getTimestampFormat() {
        return (List<String>) values.get(Field.TIMESTAMP_FORMAT);
    }

    @Override
    public List<String> getTimeWithTimezoneFormat() {
        return (List<String>) values.get(Field.TIME_WITH_TIMEZONE_FORMAT);
    }

    @Override
    public List<String> getTimestampWithTimezoneFormat() {
        return (List<String>) values.get(Field.TIMESTAMP_WITH_TIMEZONE_FORMAT);
    }

    @Override
    public Character getVectorComponentDelimiter() {
        return (Character) values.get(Field.VECTOR_COMPONENT_DELIMITER);
    }
    
    public String getPoint2d() {
        // No Override here, unlike the other getters; equals still compares this value.
        return (String) values.get(Field.POINT2D);
    }

    @Override
    public Map getAttributes() {
        // Returns a raw Map, matching the raw Map.class type given for the ATTRIBUTES field.
        return (Map) values.get(Field.ATTRIBUTES);
    }

    @Override
    public String getKeystoreAlias() {
        return (String) values.get(Field.KEYSTORE_ALIAS);
    }

    @Override
    public TwoTablesDatastore getDatastore() {
        return (TwoTablesDatastore) values.get(Field.DATASTORE);
    }

    @Override
    public String getNodesKeyColumn() {
        return (String) values.get(Field.NODES_KEY_COLUMN);
    }

    @Override
    public String getEdgesKeyColumn() {
        return (String) values.get(Field.EDGES_KEY_COLUMN);
    }

    @Override
    public String getFromNidColumn() {
        return (String) values.get(Field.FROM_NID_COLUMN);
    }

    @Override
    public String getToNidColumn() {
        return (String) values.get(Field.TO_NID_COLUMN);
    }

    @Override
    public String getNodesLabelColumn() {
        return (String) values.get(Field.NODES_LABEL_COLUMN);
    }

    @Override
    public String getEdgesLabelColumn() {
        return (String) values.get(Field.EDGES_LABEL_COLUMN);
    }

    @Override public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        // Uses getClass rather than instanceof, so an instance of a subclass is never equal to an
        // instance of this class.
        if (getClass() != obj.getClass()) {
            return false;
        }

        TwoTablesTextGraphConfig other = (TwoTablesTextGraphConfig) obj;
        // URIs are compared through getVertexUrisWithScheme and getEdgeUrisWithScheme rather than
        // the raw lists returned by getVertexUris and getEdgeUris.
        if (!Objects.equals(this.getVertexUrisWithScheme(), other.getVertexUrisWithScheme())) {
            return false;
        }
        if (!Objects.equals(this.getEdgeUrisWithScheme(), other.getEdgeUrisWithScheme())) {
            return false;
        }
        if (!Objects.equals(this.getVertexIdColumn(), other.getVertexIdColumn())) {
            return false;
        }
        if (!Objects.equals(this.getEdgeIdColumn(), other.getEdgeIdColumn())) {
            return false;
        }
        if (!Objects.equals(this.getEdgeSourceColumn(), other.getEdgeSourceColumn())) {
            return false;
        }
        if (!Objects.equals(this.getEdgeDestinationColumn(), other.getEdgeDestinationColumn())) {
            return false;
        }
        if (!Objects.equals(this.getVertexLabelsColumn(), other.getVertexLabelsColumn())) {
            return false;
        }
        if (!Objects.equals(this.getEdgeLabelColumn(), other.getEdgeLabelColumn())) {
            return false;
        }
        if (!Objects.equals(this.getSeparator(), other.getSeparator())) {
            return false;
        }
        if (!Objects.equals(this.isHeader(), other.isHeader())) {
            return false;
        }
        if (!Objects.equals(this.isDetectGzip(), other.isDetectGzip())) {
            return false;
        }
        if (!Objects.equals(this.getOptimizedFor(), other.getOptimizedFor())) {
            return false;
        }
        if (!Objects.equals(this.getPartitionWhileLoading(), other.getPartitionWhileLoading())) {
            return false;
        }
        // ID strategies and types are compared through the validated getters, not the raw values
        // from getVertexIdStrategy and the like.
        if (!Objects.equals(this.getValidatedVertexIdStrategy(), other.getValidatedVertexIdStrategy())) {
            return false;
        }
        if (!Objects.equals(this.getValidatedEdgeIdStrategy(), other.getValidatedEdgeIdStrategy())) {
            return false;
        }
        if (!Objects.equals(this.getValidatedVertexIdType(), other.getValidatedVertexIdType())) {
            return false;
        }
        if (!Objects.equals(this.getValidatedEdgeIdType(), other.getValidatedEdgeIdType())) {
            return false;
        }
        if (!Objects.equals(this.getFormat(), other.getFormat())) {
            return false;
        }
        if (!Objects.equals(this.getArrayCompactionThreshold(), other.getArrayCompactionThreshold())) {
            return false;
        }
        if (!Objects.equals(this.getVertexProps(), other.getVertexProps())) {
            return false;
        }
        if (!Objects.equals(this.getEdgeProps(), other.getEdgeProps())) {
            return false;
        }
        if (!Objects.equals(this.getLoadingOptions(), other.getLoadingOptions())) {
            return false;
        }
        if (!Objects.equals(this.getErrorHandling(), other.getErrorHandling())) {
            return false;
        }
        if (!Objects.equals(this.getLocalDateFormat(), other.getLocalDateFormat())) {
            return false;
        }
        if (!Objects.equals(this.getTimeFormat(), other.getTimeFormat())) {
            return false;
        }
        if (!Objects.equals(this.getTimestampFormat(), other.getTimestampFormat())) {
            return false;
        }
        if (!Objects.equals(this.getTimeWithTimezoneFormat(), other.getTimeWithTimezoneFormat())) {
            return false;
        }
        if (!Objects.equals(this.getTimestampWithTimezoneFormat(), other.getTimestampWithTimezoneFormat())) {
            return false;
        }
        if (!Objects.equals(this.getVectorComponentDelimiter(), other.getVectorComponentDelimiter())) {
            return false;
        }
        if (!Objects.equals(this.getPoint2d(), other.getPoint2d())) {
            return false;
        }
        if (!Objects.equals(this.getAttributes(), other.getAttributes())) {
            return false;
        }
        // PASSWORD has no getter, so the raw values from both maps are compared directly.
        if (!Objects.equals(this.values.get(Field.PASSWORD), other.values.get(Field.PASSWORD))) {
            return false;
        }
        if (!Objects.equals(this.getKeystoreAlias(), other.getKeystoreAlias())) {
            return false;
        }
        if (!Objects.equals(this.getDatastore(), other.getDatastore())) {
            return false;
        }
        if (!Objects.equals(this.getNodesKeyColumn(), other.getNodesKeyColumn())) {
            return false;
        }
        if (!Objects.equals(this.getEdgesKeyColumn(), other.getEdgesKeyColumn())) {
            return false;
        }
        if (!Objects.equals(this.getFromNidColumn(), other.getFromNidColumn())) {
            return false;
        }
        if (!Objects.equals(this.getToNidColumn(), other.getToNidColumn())) {
            return false;
        }
        if (!Objects.equals(this.getNodesLabelColumn(), other.getNodesLabelColumn())) {
            return false;
        }
        if (!Objects.equals(this.getEdgesLabelColumn(), other.getEdgesLabelColumn())) {
            return false;
        }

        // Only field values count here: the defaults set and leftoverValues are not compared, so a
        // value given explicitly and the same value taken from a default compare equal.
        return true;
    }
}
