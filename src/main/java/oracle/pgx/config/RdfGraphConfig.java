/*
 * Holds the settings for loading a graph from RDF data, one typed value for each constant of the
 * nested Field enum. Each static parse method turns a JSON stream, a raw map or Java Properties
 * into a ParseResult through ConfigParser or PropertiesConfigParser. It then builds an instance
 * from the parsed value map and the set of fields that fell back to a default. The getters read
 * that shared value map by casting. getValuesWithoutDefaults strips the defaulted fields, so JSON
 * output, isEmpty and masked printing deal only with values the user supplied.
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

/**
 * The constructor is protected, so instances come from the parse methods or from subclasses. The
 * value map and defaults set are stored as passed, not copied, so later changes to them by the
 * caller show through every getter.
 */
public class RdfGraphConfig extends AbstractRdfGraphConfig {

  /**
   * Parsed value per field, keyed by enum constant. Entries for fields listed in defaults come
   * from defaults rather than user input, and every typed getter reads from this one map.
   */
  private final Map<Field, Object> values;
  /**
   * Fields that were not given a user value. hasDefaultValue, isEmpty, getValuesWithoutDefaults
   * and so the JSON output all depend on this set.
   */
  private final Set<Field> defaults;
  /**
   * The raw map handed to the map-based parse methods, or an empty map when built from Properties.
   * It is never null after construction.
   */
  private final Map<String, Object> leftoverValues;

