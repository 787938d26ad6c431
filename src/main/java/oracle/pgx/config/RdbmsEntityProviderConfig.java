package oracle.pgx.config;

import com.fasterxml.jackson.annotation.JsonValue;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;

import oracle.pgx.common.types.IdType;
import oracle.pgx.common.util.ConfigJsonUtil;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.emptyMap;

/**
 * Configuration for a RDBMS provider for entities, which can be vertices, edges or hybrid vertices/edges.
 */
public class RdbmsEntityProviderConfig extends AbstractRdbmsEntityProviderConfig {

  /**
   * Enum for the configuration fields of a RDBMS provider for entities.
   */
  public enum Field implements ConfigField {
    /** the database table of this provider */
    DATABASE_TABLE_NAME(Arrays.asList("data_table_name"), emptyList(), String.class, false, null, false, false, false,
        false),

    /**
     * the database time valid for this provider; either an SCN or a timestamp; the data will be read as of the time
     * valid.
     */
    AS_OF(emptyList(), emptyList(), String.class, false, "<current-scn>", false, false, false, false),

    /** the parallel hint degree for select execution */
    PARALLEL_HINT_DEGREE(emptyList(), emptyList(), Integer.class, false, -1, false, false, false, false),

    /** the source key column to be used for this provider */
    KEY_COLUMN(emptyList(), emptyList(), String.class, false, "KEY", false, false, false, false),

    /** the source column to be used for this provider */
    SOURCE_COLUMN(emptyList(), emptyList(), String.class, false, "SVKEY", false, false, false, false),

    /** the source key columns in case they are composite */
    SOURCE_KEY_COLUMNS(
        emptyList(), emptyList(), ForeignKeyColumnConfig.class, false, emptyList(), true, false, false, false
    ),

    /** the destination column to be used for this provider */
    DESTINATION_COLUMN(emptyList(), emptyList(), String.class, false, "DVKEY", false, false, false, false),

    /** the destination key columns in case they are composite */
    DESTINATION_KEY_COLUMNS(
        emptyList(), emptyList(), ForeignKeyColumnConfig.class, false, emptyList(), true, false, false, false
    ),

    /** the number of connections to be used */
    NUM_CONNECTIONS(emptyList(), emptyList(), Integer.class, false, "<no-of-CPUs>", false, false, false, false),

    /** the database schema of this provider */
    SCHEMA(emptyList(), emptyList(), String.class, false, null, false, false, false, false),

    /**
     * the JDBC URL for the database that contains the entity data
     */
    JDBC_URL(emptyList(), emptyList(), String.class, false, null, false, false, false, false),

    /** the username for the database */
    USERNAME(emptyList(), emptyList(), String.class, false, null, false, false, false, false),

    /** the id of data source for configuring database connections using the data source (advanced option) */
    DATA_SOURCE_ID(emptyList(), emptyList(), String.class, false, null, false, false, false, false),

    /** the maximum number of rows each connection prefetches during graph loading */
    MAX_PREFETCHED_ROWS(emptyList(), emptyList(), Integer.class, false, 10000, false, false, false, false),

    /** the name of this provider */
    NAME(emptyList(), emptyList(), String.class, true, null, false, false, false, false),

    /** the label of this provider */
    LABEL(emptyList(), emptyList(), String.class, false, null, false, false, false, false),

    /** the format of this provider */
    FORMAT(emptyList(), emptyList(), ProviderFormat.class, true, null, false, false, false, false),

    /** the property configurations of this provider */
    PROPS(
        emptyList(), emptyList(), GraphPropertyConfig.class, false, emptyList(), true, false, false, false
    ),

    /** the type of the keys */
    KEY_TYPE(emptyList(), emptyList(), IdType.class, false, IdType.LONG, false, false, false, false),

    /** the key columns of the vertices configured for this provider */
    KEY_COLUMNS(emptyList(), emptyList(), KeyColumnConfig.class, false, emptyList(), true, false, false, false),

    /** the name of the vertex provider which is used as a source of the edges */
    SOURCE_VERTEX_PROVIDER(emptyList(), emptyList(), String.class, false, null, false, false, false, false),

    /** the name of the vertex provider which is used as a destination of the edges */
    DESTINATION_VERTEX_PROVIDER(emptyList(), emptyList(), String.class, false, null, false, false, false, false),

