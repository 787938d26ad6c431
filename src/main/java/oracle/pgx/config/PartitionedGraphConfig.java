package oracle.pgx.config;

import com.fasterxml.jackson.annotation.JsonValue;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;

import oracle.pgx.common.types.IdStrategy;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.util.ConfigJsonUtil;

/**
 * An instance of this class contains the full set of configuration values for a graph config.
 * In particular, an object of this class is created by a call to {@code
 * PartitionedGraphConfig.parse(...)}.
 */
public class PartitionedGraphConfig extends AbstractPartitionedGraphConfig {

  /**
   * Valid fields in PGX graph configuration files.
   * <p>
   * For each field, the graph config file defines the following properties in a JSON notation:
   * <p>
   * {@code name: a string value representing the graph name.}
   * <p>
   * For example:
   * <p>
   * {@code { "name": "bank_graph" } }
   */
  public enum Field implements ConfigField {
    /**
     * NAME is the only field marked required. Every other field may be absent and falls back to
     * its default.
     */
    NAME(Collections.emptyList(), Collections.emptyList(), String.class, true, null, false, false, false, false),
    QUERIES(
        Collections.emptyList(), Collections.emptyList(), String.class, false, null, true, false, false, false),
    PREPARED_QUERIES(
        Collections.emptyList(), Collections.emptyList(), PreparedQueryConfig.class, false, null, true, false,
        false, false),
    /**
     * Factory default is READ.
     */
    OPTIMIZED_FOR(
        Collections.emptyList(), Collections.emptyList(), GraphOptimizedFor.class, false, GraphOptimizedFor.READ,
        false, false, false, false),
    VERTEX_ID_STRATEGY(
        Collections.emptyList(), Collections.emptyList(), IdStrategy.class, false, null, false, false, false,
        false),
    EDGE_ID_STRATEGY(
        Collections.emptyList(), Collections.emptyList(), IdStrategy.class, false, null, false, false, false,
        false),
    VERTEX_ID_TYPE(
        Collections.emptyList(), Collections.emptyList(), IdType.class, false, null, false, false, false, false),
    EDGE_ID_TYPE(
        Collections.emptyList(), Collections.emptyList(), IdType.class, false, null, false, false, false, false),
    /**
     * Factory default is 0.2. The getter documents it as applying only to graphs optimized for
     * updates.
     */
    ARRAY_COMPACTION_THRESHOLD(
        Collections.emptyList(), Collections.emptyList(), Double.class, false, 0.2d, false, false, false, false),
    /**
     * List-valued fields default to an empty list. This is why the provider getters document an
     * empty list, not null, when nothing was specified.
     */
    VERTEX_PROVIDERS(
        Collections.emptyList(), Collections.emptyList(), EntityProviderConfig.class, false,
        Collections.emptyList(), true, false, false, false),
    EDGE_PROVIDERS(
        Collections.emptyList(), Collections.emptyList(), EntityProviderConfig.class, false,
        Collections.emptyList(), true, false, false, false),
    LOADING_OPTIONS(
        Collections.emptyList(), Collections.emptyList(), GraphLoadingConfig.class, false,
        Collections.emptyMap(), false, false, false, false),
    REDACTION_RULES(
        Collections.emptyList(), Collections.emptyList(), PgxRedactionRuleConfig.class, false,
        Collections.emptyList(), true, false, false, false),
    RULES_MAPPING(
        Collections.emptyList(), Collections.emptyList(), PgxRedactionRuleMappingConfig.class, false,
        Collections.emptyList(), true, false, false, false),
    SOURCE_NAME(
        Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, false, false),
    SOURCE_TYPE(
        Collections.emptyList(), Collections.emptyList(), SourceType.class, false, null, false, false, false,
        false),
    ESCAPE_KEYS_WITH_PGX_SPECIAL_CHARACTERS(
        Collections.emptyList(), Collections.emptyList(), Boolean.class, false, null, false, false, false, false),
    /**
     * The factory default here is a String, even though the declared type is Integer.
     */
    NUM_CONNECTIONS(
        Collections.emptyList(), Collections.emptyList(), Integer.class, false, "<no-of-CPUs>", false, false,
        false, false),
    SCHEMA(
        Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, false, false),
    JDBC_URL(
        Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, false, false),
    USERNAME(
        Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, false, false),
    DATA_SOURCE_ID(
        Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, false, false),
    /**
     * Factory default is 10,000 rows.
     */
    MAX_PREFETCHED_ROWS(
        Collections.emptyList(), Collections.emptyList(), Integer.class, false, 10_000, false, false, false,
        false),
    ERROR_HANDLING(
        Collections.emptyList(), Collections.emptyList(), GraphErrorHandlingConfig.class, false,
        Collections.emptyMap(), false, false, false, false),
    /**
     * The array flag is set and the element type is String, so this field holds a list of pattern
     * strings. Its default is the whole list shown here, not a single pattern.
     */
    LOCAL_DATE_FORMAT(
        Collections.emptyList(), Collections.emptyList(), String.class, false, Arrays
        .asList("yyyy-M[M]-d[d]", "M[M]/d[d]/yyyy", "d[d]-MMM-yyyy", "d[d]-M[M]-yyyy",
            "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]", "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSSSSS]][XXX]"),
        true, false, false, false),
    TIME_FORMAT(
        Collections.emptyList(), Collections.emptyList(), String.class, false, Arrays
        .asList("h[h]:m[m][:s[s][.SSS]] a[ XXX]", "[yyyy-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
            "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSSSSS]][XXX]"),
        true, false, false, false),
    TIMESTAMP_FORMAT(
        Collections.emptyList(), Collections.emptyList(), String.class, false, Arrays
        .asList("yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]", "yyyy-MM-dd H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
            "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSSSSS]][XXX]"),
        true, false, false, false),
    TIME_WITH_TIMEZONE_FORMAT(
        Collections.emptyList(), Collections.emptyList(), String.class, false, Arrays
        .asList("h[h]:m[m][:s[s]] a[ XXX]", "[yyyy-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
            "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSSSSS]][XXX]"),
        true, false, false, false),
    TIMESTAMP_WITH_TIMEZONE_FORMAT(
        Collections.emptyList(), Collections.emptyList(), String.class, false, Arrays
        .asList("yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]", "yyyy-MM-dd H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
            "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSSSSS]][XXX]"),
        true, false, false, false),
    /**
     * Factory default is ';', so "1;2;3" splits into three components.
     */
    VECTOR_COMPONENT_DELIMITER(
        Collections.emptyList(), Collections.emptyList(), Character.class, false, ';', false, false, false,
        false),
    POINT2D(
        Collections.emptyList(), Collections.emptyList(), String.class, false, "0.0 0.0", false, false, false,
        false),
    ATTRIBUTES(
        Collections.emptyList(), Collections.emptyList(), Map.class, false, Collections.emptyMap(), false, false,
        false, false),
    /**
     * PASSWORD is both sensitive and hidden. Sensitive means toString(true) masks it. It has no
     * typed getter, so equals reads it straight from the value map.
     */
    PASSWORD(
        Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, true, true),
    KEYSTORE_ALIAS(
        Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, false, false);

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
     * Arguments are positional: aliases, singleton-list aliases, element type, required, factory
     * default, array, path, sensitive, hidden. Swapping two of the trailing booleans still
     * compiles, so check the order when adding a constant.
     */
    Field(List<String> aliases, List<String> singletonListAliases, Class<?> type, boolean required,
        Object factoryDefaultVal, boolean array, boolean path, boolean sensitive, boolean hidden) {
      this.aliases = aliases;
      this.singletonListAliases = singletonListAliases;
      this.type = type;
      this.required = required;
      // The stored default is whatever AbstractConfig.getDefault resolves for this field under
      // "partitioned.graph.json", given the literal factory default. Because this runs while the
      // enum is initialised, it is resolved once per constant and not per parsed config.
      this.defaultVal = AbstractConfig.getDefault("partitioned.graph.json", this, factoryDefaultVal);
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
      // The JSON key is the lower-cased constant name, so renaming a constant renames its config
      // key. For example, ESCAPE_KEYS_WITH_PGX_SPECIAL_CHARACTERS becomes
      // "escape_keys_with_pgx_special_characters". @JsonValue makes Jackson write a Field as this
      // key, including when it is a map key during serialization.
      return name().toLowerCase();
    }

