/*
 * Holds the settings of a flat-file entity provider as a map from Field constants to values. The
 * parse overloads get those values from ConfigParser (raw map or input stream) or
 * PropertiesConfigParser, each returning the parsed values plus the set of fields that took a
 * default. The constructor keeps the values, the defaults and the raw input map, then calls
 * initialize(). Typed getters cast entries out of the shared values map. getValuesWithoutDefaults
 * is the JSON form and feeds isEmpty and toString, and equals compares the configs field by field.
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

import oracle.pgx.common.types.IdType;
import oracle.pgx.common.util.ConfigJsonUtil;

/**
 *
 * Configuration class for reading a PGX graph from flat files.
 *
 */
public class FileEntityProviderConfig extends AbstractFileEntityProviderConfig {

    /**
     * Each constant describes one config key, with constructor arguments in this order: aliases,
     * singleton-list aliases, value type, required, factory default, array, path, sensitive,
     * hidden. The key string is the lowercased constant name, so KEY_TYPE is written and read as
     * "key_type".
     */
    public enum Field implements ConfigField {
        /**
         * URIS is the only constant flagged as a path; it is also an array, so its value is a list
         * that getUris casts to List<String>.
         */
        URIS(Collections.emptyList(), Collections.emptyList(), String.class, false,
            Collections.emptyList(), true, true, false, false),
        KEY_COLUMN(Collections.emptyList(), Collections.emptyList(), Object.class, false, null,
            false, false, false, false),
        SOURCE_COLUMN(Collections.emptyList(), Collections.emptyList(), Object.class, false, null,
            false, false, false, false),
        SOURCE_KEY_COLUMNS(Collections.emptyList(), Collections.emptyList(),
            ForeignKeyColumnConfig.class, false, Collections.emptyList(), true, false, false, false),
        DESTINATION_COLUMN(Collections.emptyList(), Collections.emptyList(), Object.class, false,
            null, false, false, false, false),
        DESTINATION_KEY_COLUMNS(Collections.emptyList(), Collections.emptyList(),
            ForeignKeyColumnConfig.class, false, Collections.emptyList(), true, false, false, false),
        SEPARATOR(Collections.emptyList(), Collections.emptyList(), String.class, false, null,
            false, false, false, false),
        HEADER(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, false,
            false, false, false, false),
        DETECT_GZIP(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, true,
            false, false, false, false),
        STORING_OPTIONS(Collections.emptyList(), Collections.emptyList(),
            FileGraphStoringConfig.class, false, Collections.emptyMap(), false, false, false, false),
        /**
         * NAME and FORMAT are the only constants marked required, and both have a null factory
         * default.
         */
        NAME(Collections.emptyList(), Collections.emptyList(), String.class, true, null, false,
            false, false, false),
        LABEL(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false,
            false, false, false),
        FORMAT(Collections.emptyList(), Collections.emptyList(), ProviderFormat.class, true, null,
            false, false, false, false),
        /**
         * PROPS, KEY_COLUMNS and the two foreign-key column lists are arrays whose type names the
         * element class, defaulting to an empty list.
         */
        PROPS(Collections.emptyList(), Collections.emptyList(), GraphPropertyConfig.class, false,
            Collections.emptyList(), true, false, false, false),
        /**
         * A missing key type defaults to IdType.LONG, the same value EntityProviderConfig uses for
         * its source and destination vertex key types.
         */
        KEY_TYPE(Collections.emptyList(), Collections.emptyList(), IdType.class, false,
            IdType.LONG, false, false, false, false),
        KEY_COLUMNS(Collections.emptyList(), Collections.emptyList(), KeyColumnConfig.class, false,
            Collections.emptyList(), true, false, false, false),
        SOURCE_VERTEX_PROVIDER(Collections.emptyList(), Collections.emptyList(), String.class,
            false, null, false, false, false, false),
        DESTINATION_VERTEX_PROVIDER(Collections.emptyList(), Collections.emptyList(), String.class,
            false, null, false, false, false, false),
        LOADING(Collections.emptyList(), Collections.emptyList(), ProviderLoadingConfig.class,
            false, Collections.emptyMap(), false, false, false, false),
        HAS_KEYS(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, true,
            false, false, false, false),
        ERROR_HANDLING(Collections.emptyList(), Collections.emptyList(),
            GraphErrorHandlingConfig.class, false, Collections.emptyMap(), false, false, false,
            false),
        /**
         * The four date and time format fields are arrays whose defaults are lists of pattern
         * strings, so their getters return List<String> rather than a single pattern.
         */
        LOCAL_DATE_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false,
            Arrays.asList("yyyy-M[M]-d[d]", "M[M]/d[d]/yyyy", "d[d]-MMM-yyyy", "d[d]-M[M]-yyyy",
                "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
                "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSSSSS]][XXX]"), true, false, false, false),
        TIME_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false,
            Arrays.asList("h[h]:m[m][:s[s][.SSS]] a[ XXX]",
                "[yyyy-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
                "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSSSSS]][XXX]"), true, false, false, false),
        TIMESTAMP_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false,
            Arrays.asList("yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
                "yyyy-MM-dd H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
                "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSSSSS]][XXX]"), true, false, false, false),
        TIME_WITH_TIMEZONE_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class,
            false,
            Arrays.asList("h[h]:m[m][:s[s]] a[ XXX]",
                "[yyyy-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
                "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSSSSS]][XXX]"), true, false, false, false),
        TIMESTAMP_WITH_TIMEZONE_FORMAT(
            Collections.emptyList(), Collections.emptyList(), String.class, false, Arrays.asList(
                "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
                "yyyy-MM-dd H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
                "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSSSSS]][XXX]"), true, false, false, false),
        /**
         * The delimiter default is the Character ';', matching the Character cast in
         * getVectorComponentDelimiter.
         */
        VECTOR_COMPONENT_DELIMITER(Collections.emptyList(), Collections.emptyList(),
            Character.class, false, ';', false, false, false, false),
        POINT2D(Collections.emptyList(), Collections.emptyList(), String.class, false, "0.0 0.0",
            false, false, false, false),
        ATTRIBUTES(Collections.emptyList(), Collections.emptyList(), Map.class, false,
            Collections.emptyMap(), false, false, false, false),
        /**
         * PASSWORD is the only constant that is both sensitive and hidden; it has no typed getter
         * and is read directly from the map in equals.
         */
        PASSWORD(Collections.emptyList(), Collections.emptyList(), String.class, false, null,
            false, false, true, true),
        KEYSTORE_ALIAS(Collections.emptyList(), Collections.emptyList(), String.class, false, null,
            false, false, false, false);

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
            // The stored default is whatever AbstractConfig.getDefault returns for this constant
            // under the name "file.entity.provider.json", with the factory default passed in. This
            // runs once per constant when the enum is initialized.
            this.defaultVal = AbstractConfig.getDefault("file.entity.provider.json", this,
                factoryDefaultVal);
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
            // toString returns this same key, so the lowercase form appears whether a constant is
            // written through @JsonValue or through toString.
            return this.name().toLowerCase();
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
     *
     * Creates a new instance of file based entity provider config.
     *
     * @param is input stream
     * @param strict strict mode
     * @param parentPath parent path
     *
     * @return new file entity provider config
     * @throws IOException if there is IO error
     */
    public static FileEntityProviderConfig parse(InputStream is, boolean strict, String parentPath)
        throws IOException {
        // Reads the stream into a raw key-value map first, then delegates to the map overload; an
        // IOException from reading propagates to the caller.
        return parse(ConfigParser.parseRaw(is), strict, parentPath);
    }

    /**
     * Package-private variant that passes parseHiddenValues on to the parser, so it decides
     * whether hidden fields such as PASSWORD are read.
     */
    static FileEntityProviderConfig parse(InputStream is, boolean strict, String parentPath,
        boolean parseHiddenValues) throws IOException {
        return parse(ConfigParser.parseRaw(is), strict, parentPath, parseHiddenValues);
    }

    /**
     *
     * Creates a new instance of File based entity provider config.
     *
     * @param raw    raw
     * @param strict strict mode
     * @param parentPath parent path
     * @return new file entity provider config
     */
    public static FileEntityProviderConfig parse(Map<String, Object> raw, boolean strict,
        String parentPath) {
        // ParseResult carries both the typed values and the set of defaulted fields. The whole raw
        // map is also kept as leftoverValues.
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
        return new FileEntityProviderConfig(pr.getValues(), raw, pr.getDefaults());
    }

    static FileEntityProviderConfig parse(Map<String, Object> raw, boolean strict,
        String parentPath, boolean parseHiddenValues) {
        ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath,
            parseHiddenValues);
        return new FileEntityProviderConfig(pr.getValues(), raw, pr.getDefaults());
    }

    /**
     *
     * Creates a new instance of File based entity provider config.
     *
     * @param props  properties
     * @param strict strict mode
     * @return new file entity provider config
     */
    public static FileEntityProviderConfig parse(Properties props, boolean strict) {
        ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
        // Properties input has no raw map, so null is passed and the constructor turns it into an
        // empty map.
        return new FileEntityProviderConfig(pr.getValues(), null, pr.getDefaults());
    }

    public static Field[] getConfigFields() {
        return Field.values();
    }

    /**
     * Holds the fields that took a default as well as those set explicitly; defaults records which
     * ones were defaulted.
     */
    private final Map<Field, Object> values;
    private final Set<Field> defaults;
    private final Map<String, Object> leftoverValues;

    protected FileEntityProviderConfig(Map<Field, Object> values, Map<String, Object> leftoverValues,
        Set<Field> defaults) {
        this.values = values;
        // Replacing null with an empty map means getLeftoverValues never returns null.
        this.leftoverValues = leftoverValues == null ? Collections.emptyMap() : leftoverValues;
        this.defaults = defaults;
        // Called last so that anything it reads through the getters sees values, defaults and
        // leftoverValues already assigned.
        initialize();
    }

    @Override
    public Map<Field, Object> getValues() {
        return values;
    }

    public boolean isEmpty() {
        // True when every entry in values came from a default. Example: values {KEY_TYPE=LONG}
        // with defaults {KEY_TYPE} gives an empty map, so the config counts as empty.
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
            throw new UnsupportedOperationException(
                "some objects part of this config cannot be serialized");
        }
        try {
            Object configValues = hideSensitiveData
                ? hiddenSensitiveData()
                : this;
            return ConfigJsonUtil.toJson(configValues);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Starts from the non-default values but loops over the keys of values. Any sensitive field
     * present there is therefore written as "*******", even a defaulted one that the copy had
     * dropped, so masking also adds the key.
     */
    private final Map<Field, Object> hiddenSensitiveData() {
        Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
        for (Field f : values.keySet()) {
            if (f.isSensitive()) {
                hiddenValues.put(f, "*******");
            }
        }
        return hiddenValues;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<String> getUris() {
        // The getters below return null for an absent key. Their casts are unchecked for generic
        // lists, so wrong element types only fail later when elements are used.
        return (List<String>) values.get(Field.URIS);
    }

    @Override
    public Object getKeyColumn() {
        return values.get(Field.KEY_COLUMN);
    }

    @Override
    public Object getSourceColumn() {
        return values.get(Field.SOURCE_COLUMN);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<ForeignKeyColumnConfig> getSourceKeyColumns() {
        return (List<ForeignKeyColumnConfig>) values.get(Field.SOURCE_KEY_COLUMNS);
    }

    @Override
    public Object getDestinationColumn() {
        return values.get(Field.DESTINATION_COLUMN);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<ForeignKeyColumnConfig> getDestinationKeyColumns() {
        return (List<ForeignKeyColumnConfig>) values.get(Field.DESTINATION_KEY_COLUMNS);
    }

    @Override
    public String getSeparator() {
        return (String) values.get(Field.SEPARATOR);
    }

    @Override
    public Boolean isHeader() {
        // Returns a boxed Boolean, so a null stored value reaches the caller as null rather than
        // failing on unboxing here.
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
    public String getName() {
        return (String) values.get(Field.NAME);
    }

    @Override
    public String getLabel() {
        return (String) values.get(Field.LABEL);
    }

    @Override
    public ProviderFormat getFormat() {
        return (ProviderFormat) values.get(Field.FORMAT);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<GraphPropertyConfig> getProps() {
        return (List<GraphPropertyConfig>) values.get(Field.PROPS);
    }

    @Override
    public IdType getKeyType() {
        return (IdType) values.get(Field.KEY_TYPE);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<KeyColumnConfig> getKeyColumns() {
        return (List<KeyColumnConfig>) values.get(Field.KEY_COLUMNS);
    }

    @Override
    public String getSourceVertexProvider() {
        return (String) values.get(Field.SOURCE_VERTEX_PROVIDER);
    }

    @Override
    public String getDestinationVertexProvider() {
        return (String) values.get(Field.DESTINATION_VERTEX_PROVIDER);
    }

    @Override
    public ProviderLoadingConfig getLoading() {
        return (ProviderLoadingConfig) values.get(Field.LOADING);
    }

    @Override
    public Boolean hasKeys() {
        return (Boolean) values.get(Field.HAS_KEYS);
    }

    @Override
    public GraphErrorHandlingConfig getErrorHandling() {
        return (GraphErrorHandlingConfig) values.get(Field.ERROR_HANDLING);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<String> getLocalDateFormat() {
        return (List<String>) values.get(Field.LOCAL_DATE_FORMAT);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<String> getTimeFormat() {
        return (List<String>) values.get(Field.TIME_FORMAT);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<String> getTimestampFormat() {
        return (List<String>) values.get(Field.TIMESTAMP_FORMAT);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<String> getTimeWithTimezoneFormat() {
        return (List<String>) values.get(Field.TIME_WITH_TIMEZONE_FORMAT);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<String> getTimestampWithTimezoneFormat() {
        return (List<String>) values.get(Field.TIMESTAMP_WITH_TIMEZONE_FORMAT);
    }

    @Override
    public Character getVectorComponentDelimiter() {
        return (Character) values.get(Field.VECTOR_COMPONENT_DELIMITER);
    }

    /**
     * Not an override, so it is only reachable through this class; the value defaults to the
     * string "0.0 0.0".
     */
    public String getPoint2d() {
        return (String) values.get(Field.POINT2D);
    }

    @Override
    public Map getAttributes() {
        // Returned as a raw Map because the ATTRIBUTES field is declared with Map.class and no
        // element types.
        return (Map) values.get(Field.ATTRIBUTES);
    }

    @Override
    public String getKeystoreAlias() {
        return (String) values.get(Field.KEYSTORE_ALIAS);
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
        FileEntityProviderConfig other = (FileEntityProviderConfig) obj;

        // URIs are compared in the form getUrisWithScheme returns, not as stored in values.
        if (!Objects.equals(getUrisWithScheme(), other.getUrisWithScheme())) {
            return false;
        }
        if (!Objects.equals(getKeyColumn(), other.getKeyColumn())) {
            return false;
        }
        if (!Objects.equals(getSourceColumn(), other.getSourceColumn())) {
            return false;
        }
        if (!Objects.equals(getSourceKeyColumns(), other.getSourceKeyColumns())) {
            return false;
        }
        if (!Objects.equals(getDestinationColumn(), other.getDestinationColumn())) {
            return false;
        }
        if (!Objects.equals(getDestinationKeyColumns(), other.getDestinationKeyColumns())) {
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
        if (!Objects.equals(getName(), other.getName())) {
            return false;
        }
        if (!Objects.equals(getLabel(), other.getLabel())) {
            return false;
        }
        if (!Objects.equals(getFormat(), other.getFormat())) {
            return false;
        }
        // The property lists are compared with List equality, so order matters and each
        // GraphPropertyConfig's own equals decides element matches.
        if (!Objects.equals(getProps(), other.getProps())) {
            return false;
        }
        if (!Objects.equals(getKeyType(), other.getKeyType())) {
            return false;
        }
        if (!Objects.equals(getKeyColumns(), other.getKeyColumns())) {
            return false;
        }
        if (!Objects.equals(getSourceVertexProvider(), other.getSourceVertexProvider())) {
            return false;
        }
        if (!Objects.equals(getDestinationVertexProvider(), other.getDestinationVertexProvider())) {
            return false;
        }
        if (!Objects.equals(getLoading(), other.getLoading())) {
            return false;
        }
        if (!Objects.equals(hasKeys(), other.hasKeys())) {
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
        if (!Objects.equals(getTimestampWithTimezoneFormat(),
            other.getTimestampWithTimezoneFormat())) {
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
        // PASSWORD has no getter, so both maps are read directly; the private values field of
        // other is visible because the code runs inside the same class.
        if (!Objects.equals(values.get(Field.PASSWORD), other.values.get(Field.PASSWORD))) {
            return false;
        }
        if (!Objects.equals(getKeystoreAlias(), other.getKeystoreAlias())) {
            return false;
        }
        // Reached only when every listed field matched, including the password and keystore alias.
        return true;
    }
}