  /**
   * Constructor arguments, in order, are: aliases, singleton-list aliases, value type, required
   * flag, factory default, array flag, path flag, sensitive flag and hidden flag. Every constant
   * here passes empty alias lists and a false path flag.
   */
  public enum Field implements ConfigField {
    /**
     * NAME is the only required field and the only String field besides the credentials and
     * connection settings that has no factory default at all.
     */
    NAME(Collections.emptyList(), Collections.emptyList(), String.class, true, null, false, false, false, false),
    NETWORK_OWNER(Collections.emptyList(), Collections.emptyList(), String.class, false, "MDSYS", false, false,
        false, false),
    NETWORK_NAME(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, false,
        false),
    USE_PREFIX(Collections.emptyList(), Collections.emptyList(), Boolean.class, false, true, false, false, false,
        false),
    /**
     * Array-valued fields such as this one use an empty list as the factory default, so their
     * getters return an empty list rather than null unless a different default is resolved.
     */
    PREFIXES(Collections.emptyList(), Collections.emptyList(), RdfGraphPrefixConfig.class, false,
        Collections.emptyList(), true, false, false, false),
    VERTEX_PROPS(Collections.emptyList(), Collections.emptyList(), GraphPropertyConfig.class, false,
        Collections.emptyList(), true, false, false, false),
    VERTEX_LABEL_PREDICATES(Collections.emptyList(), Collections.emptyList(), String.class, false,
        Collections.emptyList(), true, false, false, false),
    IGNORED_PREDICATES(Collections.emptyList(), Collections.emptyList(), String.class, false,
        Collections.emptyList(), true, false, false, false),
    ACCEPTED_PREDICATES(Collections.emptyList(), Collections.emptyList(), String.class, false,
        Collections.emptyList(), true, false, false, false),
    PARALLEL_HINT_DEGREE(Collections.emptyList(), Collections.emptyList(), Integer.class, false, -1, false, false,
        false, false),
    JDBC_URL(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, false,
        false),
    USERNAME(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, false,
        false),
    DATA_SOURCE_ID(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, false,
        false),
    MAX_PREFETCHED_ROWS(Collections.emptyList(), Collections.emptyList(), Integer.class, false, 10000, false, false,
        false, false),
    OPTIMIZED_FOR(Collections.emptyList(), Collections.emptyList(), GraphOptimizedFor.class, false,
        GraphOptimizedFor.READ, false, false, false, false),
    PARTITION_WHILE_LOADING(Collections.emptyList(), Collections.emptyList(), PartitionWhileLoading.class, false,
        null, false, false, false, false),
    VERTEX_ID_STRATEGY(Collections.emptyList(), Collections.emptyList(), IdStrategy.class, false, null, false,
        false, false, false),
    EDGE_ID_STRATEGY(Collections.emptyList(), Collections.emptyList(), IdStrategy.class, false, null, false, false,
        false, false),
    VERTEX_ID_TYPE(Collections.emptyList(), Collections.emptyList(), IdType.class, false, null, false, false, false,
        false),
    EDGE_ID_TYPE(Collections.emptyList(), Collections.emptyList(), IdType.class, false, null, false, false, false,
        false),
    FORMAT(Collections.emptyList(), Collections.emptyList(), Format.class, false, null, false, false, false, false),
    ARRAY_COMPACTION_THRESHOLD(Collections.emptyList(), Collections.emptyList(), Double.class, false, 0.2, false,
        false, false, false),
    EDGE_PROPS(Collections.emptyList(), Collections.emptyList(), GraphPropertyConfig.class, false,
        Collections.emptyList(), true, false, false, false),
    /**
     * LOADING_OPTIONS and ERROR_HANDLING are not array-valued, yet their factory default is an
     * empty map, so the parser has to turn that map into the nested config type.
     */
    LOADING_OPTIONS(Collections.emptyList(), Collections.emptyList(), GraphLoadingConfig.class, false,
        Collections.emptyMap(), false, false, false, false),
    ERROR_HANDLING(Collections.emptyList(), Collections.emptyList(), GraphErrorHandlingConfig.class, false,
        Collections.emptyMap(), false, false, false, false),
    /**
     * Each date and time format field is array-valued, so its factory default is a list of pattern
     * strings rather than a single pattern. The getters below cast the stored value to a list of
     * strings for that reason.
     */
    LOCAL_DATE_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false,
        Arrays.asList("yyyy-M[M]-d[d]", "M[M]/d[d]/yyyy", "d[d]-MMM-yyyy", "d[d]-M[M]-yyyy",
            "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]", "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSSSSS]][XXX]"), true,
        false, false, false),
    TIME_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false,
        Arrays.asList("h[h]:m[m][:s[s][.SSS]] a[ XXX]",
            "[yyyy-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]", "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSSSSS]][XXX]"),
        true, false, false, false),
    TIMESTAMP_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false,
        Arrays.asList("yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
            "yyyy-MM-dd H[H]:m[m][:s[s][.SSS[SSS]]][XXX]", "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSSSSS]][XXX]"), true,
        false, false, false),
    TIME_WITH_TIMEZONE_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false,
        Arrays.asList("h[h]:m[m][:s[s]] a[ XXX]",
            "[yyyy-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]", "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSSSSS]][XXX]"),
        true, false, false, false),
    TIMESTAMP_WITH_TIMEZONE_FORMAT(Collections.emptyList(), Collections.emptyList(), String.class, false,
        Arrays.asList("yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
            "yyyy-MM-dd H[H]:m[m][:s[s][.SSS[SSS]]][XXX]", "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSSSSS]][XXX]"), true,
        false, false, false),
    /**
     * The factory default is a char literal that is autoboxed to Character to match the declared
     * type, so getVectorComponentDelimiter can cast it directly.
     */
    VECTOR_COMPONENT_DELIMITER(Collections.emptyList(), Collections.emptyList(), Character.class, false, ';', false,
        false, false, false),
    POINT2D(Collections.emptyList(), Collections.emptyList(), String.class, false, "0.0 0.0", false, false, false,
        false),
    /**
     * ATTRIBUTES is declared with the raw Map class, so neither the parser type nor the getter
     * constrains the key or value types of its entries.
     */
    ATTRIBUTES(Collections.emptyList(), Collections.emptyList(), Map.class, false, Collections.emptyMap(), false,
        false, false, false),
    /**
     * PASSWORD is the only constant with the sensitive and hidden flags set. That is why
     * hiddenSensitiveData masks only this field, and the class has no getter for it; equals reads
     * it straight from the value map.
     */
    PASSWORD(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, true, true),
    KEYSTORE_ALIAS(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, false,
        false);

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
      // The stored default is whatever AbstractConfig.getDefault returns for the rdf.graph.json
      // resource and this constant, given the factory value as a fallback. It is resolved once,
      // when the enum class initializes.
      defaultVal = AbstractConfig.getDefault("rdf.graph.json", this, factoryDefaultVal);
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

    /**
     * Gives the JSON key used for this field, and Jackson also uses it to serialize the constant.
     * For example, NETWORK_OWNER becomes network_owner; toString returns the same key.
     */
    @Override
    @JsonValue
    public String toKey() {
      return this.name().toLowerCase();
    }

    @Override
    public String toString() {
      return toKey();
    }

    @Override
    public boolean isSensitive() {
      return this.sensitive;
    }

    @Override
    public boolean isHidden() {
      return this.hidden;
    }

  }

  /**
   * Reads the stream into a raw map with ConfigParser.parseRaw, then delegates to the map-based
   * overload. Read errors surface as the declared IOException.
   */
  public static RdfGraphConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
    return parse(ConfigParser.parseRaw(is), strict, parentPath);
  }

  /**
   * Package-private variant that also forwards parseHiddenValues, which is how callers can ask the
   * parser to handle hidden fields such as PASSWORD.
   */
  static RdfGraphConfig parse(InputStream is, boolean strict, String parentPath, boolean parseHiddenValues)
      throws IOException {
    return parse(ConfigParser.parseRaw(is), strict, parentPath, parseHiddenValues);
  }

  /**
   * Parses against every Field constant and keeps the whole raw map as the leftover values. strict
   * and parentPath are passed through unchanged, so their effect is decided entirely by
   * ConfigParser.
   */
  public static RdfGraphConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
    return new RdfGraphConfig(pr.getValues(), raw, pr.getDefaults());
  }

  /**
   * Same as the public map overload, except that parseHiddenValues is forwarded so hidden fields
   * may be read from the raw map.
   */
  static RdfGraphConfig parse(Map<String, Object> raw, boolean strict, String parentPath, boolean parseHiddenValues) {
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath, parseHiddenValues);
    return new RdfGraphConfig(pr.getValues(), raw, pr.getDefaults());
  }

  /**
   * Properties input has no raw map to keep, so null is passed and the constructor substitutes an
   * empty leftover map.
   */
  public static RdfGraphConfig parse(Properties props, boolean strict) {
    ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
    return new RdfGraphConfig(pr.getValues(), null, pr.getDefaults());
  }

  /**
   * Enum.values returns a new array on each call, so a caller may modify the result without
   * affecting the enum or other callers.
   */
  public static Field[] getConfigFields() {
    return Field.values();
  }

  protected RdfGraphConfig(Map<Field, Object> values, Map<String, Object> leftoverValues, Set<Field> defaults) {
    this.values = values;
    this.leftoverValues = leftoverValues == null ? Collections.emptyMap() : leftoverValues;
    this.defaults = defaults;
    // initialize runs last, after values, leftoverValues and defaults are assigned. Any work it
    // does on those fields would see nulls if it were moved earlier.
    this.initialize();
  }

  @Override
  public Map<Field, Object> getValues() {
    return values;
  }

  /**
   * @return true if no non-default (user specified) values are present for this {@code RdfGraphConfig}
   */
  public boolean isEmpty() {
    // Returns true when every stored value came from a default. A config parsed from an empty map,
    // for instance, has only defaulted fields and so is empty.
    return getValuesWithoutDefaults().isEmpty();
  }

  /**
   * Check whether the given RdfGraphConfig.Field has a default value set for this instance
   *
   * @param field   RdfGraphConfig.Field to check
   * @return true if the given field was not assigned a user-defined value
   */
  public boolean hasDefaultValue(Field field) {
    // A pure membership test on the defaults set, so a field absent from both values and defaults
    // also reports false here.
    return defaults.contains(field);
  }

  @JsonValue
  public Map<Field, Object> getValuesWithoutDefaults() {
    // Works on a copy so the shared value map is left intact. For example, values {NAME,
    // NETWORK_OWNER} with defaults {NETWORK_OWNER} yields {NAME} alone.
    Map<Field, Object> valuesWithoutDefaults = new HashMap<>(values);
    for (Field field : defaults) {
      valuesWithoutDefaults.remove(field);
    }
    return valuesWithoutDefaults;
  }

  /**
   * Returns leftover values which could not be parsed to RdfGraphConfig fields
   * @return leftover values
   */
  public Map<String, Object> getLeftoverValues() {
    return leftoverValues;
  }

  /**
   * Masks sensitive data by default, so casual printing or logging shows the password as
   * asterisks.
   */
  @Override
  public String toString() {
    return toString(true);
  }

  /**
   * Builds the JSON representation of this configuration.
   * Sensitive data (passwords) can be hidden or not.
   *
   * @param hideSensitiveData if true, obfuscate sensitive data (e.g. any password)
   * @return the JSON string
   */
  public String toString(boolean hideSensitiveData) {
    // canSerialize comes from the base class. When it is false, no JSON is attempted and the
    // caller gets an UnsupportedOperationException.
    if (!canSerialize()) {
      throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
    }
    try {
      // With masking on, the masked map is serialized. Otherwise the object itself is passed, and
      // its @JsonValue method supplies the non-default values, including the password in clear.
      Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
      return ConfigJsonUtil.toJson(configValues);
    } catch (IOException e) {
      // The IOException from JSON writing is wrapped, so toString callers never have to handle a
      // checked exception.
      throw new RuntimeException(e);
    }
  }

  /**
   * Starts from the non-default values, then overwrites every sensitive field present in the full
   * value map. A sensitive field that came from a default therefore still appears in the output,
   * but masked.
   */
  private final Map<Field, Object> hiddenSensitiveData() {
    Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
    for (Field f : this.values.keySet()) {
      if (f.isSensitive()) {
        // mask all sensitive options
        hiddenValues.put(f, "*******");
      }
    }
    return hiddenValues;
  }

  /**
   * @return name
   */
  @Override
  public String getName() {
    // Each getter returns the stored object cast to the declared type. A value of another type
    // would fail with ClassCastException here, and a field missing from the map yields null.
    return (String) values.get(Field.NAME);
  }

  /**
   * @return network owner
   */
  public String getNetworkOwner() {
    return (String) values.get(Field.NETWORK_OWNER);
  }

  /**
   * @return network name
   */
  public String getNetworkName() {
    return (String) values.get(Field.NETWORK_NAME);
  }

  /**
   * @return flag that indicates whether the prefix should be used
   */
  public Boolean usePrefix() {
    return (Boolean) values.get(Field.USE_PREFIX);
  }

  /**
   * @return list of RDF prefixes
   */
  @Override
  public List<RdfGraphPrefixConfig> getPrefixes() {
    // The list cast is unchecked, so a list holding other element types passes here and fails only
    // where an element is later used as RdfGraphPrefixConfig.
    return (List<RdfGraphPrefixConfig>) values.get(Field.PREFIXES);
  }

  /**
   * @return list of vertex properties
   */
  @Override
  public List<GraphPropertyConfig> getVertexProps() {
    return (List<GraphPropertyConfig>) values.get(Field.VERTEX_PROPS);
  }

  /**
   * @return list of predicates used for vertex labels
   */
  @Override
  public List<String> getVertexLabelPredicates() {
    return (List<String>) values.get(Field.VERTEX_LABEL_PREDICATES);
  }

  /**
   * @return an array of predicates used to ignore
   */
  @Override
  public List<String> getIgnoredPredicates() {
    return (List<String>) values.get(Field.IGNORED_PREDICATES);
  }

  /**
   * @return an array of predicates used to accept
   */
  @Override
  public List<String> getAcceptedPredicates() {
    return (List<String>) values.get(Field.ACCEPTED_PREDICATES);
  }

  /**
   * @return custom parallel hint value to be used in graph-loading SQL queries
   *
   */
  public Integer getParallelHintDegree() {
    // Returns the resolved value, which is -1 unless a different default or user value applies;
    // the getter itself applies no range check.
    return (Integer) values.get(Field.PARALLEL_HINT_DEGREE);
  }

  /**
   * @return the JDBC-URL of the datasource to use for this config
   */
  @Override
  public String getJdbcUrl() {
    return (String) values.get(Field.JDBC_URL);
  }

  /**
   * @return the username to access the datasource of this config
   */
  @Override
  public String getUsername() {
    return (String) values.get(Field.USERNAME);
  }

  /**
   * @return the ID of the datasource to use for this config
   */
  @Override
  public String getDataSourceId() {
    return (String) values.get(Field.DATA_SOURCE_ID);
  }

  /**
   * @return number of rows which will be prefetched by the JDBC driver at once
   */
  public Integer getMaxPrefetchedRows() {
    return (Integer) values.get(Field.MAX_PREFETCHED_ROWS);
  }

  /**
   * @return the optimization directive for the graph
   */
  @Override
  public GraphOptimizedFor getOptimizedFor() {
    return (GraphOptimizedFor) values.get(Field.OPTIMIZED_FOR);
  }

  /**
   * @return PARTITION-WHILE-LOADING option
   */
  @Override
  public PartitionWhileLoading getPartitionWhileLoading() {
    return (PartitionWhileLoading) values.get(Field.PARTITION_WHILE_LOADING);
  }

  /**
   * @see RdfGraphConfig#getValidatedVertexIdStrategy()
   *
   * @return the vertex ID strategy to use for this graph
   */
  @Override
  public IdStrategy getVertexIdStrategy() {
    // Returns the raw stored value, possibly null. equals instead compares the base class's
    // validated strategy, so two configs can differ here yet still be equal.
    return (IdStrategy) values.get(Field.VERTEX_ID_STRATEGY);
  }

  /**
   * @see RdfGraphConfig#getValidatedEdgeIdStrategy()
   *
   * @return the edge ID strategy to use for this graph
   */
  @Override
  public IdStrategy getEdgeIdStrategy() {
    return (IdStrategy) values.get(Field.EDGE_ID_STRATEGY);
  }

  /**
   * @return the vertex ID type to use for this graph
   */
  @Override
  public IdType getVertexIdType() {
    return (IdType) values.get(Field.VERTEX_ID_TYPE);
  }

  /**
   * @return the edge ID type to use for this graph
   */
  @Override
  public IdType getEdgeIdType() {
    return (IdType) values.get(Field.EDGE_ID_TYPE);
  }

  /**
   * @return the format of the RDF graph to load
   */
  @Override
  public Format getFormat() {
    return (Format) values.get(Field.FORMAT);
  }

  /**
   * @return the threshold value for compacting arrays
   */
  @Override
  public Double getArrayCompactionThreshold() {
    return (Double) values.get(Field.ARRAY_COMPACTION_THRESHOLD);
  }

  /**
   * @return list of edge properties
   */
  @Override
  public List<GraphPropertyConfig> getEdgeProps() {
    return (List<GraphPropertyConfig>) values.get(Field.EDGE_PROPS);
  }

  /**
   * @return Graph loading options
   */
  @Override
  public GraphLoadingConfig getLoadingOptions() {
    return (GraphLoadingConfig) values.get(Field.LOADING_OPTIONS);
  }

  /**
   * @return Graph error handling options
   */
  @Override
  public GraphErrorHandlingConfig getErrorHandling() {
    return (GraphErrorHandlingConfig) values.get(Field.ERROR_HANDLING);
  }

  /**
   * @return date format configured
   */
  @Override
  public List<String> getLocalDateFormat() {
    return (List<String>) values.get(Field.LOCAL_DATE_FORMAT);
  }

  /**
   * @return time format configured
   */
  @Override
  public List<String> getTimeFormat() {
    return (List<String>) values.get(Field.TIME_FORMAT);
  }

  @Override public List<String> getTimestampFormat() {
    return (List<String>) values.get(Field.TIMESTAMP_FORMAT);
  }

  @Override public List<String> getTimeWithTimezoneFormat() {
    return (List<String>) values.get(Field.TIME_WITH_TIMEZONE_FORMAT);
  }

  @Override public List<String> getTimestampWithTimezoneFormat() {
    return (List<String>) values.get(Field.TIMESTAMP_WITH_TIMEZONE_FORMAT);
  }

  /**
   * @return the character delimiting the components of a vector array in an RDF literal
   */
  @Override
  public Character getVectorComponentDelimiter() {
    return (Character) values.get(Field.VECTOR_COMPONENT_DELIMITER);
  }

  /**
   * @return the point to use for the 2D property graph
   */
  public String getPoint2d() {
    return (String) values.get(Field.POINT2D);
  }

  @Override
  public Map getAttributes () {
    // Returns a raw Map, so callers get no compile-time key or value types and must cast entries
    // themselves.
    return (Map) values.get(Field.ATTRIBUTES);
  }

  @Override
  public String getKeystoreAlias() {
    return (String) values.get(Field.KEYSTORE_ALIAS);
  }

  /**
   * Compares field by field through the getters, so defaulted and user-given values count alike.
   * Two configs that differ only in which fields were defaulted, or in their leftover values, are
   * therefore equal.
   */
  @Override
  @SuppressWarnings("RedundantIfStatement")
  public boolean equals(Object obj) {
    // The null check comes first so that obj.getClass below cannot throw.
    if (obj == null) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    // Exact class comparison means a subclass instance is never equal to a plain RdfGraphConfig,
    // even with identical values.
    if (getClass() != obj.getClass()) {
      return false;
    }
    final RdfGraphConfig other = (RdfGraphConfig) obj;
    if (!Objects.equals(this.getName(), other.getName())) {
      return false;
    }
    if (!Objects.equals(this.getNetworkOwner(), other.getNetworkOwner())) {
      return false;
    }
    if (!Objects.equals(this.getNetworkName(), other.getNetworkName())) {
      return false;
    }
    if (!Objects.equals(this.usePrefix(), other.usePrefix())) {
      return false;
    }
    if (!Objects.equals(this.getPrefixes(), other.getPrefixes())) {
      return false;
    }
    if (!Objects.equals(this.getVertexProps(), other.getVertexProps())) {
      return false;
    }
    if (!Objects.equals(this.getVertexLabelPredicates(), other.getVertexLabelPredicates())) {
      return false;
    }
    if (!Objects.equals(this.getIgnoredPredicates(), other.getIgnoredPredicates())) {
      return false;
    }
    if (!Objects.equals(this.getAcceptedPredicates(), other.getAcceptedPredicates())) {
      return false;
    }
    if (!Objects.equals(this.getParallelHintDegree(), other.getParallelHintDegree())) {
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
    if (!Objects.equals(this.getOptimizedFor(), other.getOptimizedFor())) {
      return false;
    }
    if (!Objects.equals(this.getPartitionWhileLoading(), other.getPartitionWhileLoading())) {
      return false;
    }
    // ID strategies and types are compared through the validated getters from the base class
    // rather than the raw stored values. Two configs thus match when their validated results
    // agree, even if one left a raw value null.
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
    // There is no password getter, so the value map is read directly. This keeps PASSWORD part of
    // equality even though it is masked in toString.
    if (!Objects.equals(this.values.get(Field.PASSWORD), other.values.get(Field.PASSWORD))) {
      return false;
    }
    if (!Objects.equals(this.getKeystoreAlias(), other.getKeystoreAlias())) {
      return false;
    }
    // Reached only after every listed field matched; leftoverValues and the defaults set play no
    // part in equality.
    return true;
  }
}