    @Override
    public String toString() {
      // This delegates to toKey so that string concatenation and logging show the config key, not
      // the constant name.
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
   * Parses the input stream {@code is} into a graph config object.
   *
   * @param is input stream to parse
   * @param strict whether or not to enable strict parsing
   * @param parentPath the path to the parent configuration whose values are to be included into the resulting config object
   * @return the newly instantiated config object
   * @throws IOException if an I/O error occurs
   */
  public static PartitionedGraphConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
    return parse(ConfigParser.parseRaw(is), strict, parentPath);
  }

  /**
   * The package-private overloads pass parseHiddenValues through. The public ones leave that
   * choice to ConfigParser.
   */
  static PartitionedGraphConfig parse(InputStream is, boolean strict, String parentPath, boolean parseHiddenValues)
      throws IOException {
    return parse(ConfigParser.parseRaw(is), strict, parentPath, parseHiddenValues);
  }

  /**
   * Parses the given map into a graph config object.
   *
   * @param raw the map to parse
   * @param strict whether or not to enable strict parsing
   * @param parentPath the path to the parent configuration whose values are to be included into the resulting config object
   * @return the newly instantiated config object
   */
  public static PartitionedGraphConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
    // The entire raw map is kept as the leftover values, alongside the parsed values and the set
    // of fields that took defaults.
    return new PartitionedGraphConfig(pr.getValues(), raw, pr.getDefaults());
  }