    /** the loading options */
    LOADING(emptyList(), emptyList(), ProviderLoadingConfig.class, false, emptyMap(), false, false, false, false),

    /** Indicate if this provider contains key columns or not */
    HAS_KEYS(emptyList(), emptyList(), Boolean.class, false, true, false, false, false, false),

    /** the options for handling errors throughout the data loading phase */
    ERROR_HANDLING(emptyList(), emptyList(), GraphErrorHandlingConfig.class, false, emptyMap(), false, false, false,
        false),

    /** the formats for parsing java.time.LocalDate properties */
    LOCAL_DATE_FORMAT(
        emptyList(), emptyList(), String.class, false, asList(
        "yyyy-M[M]-d[d]",
        "M[M]/d[d]/yyyy",
        "d[d]-MMM-yyyy",
        "d[d]-M[M]-yyyy",
        "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
        "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSSSSS]][XXX]"
    ), true, false, false, false
    ),

    /**
     * the formats for parsing java.time.OffsetTime or java.time.LocalTime properties
     */
    TIME_FORMAT(
        emptyList(), emptyList(), String.class, false, asList(
              "h[h]:m[m][:s[s][.SSS]] a[ XXX]",
              "[yyyy-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
              "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSSSSS]][XXX]"
        ), true, false, false, false
    ),

    /**
     * the formats for parsing java.time.LocalDateTime properties
     */
    TIMESTAMP_FORMAT(
        emptyList(), emptyList(), String.class, false, asList(
            "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
            "yyyy-MM-dd H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
            "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSSSSS]][XXX]"
        ), true, false, false, false
    ),

    /**
     * the formats for parsing java.time.OffsetTime properties
     */
    TIME_WITH_TIMEZONE_FORMAT(
        emptyList(), emptyList(), String.class, false,
          asList(
               "h[h]:m[m][:s[s]] a[ XXX]",
               "[yyyy-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
               "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSSSSS]][XXX]"
          ), true, false, false, false
    ),

    /**
     * the formats for parsing java.time.OffsetDateTime properties
     */
    TIMESTAMP_WITH_TIMEZONE_FORMAT(
        emptyList(), emptyList(), String.class, false,
        asList(
            "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
            "yyyy-MM-dd H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
            "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSSSSS]][XXX]"
        ), true, false, false, false
    ),

    /**
     * the vector component delimiter
     */
    VECTOR_COMPONENT_DELIMITER(emptyList(), emptyList(), Character.class, false, ';', false, false, false, false),

    /**
     * POINT WKT representation of (0, 0)
     */
    POINT2D(emptyList(), emptyList(), String.class, false, "0.0 0.0", false, false, false, false),

    /** additional attributes of this provider */
    ATTRIBUTES(emptyList(), emptyList(), Map.class, false, emptyMap(), false, false, false, false),

    /**
     * the password for the database
     */
    PASSWORD(emptyList(), emptyList(), String.class, false, null, false, false, true, true),

    /** the keystore alias */
    KEYSTORE_ALIAS(emptyList(), emptyList(), String.class, false, null, false, false, false, false);