  static PartitionedGraphConfig parse(Map<String, Object> raw, boolean strict, String parentPath,
      boolean parseHiddenValues) {
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath, parseHiddenValues);
    return new PartitionedGraphConfig(pr.getValues(), raw, pr.getDefaults());
  }

  /**
   * Parses the given properties into a graph config object.
   *
   * @param props the properties to parse
   * @param strict whether or not to enable strict parsing
   * @return the newly instantiated config object
   */
  public static PartitionedGraphConfig parse(Properties props, boolean strict) {
    ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
    // Properties input has no raw map to keep, so null is passed and the constructor turns it into
    // an empty map.
    return new PartitionedGraphConfig(pr.getValues(), null, pr.getDefaults());
  }

  /**
   * @return an array containing the valid fields for a graph config.
   */
  public static Field[] getConfigFields() {
    // Field.values() returns a new array on each call, so a caller changing it does not affect
    // other callers.
    return Field.values();
  }

  private final Map<Field, Object> values;
  private final Set<Field> defaults;
  private final Map<String, Object> leftoverValues;

  protected PartitionedGraphConfig(Map<Field, Object> values, Map<String, Object> leftoverValues,
      Set<Field> defaults) {
    this.values = values;
    // A null leftover map, as passed by the Properties overload, is replaced by an empty map.
    // getLeftoverValues therefore never returns null.
    this.leftoverValues = leftoverValues == null ? Collections.emptyMap() : leftoverValues;
    this.defaults = defaults;
    // initialize runs only after values, leftoverValues and defaults are assigned. Anything it
    // reads through getValues or hasDefaultValue then sees this instance's data. Moving it before
    // the assignments would expose null fields.
    initialize();
  }

  @Override
  public Map<Field, Object> getValues() {
    return values;
  }

  public boolean isEmpty() {
    // A config counts as empty when every value it holds came from a default, even though
    // getValues itself may not be empty.
    return getValuesWithoutDefaults().isEmpty();
  }

  @Override
  public boolean hasDefaultValue(Field field) {
    return defaults.contains(field);
  }

  /**
   * Returns all the config values except the ones corresponding to default values.
   */
  @JsonValue
  public Map<Field, Object> getValuesWithoutDefaults() {
    // This works on a copy, so removing default-valued fields never alters the stored values map.
    // Because this method is the @JsonValue of the config, serializing the object writes only
    // values that did not come from defaults.
    final Map<Field, Object> valuesWithoutDefaults = new HashMap<>(values);
    for (final Field field : defaults) {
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
    // canSerialize comes from the base class. When it is false, both toString variants throw
    // rather than produce partial JSON.
    if (!canSerialize()) {
      throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
    }
    try {
      // Without masking, "this" is serialized through getValuesWithoutDefaults, so both branches
      // omit default values.
      final Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
      return ConfigJsonUtil.toJson(configValues);
    } catch (IOException e) {
      // toString cannot declare IOException, so a JSON failure surfaces unchecked.
      throw new RuntimeException(e);
    }
  }

  private final Map<Field, Object> hiddenSensitiveData() {
    final Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
    // The loop walks all stored keys, not only the non-default copy. A sensitive field that took
    // its default is therefore put back, but masked. The mask is always the same seven characters,
    // so the real value's length is not shown.
    for (final Field f : values.keySet()) {
      if (f.isSensitive()) {
        hiddenValues.put(f, "*******");
      }
    }
    return hiddenValues;
  }

  /**
   * @return the name of the graph, specified by the {@code name} attribute.
   */
  @Override
  public String getName() {
    return (String) values.get(Field.NAME);
  }

  /**
   * @return a list of strings, representing the queries which will be issued against PGX's internal graph format.
   */
  @Override
  public List<String> getQueries() {
    // These are unchecked raw casts. Element types are whatever the parser stored and are not
    // checked here.
    return (List) values.get(Field.QUERIES);
  }

  /**
   * @return a list of prepared queries which will be issued against the graph.
   */
  public List<PreparedQueryConfig> getPreparedQueries() {
    return (List) values.get(Field.PREPARED_QUERIES);
  }

  /**
   * @return an element of the {@link GraphOptimizedFor} enum, representing whether the graph stored in the graph store should be optimized for reading or for updates.
   */
  @Override
  public GraphOptimizedFor getOptimizedFor() {
    return (GraphOptimizedFor) values.get(Field.OPTIMIZED_FOR);
  }

  /**
   * @return the strategy to use for vertex identifiers, or {@code null} if not present.
   */
  @Override
  public IdStrategy getVertexIdStrategy() {
    return (IdStrategy) values.get(Field.VERTEX_ID_STRATEGY);
  }

  /**
   * @return the strategy to use for edge identifiers, or {@code null} if not present.
   */
  @Override
  public IdStrategy getEdgeIdStrategy() {
    return (IdStrategy) values.get(Field.EDGE_ID_STRATEGY);
  }

  /**
   * @return the ID type to use when storing the vertex identifiers, or {@code null} if not present.
   */
  @Override
  public IdType getVertexIdType() {
    return (IdType) values.get(Field.VERTEX_ID_TYPE);
  }

  /**
   * @return the ID type to use when storing the edge identifiers, or {@code null} if not present.
   */
  @Override
  public IdType getEdgeIdType() {
    return (IdType) values.get(Field.EDGE_ID_TYPE);
  }

  /**
   * @return the array compaction threshold to trigger array compaction (only for graphs optimized for update).
   */
  @Override
  public Double getArrayCompactionThreshold() {
    return (Double) values.get(Field.ARRAY_COMPACTION_THRESHOLD);
  }

  /**
   * @return a list of vertex providers which contain the graph's vertices;
   * the list will be empty if no vertex providers were specified.
   */
  @Override
  public List<EntityProviderConfig> getVertexProviders() {
    return (List) values.get(Field.VERTEX_PROVIDERS);
  }

  /**
   * @return a list of edge providers which contain the graph's edges;
   * the list will be empty if no edge providers were specified.
   */
  @Override
  public List<EntityProviderConfig> getEdgeProviders() {
    return (List) values.get(Field.EDGE_PROVIDERS);
  }

  /**
   * @return a config object, representing the loading options for this graph and sub-entities like the vertices, edges and properties.
   */
  @Override
  public GraphLoadingConfig getLoadingOptions() {
    return (GraphLoadingConfig) values.get(Field.LOADING_OPTIONS);
  }

  /**
   * @return an array of redaction rules to apply to the graph
   */
  @Override
  public List<PgxRedactionRuleConfig> getRedactionRules() {
    return (List) values.get(Field.REDACTION_RULES);
  }

  /**
   * @return an array of redaction rule mappings to apply to the graph
   */
  @Override
  public List<PgxRedactionRuleMappingConfig> getRulesMapping() {
    return (List) values.get(Field.RULES_MAPPING);
  }

  /**
   * @return the name of the source to use when instantiating a graph.
   */
  public String getSourceName() {
    return (String) values.get(Field.SOURCE_NAME);
  }

  /**
   * @return the type of the source to use when instantiating a graph.
   */
  public SourceType getSourceType() {
    return (SourceType) values.get(Field.SOURCE_TYPE);
  }

  /**
   * @return the name of the PG view the graph is read from (its source when the source type is
   *     {@link SourceType#PG_PGQL}), or null.
   */
  public String getPgViewName() {
    return getSourceType() == SourceType.PG_PGQL ? getSourceName() : null;
  }

  /**
   * @return whether special characters in attribute names should be escaped using a backslash. There is no default.
   */
  public Boolean isEscapeKeysWithPgxSpecialCharacters() {
    return (Boolean) values.get(Field.ESCAPE_KEYS_WITH_PGX_SPECIAL_CHARACTERS);
  }

  /**
   * @return the number of parallel connections to use by the graph reader/writer
   */
  @Override
  public Integer getNumConnections() {
    return (Integer) values.get(Field.NUM_CONNECTIONS);
  }

  /**
   * @return the schema name for the graph store
   */
  @Override
  public String getSchema() {
    return (String) values.get(Field.SCHEMA);
  }

  /**
   * @return the JDBC url for the graph store
   */
  @Override
  public String getJdbcUrl() {
    return (String) values.get(Field.JDBC_URL);
  }

  /**
   * @return the username to use for the graph store
   */
  @Override
  public String getUsername() {
    return (String) values.get(Field.USERNAME);
  }

  /**
   * @return the name of the in-memory data source to use
   */
  @Override
  public String getDataSourceId() {
    return (String) values.get(Field.DATA_SOURCE_ID);
  }

  /**
   * @return the maximum number of buffered messages to hold before reading from SQL results
   */
  @Override
  public Integer getMaxPrefetchedRows() {
    return (Integer) values.get(Field.MAX_PREFETCHED_ROWS);
  }

  /**
   * @return the defined error handling configuration for the source
   */
  @Override
  public GraphErrorHandlingConfig getErrorHandling() {
    return (GraphErrorHandlingConfig) values.get(Field.ERROR_HANDLING);
  }

  /**
   * @return the java formats to use when parsing properties of value type {@link oracle.pgx.api.EdgeProvider.PropertyType#LOCAL_DATE}
   */
  @Override
  public List<String> getLocalDateFormat() {
    return (List) values.get(Field.LOCAL_DATE_FORMAT);
  }

  /**
   * @return the java formats to use when parsing properties of value type {@link oracle.pgx.api.EdgeProvider.PropertyType#TIME}
   */
  @Override
  public List<String> getTimeFormat() {
    return (List) values.get(Field.TIME_FORMAT);
  }

  /**
   * @return the java formats to use when parsing properties of value type {@link oracle.pgx.api.EdgeProvider.PropertyType#TIMESTAMP}
   */
  @Override
  public List<String> getTimestampFormat() {
    return (List) values.get(Field.TIMESTAMP_FORMAT);
  }

  /**
   * @return the java formats to use when parsing properties of value type {@link oracle.pgx.api.EdgeProvider.PropertyType#TIME_WITH_TIMEZONE}
   */
  @Override
  public List<String> getTimeWithTimezoneFormat() {
    return (List) values.get(Field.TIME_WITH_TIMEZONE_FORMAT);
  }

  /**
   * @return the java formats to use when parsing properties of value type {@link oracle.pgx.api.EdgeProvider.PropertyType#TIMESTAMP_WITH_TIMEZONE}
   */
  @Override
  public List<String> getTimestampWithTimezoneFormat() {
    return (List) values.get(Field.TIMESTAMP_WITH_TIMEZONE_FORMAT);
  }

  /**
   * @return the delimiter of vector component for parsing properties of value type {@link oracle.pgx.api.AttributeType#INTEGER_VECTOR }, {@link oracle.pgx.api.AttributeType#LONG_VECTOR}, {@link oracle.pgx.api.AttributeType#FLOAT_VECTOR}, and {@link oracle.pgx.api.AttributeType#DOUBLE_VECTOR}.
   */
  @Override
  public Character getVectorComponentDelimiter() {
    return (Character) values.get(Field.VECTOR_COMPONENT_DELIMITER);
  }

  /**
   * @return the delimiter of the x and y component for parsing properties of value type {@link oracle.pgx.api.AttributeType#POINT2D}.
   */
  public String getPoint2d() {
    return (String) values.get(Field.POINT2D);
  }

  /**
   * @return a map describing any custom external source attributes that can be used during
   * loading and exporting of a graph.
   */
  @Override
  public Map getAttributes() {
    return (Map) values.get(Field.ATTRIBUTES);
  }

  /**
   * @return alias that points to a location in jks where password to data source is stored
   */
  @Override
  public String getKeystoreAlias() {
    return (String) values.get(Field.KEYSTORE_ALIAS);
  }

  /**
   * Equality compares the typed getter results plus the password. It ignores the leftover values
   * and whether a value was explicit or defaulted. A field set to the same value as its default
   * compares equal to the default.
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
    PartitionedGraphConfig other = (PartitionedGraphConfig) obj;
    if (!Objects.equals(getName(), other.getName())) {
      return false;
    }
    if (!Objects.equals(getQueries(), other.getQueries())) {
      return false;
    }
    if (!Objects.equals(getPreparedQueries(), other.getPreparedQueries())) {
      return false;
    }
    if (!Objects.equals(getOptimizedFor(), other.getOptimizedFor())) {
      return false;
    }
    // The id strategies and types are compared through the base class's validated accessors, not
    // the raw getters. Two configs whose raw id fields differ are equal when the validated results
    // match.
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
    if (!Objects.equals(getArrayCompactionThreshold(), other.getArrayCompactionThreshold())) {
      return false;
    }
    // Providers are compared as sets, so order and duplicates are ignored. For example, [a, b]
    // equals [b, a], and [a, a] equals [a].
    if (!Objects.equals(new HashSet<>(getVertexProviders()), new HashSet<>(other.getVertexProviders()))) {
      return false;
    }
    if (!Objects.equals(new HashSet<>(getEdgeProviders()), new HashSet<>(other.getEdgeProviders()))) {
      return false;
    }
    if (!Objects.equals(getLoadingOptions(), other.getLoadingOptions())) {
      return false;
    }
    // Redaction rules and rule mappings are compared as lists, so, unlike providers, their order
    // and duplicates matter.
    if (!Objects.equals(getRedactionRules(), other.getRedactionRules())) {
      return false;
    }
    if (!Objects.equals(getRulesMapping(), other.getRulesMapping())) {
      return false;
    }
    if (!Objects.equals(getSourceName(), other.getSourceName())) {
      return false;
    }
    if (!Objects.equals(getSourceType(), other.getSourceType())) {
      return false;
    }
    if (!Objects.equals(isEscapeKeysWithPgxSpecialCharacters(), other.isEscapeKeysWithPgxSpecialCharacters())) {
      return false;
    }
    if (!Objects.equals(getNumConnections(), other.getNumConnections())) {
      return false;
    }
    if (!Objects.equals(getSchema(), other.getSchema())) {
      return false;
    }
    if (!Objects.equals(getJdbcUrl(), other.getJdbcUrl())) {
      return false;
    }
    if (!Objects.equals(getUsername(), other.getUsername())) {
      return false;
    }
    if (!Objects.equals(getDataSourceId(), other.getDataSourceId())) {
      return false;
    }
    if (!Objects.equals(getMaxPrefetchedRows(), other.getMaxPrefetchedRows())) {
      return false;
    }
    if (!Objects.equals(getErrorHandling(), other.getErrorHandling())) {
      return false;
    }
    // The format lists are compared in order, so the same patterns listed in a different order
    // make two configs unequal.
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
    // There is no getter for PASSWORD, so both sides are read from the value maps directly.
    if (!Objects.equals(values.get(Field.PASSWORD), other.values.get(Field.PASSWORD))) {
      return false;
    }
    if (!Objects.equals(getKeystoreAlias(), other.getKeystoreAlias())) {
      return false;
    }
    return true;
  }
}