    /**
     * All per-field metadata is fixed when the enum is initialised and never changes afterwards.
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
     * Argument order is aliases, singleton-list aliases, type, required, default, array, path,
     * sensitive, hidden. PASSWORD passes true, true for the last two, so it is the only constant
     * that is both sensitive and hidden. List-valued fields such as PROPS set array to true.
     */
    Field(
        List<String> aliases, List<String> singletonListAliases, Class<?> type, boolean required,
        Object factoryDefaultVal, boolean array, boolean path, boolean sensitive, boolean hidden
    ) {
      this.aliases = aliases;
      this.singletonListAliases = singletonListAliases;
      this.type = type;
      this.required = required;
      // The stored default is whatever AbstractConfig.getDefault returns for this field under
      // "rdbms.entity.provider.json", given the literal from the constant as factoryDefaultVal, so
      // getDefaultVal need not equal that literal.
      this.defaultVal = AbstractConfig.getDefault("rdbms.entity.provider.json", this, factoryDefaultVal);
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
      // With @JsonValue this is the JSON key for the field, e.g. MAX_PREFETCHED_ROWS becomes
      // "max_prefetched_rows". Renaming a constant therefore renames its config key.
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
   * Parses a {@link RdbmsEntityProviderConfig} from an input stream.
   *
   * @param is         the input stream
   * @param strictMode whether strict mode is used
   * @return a RDBMS provider-config for entities
   * @throws IOException if an I/O error occurs while parsing the config
   */
  public static RdbmsEntityProviderConfig parse(InputStream is, boolean strictMode, String parentPath) throws IOException {
    // Reads the stream into a raw map, then uses the map-based parse.
    return parse(ConfigParser.parseRaw(is), strictMode, parentPath);
  }

  /**
   * Parses a {@link RdbmsEntityProviderConfig} from an input stream.
   *
   * @param is                the input stream
   * @param strictMode        whether strict mode is used
   * @param parseHiddenValues whether {@link Field#isHidden() hidden} should be parsed
   * @return a RDBMS provider config for entities
   * @throws IOException if an I/O error occurs while parsing the config
   */
  static RdbmsEntityProviderConfig parse(InputStream is, boolean strictMode, String parentPath,
      boolean parseHiddenValues)
      throws IOException {
    // Same as the public stream parse, but lets the caller choose whether hidden fields such as
    // PASSWORD are parsed.
    return parse(ConfigParser.parseRaw(is), strictMode, parentPath, parseHiddenValues);
  }

  /**
   * Creates and returns a new {@link RdbmsEntityProviderConfig} from a raw config map
   *
   * @param strictMode whether strict mode is used
   * @return a RDBMS provider config for entities
   */
  public static RdbmsEntityProviderConfig parse(Map<String, Object> rawConfig, boolean strictMode, String parentPath) {
    // The whole raw map, not only unknown keys, is kept as leftoverValues.
    ParseResult<Field> result = ConfigParser.parse(rawConfig, Field.values(), strictMode, parentPath);
    return new RdbmsEntityProviderConfig(result.getValues(), rawConfig, result.getDefaults());
  }

  /**
   * Creates and returns a new {@link RdbmsEntityProviderConfig} from a raw config map
   *
   * @param strictMode        whether strict mode is used
   * @param parseHiddenValues whether {@link Field#isHidden() hidden} should be parsed
   * @return a RDBMS provider config for entities
   */
  static RdbmsEntityProviderConfig parse(Map<String, Object> rawConfig, boolean strictMode, String parentPath,
      boolean parseHiddenValues) {
    // Like the three-argument map parse, but passes parseHiddenValues through to ConfigParser.
    ParseResult<Field> result = ConfigParser.parse(rawConfig, Field.values(), strictMode, parentPath, parseHiddenValues);
    return new RdbmsEntityProviderConfig(result.getValues(), rawConfig, result.getDefaults());
  }

  /**
   * Creates and returns a new {@link RdbmsEntityProviderConfig} from a Properties instance
   *
   * @param props      the Properties instance wrapping the client configuration
   * @param strictMode whether strict mode is used
   * @return a RDBMS provider config for entities
   */
  public static RdbmsEntityProviderConfig parse(Properties props, boolean strictMode) {
    ParseResult<Field> result = PropertiesConfigParser.parse(props, Field.values(), strictMode);
    // Properties input has no raw map, so leftoverValues becomes the empty map in the constructor.
    return new RdbmsEntityProviderConfig(result.getValues(), null, result.getDefaults());
  }

  /**
   * Get all config fields
   *
   * @return the list of all config fields
   */
  public static Field[] getConfigFields() {
    // values() returns a new array on every call, so callers may modify the result without
    // affecting the enum.
    return Field.values();
  }

  /** the resolved configuration fields */
  private final Map<Field, Object> values;

  /** the fields whose value was not user set and is the default value */
  private final Set<Field> defaults;

  /** for storing values not in the config fields */
  private final Map<String, Object> leftoverValues;

  protected RdbmsEntityProviderConfig(
      Map<Field, Object> values, Map<String, Object> leftoverValues, Set<Field> defaults
  ) {
    this.values = values;
    // Null is replaced with an immutable empty map, so getLeftoverValues never returns null.
    this.leftoverValues = leftoverValues == null ? emptyMap() : leftoverValues;
    this.defaults = defaults;
    // initialize runs only after values, leftoverValues and defaults are all assigned; calling it
    // earlier would expose null fields to it.
    this.initialize();
  }

  @Override
  public Map<Field, Object> getValues() {
    return values;
  }

  /**
   * True when every resolved value came from a default, i.e. nothing was set by the user.
   */
  public boolean isEmpty() {
    return this.getValuesWithoutDefaults().isEmpty();
  }

  @Override
  public boolean hasDefaultValue(Field field) {
    // A field is counted as defaulted only if the parser listed it in defaults; a user value equal
    // to the default is not.
    return defaults.contains(field);
  }

  @JsonValue
  public Map<Field, Object> getValuesWithoutDefaults() {
    // Works on a copy so the resolved values map is not changed by the removals.
    Map<Field, Object> valuesWithoutDefaults = new HashMap<>(values);
    for (Field field : defaults) {
      valuesWithoutDefaults.remove(field);
    }
    return valuesWithoutDefaults;
  }

  /**
   * Returns the raw configuration values this config was parsed from, or an empty map if there were none.
   *
   * @return the map of raw config values
   */
  public Map<String, Object> getLeftoverValues() {
    return leftoverValues;
  }

  @Override
  public String toString() {
    return toString(true);
  }

  public String toString(boolean hideSensitiveData) {
    // Checked before any JSON conversion, so a config holding values that cannot be serialised
    // fails even when sensitive data is hidden.
    if (!canSerialize()) {
      throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
    }
    try {
      // With hideSensitiveData false, this object is serialised through getValuesWithoutDefaults,
      // so sensitive fields such as PASSWORD appear unmasked. The no-argument toString always
      // masks them.
      Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
      return ConfigJsonUtil.toJson(configValues);
    } catch (IOException e) {
      // Rethrown unchecked so that toString keeps a signature without checked exceptions.
      throw new RuntimeException(e);
    }
  }

  /**
   * Returns a new map holding user-set values, with every sensitive field replaced by "*******".
   */
  private final Map<Field, Object> hiddenSensitiveData() {
    final Map<Field, Object> hiddenValues = new HashMap<>(this.getValuesWithoutDefaults());
    // Iterates over all resolved fields, not just user-set ones, so a sensitive field that holds a
    // default value is also added in masked form.
    for (Field f : values.keySet()) {
      if (f.isSensitive())
        hiddenValues.put(f, "*******");
    }
    return hiddenValues;
  }


  @Override
  public String getDatabaseTableName() {
    // Every getter casts the stored value to its field's declared type; a value of another type
    // surfaces here as a ClassCastException. List getters are unchecked casts, so a wrong element
    // type fails only when an element is read.
    return (String) values.get(Field.DATABASE_TABLE_NAME);
  }

  public String getAsOf() {
    return (String) values.get(Field.AS_OF);
  }

  public Integer getParallelHintDegree() {
    return (Integer) values.get(Field.PARALLEL_HINT_DEGREE);
  }

  @Override
  public String getKeyColumn() {
    return (String) values.get(Field.KEY_COLUMN);
  }

  @Override
  public String getSourceColumn() {
    return (String) values.get(Field.SOURCE_COLUMN);
  }

  @Override
  public List<ForeignKeyColumnConfig> getSourceKeyColumns() {
    return (List<ForeignKeyColumnConfig>) values.get(Field.SOURCE_KEY_COLUMNS);
  }

  @Override
  public String getDestinationColumn() {
    return (String) values.get(Field.DESTINATION_COLUMN);
  }

  @Override
  public List<ForeignKeyColumnConfig> getDestinationKeyColumns() {
    return (List<ForeignKeyColumnConfig>) values.get(Field.DESTINATION_KEY_COLUMNS);
  }

  @Override
  public Integer getNumConnections() {
    return (Integer) values.get(Field.NUM_CONNECTIONS);
  }

  @Override
  public String getSchema() {
    return (String) values.get(Field.SCHEMA);
  }

  @Override
  public String getJdbcUrl() {
    return (String) values.get(Field.JDBC_URL);
  }

  @Override
  public String getUsername() {
    return (String) values.get(Field.USERNAME);
  }

  @Override
  public String getDataSourceId() {
    return (String) values.get(Field.DATA_SOURCE_ID);
  }

  @Override
  public Integer getMaxPrefetchedRows() {
    return (Integer) values.get(Field.MAX_PREFETCHED_ROWS);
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
  public List<GraphPropertyConfig> getProps() {
    return (List<GraphPropertyConfig>) values.get(Field.PROPS);
  }

  @Override
  public IdType getKeyType() {
    return (IdType) values.get(Field.KEY_TYPE);
  }

  @Override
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
    return (String) values.get(Field.POINT2D);
  }

  @Override
  public Map getAttributes() {
    // Raw Map, matching the Map.class type declared for ATTRIBUTES; entries are not typed.
    return ((Map) values.get(Field.ATTRIBUTES));
  }

  @Override
  public String getKeystoreAlias() { return (String) values.get(Field.KEYSTORE_ALIAS); }

  @Override
  public boolean equals(Object obj) {
    // The null check comes before getClass so that obj.getClass() cannot throw.
    if (obj == null) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    // Requires the exact same class, so a subclass instance never equals a plain
    // RdbmsEntityProviderConfig.
    if (getClass() != obj.getClass()) {
      return false;
    }
    RdbmsEntityProviderConfig other = (RdbmsEntityProviderConfig) obj;
    // Compares resolved values, defaults included, through the getters. Two configs that differ
    // only in whether a field was set explicitly to its default value are equal. leftoverValues is
    // not compared. The table name is compared through the superclass method
    // getLoadedDatabaseTableName rather than getDatabaseTableName.
    if (!Objects.equals(this.getLoadedDatabaseTableName(), other.getLoadedDatabaseTableName())) {
      return false;
    }
    if (!Objects.equals(this.getAsOf(), other.getAsOf())) {
      return false;
    }
    if (!Objects.equals(this.getParallelHintDegree(), other.getParallelHintDegree())) {
      return false;
    }
    if (!Objects.equals(this.getKeyColumn(), other.getKeyColumn())) {
      return false;
    }
    if (!Objects.equals(this.getSourceColumn(), other.getSourceColumn())) {
      return false;
    }
    if (!Objects.equals(this.getSourceKeyColumns(), other.getSourceKeyColumns())) {
      return false;
    }
    if (!Objects.equals(this.getDestinationColumn(), other.getDestinationColumn())) {
      return false;
    }
    if (!Objects.equals(this.getDestinationKeyColumns(), other.getDestinationKeyColumns())) {
      return false;
    }
    if (!Objects.equals(this.getNumConnections(), other.getNumConnections())) {
      return false;
    }
    if (!Objects.equals(this.getSchema(), other.getSchema())) {
      return false;
    }
    if (!Objects.equals(this.getJdbcUrl(), other.getJdbcUrl())) {
      return false;
    }
    if (!Objects.equals(this.getUsername(), other.getUsername())) {
      return false;
    }
    if (!Objects.equals(this.getDataSourceId(), other.getDataSourceId())) {
      return false;
    }
    if (!Objects.equals(this.getMaxPrefetchedRows(), other.getMaxPrefetchedRows())) {
      return false;
    }
    if (!Objects.equals(this.getName(), other.getName())) {
      return false;
    }
    if (!Objects.equals(this.getLabel(), other.getLabel())) {
      return false;
    }
    if (!Objects.equals(this.getFormat(), other.getFormat())) {
      return false;
    }
    if (!Objects.equals(this.getProps(), other.getProps())) {
      return false;
    }
    if (!Objects.equals(this.getKeyType(), other.getKeyType())) {
      return false;
    }
    if (!Objects.equals(this.getKeyColumns(), other.getKeyColumns())) {
      return false;
    }
    if (!Objects.equals(this.getSourceVertexProvider(), other.getSourceVertexProvider())) {
      return false;
    }
    if (!Objects.equals(this.getDestinationVertexProvider(), other.getDestinationVertexProvider())) {
      return false;
    }
    if (!Objects.equals(this.getLoading(), other.getLoading())) {
      return false;
    }
    if (!Objects.equals(this.hasKeys(), other.hasKeys())) {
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
    // PASSWORD has no getter, so it is read directly from values; a new field without a getter
    // needs the same treatment here.
    if (!Objects.equals(this.values.get(Field.PASSWORD), other.values.get(Field.PASSWORD))) {
      return false;
    }
    if (!Objects.equals(this.getKeystoreAlias(), other.getKeystoreAlias())) {
      return false;
    }
    return true;
  }
}
