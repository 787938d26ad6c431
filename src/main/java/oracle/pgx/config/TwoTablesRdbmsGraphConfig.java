/*
 * Holds the settings for a graph kept in two relational tables, one for vertices and one for
 * edges. The nested enum lists every accepted key with its type, default and flags. The parse
 * methods read JSON from a stream or raw map through ConfigParser, or read Properties through
 * PropertiesConfigParser. Each builds the object from three parts of the result: the parsed
 * values, the raw input map as leftover values, and the set of fields that fell back to defaults.
 * Getters cast entries of the values map, equals compares them one by one, and toString writes the
 * non-default values as JSON, masking sensitive ones.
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
 * The constructor stores the maps it is given as they are and then calls initialize(), so
 * everything the getters read is fixed once construction returns unless a caller changes those
 * maps from outside.
 */
public class TwoTablesRdbmsGraphConfig extends AbstractTwoTablesRdbmsGraphConfig {

  /**
   * Parsed value for each field, default values included; every getter reads this map directly and
   * returns null for a key that is absent.
   */
  private final Map<Field, Object> values;
  /**
   * Fields whose value in the values map came from a default rather than from the input;
   * hasDefaultValue and getValuesWithoutDefaults rely on it.
   */
  private final Set<Field> defaults;
  /**
   * The raw map handed to the map-based parse methods, or an empty map when the config came from
   * Properties; it is never null.
   */
  private final Map<String, Object> leftoverValues;

  /**
   * Represents the field as it appears in the JSON file. It is also used as property key in the
   * _pgx.conf_ file.
   *
   * The {@link #toString()} method returns the field as JSON and property field. The transformation
   * is done by converting all {@link Character}s to lower case.
   */
  public enum Field implements ConfigField {

    /**
     * Arguments in order: key aliases, singleton-list key aliases, value type, required, factory
     * default, array, path, sensitive, hidden. Besides its own key, this field also accepts
     * "vertices_table_name" as an alias, and it has no default.
     */
    NODES_TABLE_NAME(
      Arrays.asList(new String[] { "vertices_table_name" }),
      Collections.emptyList(),
      String.class,
      false,
      null,
      false,
      false,
      false,
      false),

    EDGES_TABLE_NAME(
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
     * Unless overridden, new tables are created in the "USERS" tablespace.
     */
    TABLESPACE(
      Collections.emptyList(),
      Collections.emptyList(),
      String.class,
      false,
      "USERS",
      false,
      false,
      false,
      false),

    INSERT_BATCH_SIZE(
      Collections.emptyList(),
      Collections.emptyList(),
      Integer.class,
      false,
      10000,
      false,
      false,
      false,
      false),

    /**
     * Its type is Integer, yet the factory default is given as the text "<no-of-CPUs>" instead of
     * a number.
     */
    NUM_CONNECTIONS(
      Collections.emptyList(),
      Collections.emptyList(),
      Integer.class,
      false,
      "<no-of-CPUs>",
      false,
      false,
      false,
      false),

    SCHEMA(
      Collections.emptyList(),
      Collections.emptyList(),
      String.class,
      false,
      null,
      false,
      false,
      false,
      false),

    JDBC_URL(
      Collections.emptyList(),
      Collections.emptyList(),
      String.class,
      false,
      null,
      false,
      false,
      false,
      false),

    USERNAME(
      Collections.emptyList(),
      Collections.emptyList(),
      String.class,
      false,
      null,
      false,
      false,
      false,
      false),

    DATA_SOURCE_ID(
      Collections.emptyList(),
      Collections.emptyList(),
      String.class,
      false,
      null,
      false,
      false,
      false,
      false),

    MAX_PREFETCHED_ROWS(
      Collections.emptyList(),
      Collections.emptyList(),
      Integer.class,
      false,
      10000,
      false,
      false,
      false,
      false),

    /**
     * Defaults to the RDBMS datastore.
     */
    DATASTORE(
      Collections.emptyList(),
      Collections.emptyList(),
      TwoTablesDatastore.class,
      false,
      TwoTablesDatastore.RDBMS,
      false,
      false,
      false,
      false),

    /**
     * The four key and reference columns default to "VID", "EID", "SVID" and "DVID", and the two
     * label columns below default to "VL" and "EL".
     */
    NODES_KEY_COLUMN(
      Collections.emptyList(),
      Collections.emptyList(),
      String.class,
      false,
      "VID",
      false,
      false,
      false,
      false),

    EDGES_KEY_COLUMN(
      Collections.emptyList(),
      Collections.emptyList(),
      String.class,
      false,
      "EID",
      false,
      false,
      false,
      false),

    FROM_NID_COLUMN(
      Collections.emptyList(),
      Collections.emptyList(),
      String.class,
      false,
      "SVID",
      false,
      false,
      false,
      false),

    TO_NID_COLUMN(
      Collections.emptyList(),
      Collections.emptyList(),
      String.class,
      false,
      "DVID",
      false,
      false,
      false,
      false),

    NODES_LABEL_COLUMN(
      Collections.emptyList(),
      Collections.emptyList(),
      String.class,
      false,
      "VL",
      false,
      false,
      false,
      false),

    EDGES_LABEL_COLUMN(
      Collections.emptyList(),
      Collections.emptyList(),
      String.class,
      false,
      "EL",
      false,
      false,
      false,
      false),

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
     * This field and the following ID strategy, ID type and format fields default to null, so
     * their getters return null when the input omits them.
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
     * Defaults to 0.2 and is read back as a Double.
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
     * The array flag is true, so the value is a list of GraphPropertyConfig entries, with an empty
     * list as its default; EDGE_PROPS works the same way.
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
     * The declared type is GraphLoadingConfig, but the factory default is an empty map;
     * ERROR_HANDLING is declared the same way.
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
     * List of date formats. By default:
     * <ul>
     * <li>yyyy-M[M]-d[d]
     * <li>M[M]/d[d]/yyyy
     * <li>d[d]-MMM-yyyy
     * <li>d[d]-M[M]-yyyy
     * </ul>
     * Note: M[M], d[d], H[H], m[m], s[s] denote either a single or a double digit.
     */
    LOCAL_DATE_FORMAT(
      Collections.emptyList(),
      Collections.emptyList(),
      String.class,
      false,
      Arrays.asList(new String[] { "yyyy-M[M]-d[d]", "M[M]/d[d]/yyyy", "d[d]-MMM-yyyy",
          "d[d]-M[M]-yyyy", "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
          "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSSSSS]][XXX]" }),
      true,
      false,
      false,
      false),

    /**
     * String type with the array flag set, so the value is a list of patterns. Like the other date
     * and time format fields, it defaults to the listed patterns.
     */
    TIME_FORMAT(
      Collections.emptyList(),
      Collections.emptyList(),
      String.class,
      false,
      Arrays.asList(new String[] { "h[h]:m[m][:s[s][.SSS]] a[ XXX]",
          "[yyyy-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
          "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSSSSS]][XXX]" }),
      true,
      false,
      false,
      false),

    TIMESTAMP_FORMAT(
      Collections.emptyList(),
      Collections.emptyList(),
      String.class,
      false,
      Arrays.asList(new String[] { "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
          "yyyy-MM-dd H[H]:m[m][:s[s][.SSS[SSS]]][XXX]", "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSSSSS]][XXX]" }),
      true,
      false,
      false,
      false),

    TIME_WITH_TIMEZONE_FORMAT(
      Collections.emptyList(),
      Collections.emptyList(),
      String.class,
      false,
      Arrays.asList(new String[] { "h[h]:m[m][:s[s]] a[ XXX]",
          "[yyyy-MM-dd'T']H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
          "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSSSSS]][XXX]" }),
      true,
      false,
      false,
      false),

    TIMESTAMP_WITH_TIMEZONE_FORMAT(
      Collections.emptyList(),
      Collections.emptyList(),
      String.class,
      false,
      Arrays.asList(new String[] { "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSS[SSS]]][XXX]",
          "yyyy-MM-dd H[H]:m[m][:s[s][.SSS[SSS]]][XXX]", "yyyy-MM-dd'T'H[H]:m[m][:s[s][.SSSSSS]][XXX]" }),
      true,
      false,
      false,
      false),

    /**
     * A single Character that defaults to ';'.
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
     * The declared type is the raw Map class, with an empty map as its default.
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
     * PASSWORD is the one field whose sensitive and hidden flags are both true. Being sensitive
     * makes hiddenSensitiveData mask it in toString. No getter exists for it here, so equals reads
     * it straight from the values map.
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
     * Alternative keys accepted for the field in addition to toKey().
     */
    private final List<String> aliases;
    private final List<String> singletonListAliases;
    private final Class<?> type;
    private final boolean required;
    /**
     * Resolved once per constant while the enum initializes, not on each read.
     */
    private final Object defaultVal;
    private final boolean array;
    private final boolean path;
    private final boolean sensitive;
    /**
     * Passed on by isHidden; the overloads that take parseHiddenValues hand that flag to
     * ConfigParser.
     */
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
        boolean hidden) {
      this.aliases = aliases;
      this.singletonListAliases = singletonListAliases;
      this.type = type;
      this.required = required;
      // The factory default is passed to AbstractConfig.getDefault together with the config name
      // "two.tables.rdbms.graph.json" and this field. Whatever that call returns, not the factory
      // value, is what getDefaultVal reports.
      this.defaultVal = AbstractConfig.getDefault("two.tables.rdbms.graph.json", this,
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

    @Override
    @JsonValue
    public String toKey() {
      // Lower-cases the constant name, so NODES_TABLE_NAME becomes "nodes_table_name". Through
      // @JsonValue, Jackson writes this same string when a Field is used as a JSON key.
      return name().toLowerCase();
    }

    @Override
    public String toString() {
      // Makes string concatenation and logging print the JSON/property key rather than the
      // upper-case constant name.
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
   * Reads the stream into a raw key/value map and then goes through the map-based parse, so stream
   * and map input are validated alike. IOException comes from reading the stream.
   */
  public static TwoTablesRdbmsGraphConfig parse(InputStream is, boolean strict, String parentPath)
      throws IOException {
    return parse(ConfigParser.parseRaw(is), strict, parentPath);
  }

  /**
   * Package-private variant that also forwards parseHiddenValues to the parser.
   */
  static TwoTablesRdbmsGraphConfig parse(
      InputStream is,
      boolean strict,
      String parentPath,
      boolean parseHiddenValues)
      throws IOException {
    return parse(ConfigParser.parseRaw(is), strict, parentPath, parseHiddenValues);
  }

  public static TwoTablesRdbmsGraphConfig parse(
      Map<String, Object> raw,
      boolean strict,
      String parentPath) {
    // Parses the raw map against all Field constants; strict and parentPath go to ConfigParser
    // unchanged.
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
    // The whole raw map, not just the unrecognized keys, is stored as leftover values.
    return new TwoTablesRdbmsGraphConfig(pr.getValues(), raw, pr.getDefaults());
  }

  static TwoTablesRdbmsGraphConfig parse(
      Map<String, Object> raw,
      boolean strict,
      String parentPath,
      boolean parseHiddenValues) {
    // Same as the public map overload, except that parseHiddenValues reaches ConfigParser.
    ParseResult<Field> pr =
        ConfigParser.parse(raw, Field.values(), strict, parentPath, parseHiddenValues);
    return new TwoTablesRdbmsGraphConfig(pr.getValues(), raw, pr.getDefaults());
  }

  public static TwoTablesRdbmsGraphConfig parse(Properties props, boolean strict) {
    ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
    // Properties input has no raw map, so null is passed and the constructor replaces it with an
    // empty map.
    return new TwoTablesRdbmsGraphConfig(pr.getValues(), null, pr.getDefaults());
  }

  /**
   * Field.values() returns a new array on each call, so a caller may change the result without
   * affecting the enum.
   */
  public static Field[] getConfigFields() {
    return Field.values();
  }

  protected TwoTablesRdbmsGraphConfig(
      Map<Field, Object> values,
      Map<String, Object> leftoverValues,
      Set<Field> defaults) {
    this.values = values;
    // Replacing null with an empty map means getLeftoverValues never returns null.
    this.leftoverValues = leftoverValues == null ? Collections.emptyMap() : leftoverValues;
    this.defaults = defaults;
    // Runs only after all three fields are assigned, so anything it reads through the getters
    // already sees the parsed values.
    initialize();
  }

  @Override
  public Map<Field, Object> getValues() {
    return values;
  }

  /**
   * Returns whether the graph config is empty. A graph config is empty if it only contains default
   * values.
   *
   * @return true if graph config is empty
   */
  public boolean isEmpty() {
    // Example: if every entry in values was filled from a default, getValuesWithoutDefaults
    // removes them all and this returns true.
    return getValuesWithoutDefaults().isEmpty();
  }

  @Override
  public boolean hasDefaultValue(Field field) {
    return defaults.contains(field);
  }

  @JsonValue
  public Map<Field, Object> getValuesWithoutDefaults() {
    // Works on a copy so that removing defaults leaves the values map untouched. Example: values
    // {jdbc_url, tablespace} with defaults {tablespace} gives {jdbc_url}.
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
   * Returns this graph config as a config in the graph config JSON format,
   * with sensitive data (like passwords) obscured.
   * 
   * @return a string representation of the graph config
   */
  @Override
  public String toString() {
    // Masking is the default, so the plain toString never prints a sensitive value in clear text.
    return toString(true);
  }
  
  /**
   * Returns this graph config as a config in the graph config JSON format.
   * 
   * @param hideSensitiveData obscures sensitive data like passwords
   * @return a string representation of the graph config
   */
  public String toString(boolean hideSensitiveData) {
    // When canSerialize() is false, this fails before any JSON is produced.
    if (!canSerialize()) {
      throw new UnsupportedOperationException(
          "some objects part of this config cannot be serialized");
    }
    try {
      // With masking, the masked map is serialized. Without it, this object is serialized, and
      // @JsonValue turns it into getValuesWithoutDefaults.
      Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
      return ConfigJsonUtil.toJson(configValues);
    } catch (IOException e) {
      // Wraps the IOException in an unchecked exception so that toString keeps a signature without
      // checked exceptions.
      throw new RuntimeException(e);
    }
  }
  
  private final Map<Field, Object> hiddenSensitiveData() {
    Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
    // Loops over every key of values, defaults included, so a sensitive field that holds its
    // default is added back as the mask even though the copy had dropped it. Example: PASSWORD
    // "secret" becomes "*******".
    for (Field f : values.keySet()) {
      if (f.isSensitive()) hiddenValues.put(f, "*******");
    }
    return hiddenValues;
  }

  /**
   * The names of the table that contains vertices.
   */
  @Override public String getNodesTableName() {
    // Like every getter below, this casts the raw entry to the declared type and returns null when
    // the key is absent.
    return (String) values.get(Field.NODES_TABLE_NAME);
  }

  /**
   * The names of the table that contains edges.
   */
  @Override public String getEdgesTableName() {
    return (String) values.get(Field.EDGES_TABLE_NAME);
  }

  /**
   * The tablespace to be used when creating the tables for the graph.
   */
  public String getTablespace() {
    return (String) values.get(Field.TABLESPACE);
  }

  /**
   * The number of rows to insert into the tables in a single batch when exporting a graph.
   */
  public Integer getInsertBatchSize() {
    return (Integer) values.get(Field.INSERT_BATCH_SIZE);
  }

  /**
   * The number of JDBC connections to use.
   */
  @Override public Integer getNumConnections() {
    return (Integer) values.get(Field.NUM_CONNECTIONS);
  }

  /**
   * Database schema (or RDBMS owner).
   */
  @Override public String getSchema() {
    return (String) values.get(Field.SCHEMA);
  }

  /**
   * JDBC connect string, for example "jdbc:oracle:thin:@hostname:1521/service".
   */
  @Override public String getJdbcUrl() {
    return (String) values.get(Field.JDBC_URL);
  }

  /**
   * The RDBMS database username.
   */
  @Override public String getUsername() {
    return (String) values.get(Field.USERNAME);
  }

  /**
   * The ID of the external data source to use when accessing RDBMS.
   */
  @Override public String getDataSourceId() {
    return (String) values.get(Field.DATA_SOURCE_ID);
  }

  /**
   * The number of rows to fetch in one batch when executing a query to populate a graph.
   */
  @Override public Integer getMaxPrefetchedRows() {
    return (Integer) values.get(Field.MAX_PREFETCHED_ROWS);
  }

  /**
   * The datastore to use if graph is loaded into RDBMS.
   */
  @Override
  public TwoTablesDatastore getDatastore() {
    return (TwoTablesDatastore) values.get(Field.DATASTORE);
  }

  /**
   * The names of the columns that hold unique keys for each vertex.
   */
  @Override public String getNodesKeyColumn() {
    return (String) values.get(Field.NODES_KEY_COLUMN);
  }

  /**
   * The names of the columns that hold unique keys for each edge.
   */
  @Override public String getEdgesKeyColumn() {
    return (String) values.get(Field.EDGES_KEY_COLUMN);
  }

  /**
   * The names of the columns that hold references from edges to "from" vertices.
   */
  @Override public String getFromNidColumn() {
    return (String) values.get(Field.FROM_NID_COLUMN);
  }

  /**
   * The names of the columns that hold references from edges to "to" vertices.
   */
  @Override public String getToNidColumn() {
    return (String) values.get(Field.TO_NID_COLUMN);
  }

  /**
   * The column holding the labels of the vertices in the graph.
   */
  @Override public String getNodesLabelColumn() {
    return (String) values.get(Field.NODES_LABEL_COLUMN);
  }

  /**
   * The column holding the labels of the edges in the graph.
   */
  @Override public String getEdgesLabelColumn() {
    return (String) values.get(Field.EDGES_LABEL_COLUMN);
  }

  /**
   * Read / write mode used when creating the graph
   */
  @Override public GraphOptimizedFor getOptimizedFor() {
    return (GraphOptimizedFor) values.get(Field.OPTIMIZED_FOR);
  }

  /**
   * Partitioning strategy to use during loading.
   */
  @Override public PartitionWhileLoading getPartitionWhileLoading() {
    return (PartitionWhileLoading) values.get(Field.PARTITION_WHILE_LOADING);
  }

  /**
   * ID generation strategy to use on the vertices of this graph config.
   */
  @Override public IdStrategy getVertexIdStrategy() {
    return (IdStrategy) values.get(Field.VERTEX_ID_STRATEGY);
  }

  /**
   * ID generation strategy to use on the edges of this graph config.
   */
  @Override public IdStrategy getEdgeIdStrategy() {
    return (IdStrategy) values.get(Field.EDGE_ID_STRATEGY);
  }

  @Override public IdType getVertexIdType() {
    return (IdType) values.get(Field.VERTEX_ID_TYPE);
  }

  @Override public IdType getEdgeIdType() {
    return (IdType) values.get(Field.EDGE_ID_TYPE);
  }

  /**
   * Optional. Format of the input.
   */
  @Override
  public Format getFormat() {
    return (Format) values.get(Field.FORMAT);
  }

  /**
   * Compaction threshold for property arrays.
   */
  @Override
  public Double getArrayCompactionThreshold() {
    return (Double) values.get(Field.ARRAY_COMPACTION_THRESHOLD);
  }

  /**
   * Optional. The vertex property configuration for loading.
   */
  @Override public List<GraphPropertyConfig> getVertexProps() {
    // Unchecked raw List cast; the element type is not checked here, so a wrong element type would
    // show up only when elements are used. The same holds for the other list getters.
    return (List) values.get(Field.VERTEX_PROPS);
  }

  /**
   * Optional. The edge property configuration for loading.
   */
  @Override public List<GraphPropertyConfig> getEdgeProps() {
    return (List) values.get(Field.EDGE_PROPS);
  }

  /**
   * The entry is cast to GraphLoadingConfig, so reading it fails if the stored value is the enum's
   * empty-map default; getErrorHandling below is in the same position.
   */
  @Override public GraphLoadingConfig getLoadingOptions() {
    return (GraphLoadingConfig) values.get(Field.LOADING_OPTIONS);
  }

  @Override public GraphErrorHandlingConfig getErrorHandling() {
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
    // Returns the raw Map exactly as stored, with no key or value types enforced.
    return (Map) values.get(Field.ATTRIBUTES);
  }

  @Override
  public String getKeystoreAlias() {
    return (String) values.get(Field.KEYSTORE_ALIAS);
  }

  @Override
  public boolean equals(Object obj) {
    // The null check comes first and the identity check second; either way, a null argument
    // returns false.
    if (obj == null) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    // Requires exactly the same runtime class, so an instance of a subclass never equals an
    // instance of this class.
    if (getClass() != obj.getClass()) {
      return false;
    }
    TwoTablesRdbmsGraphConfig other = (TwoTablesRdbmsGraphConfig) obj;
    if (!Objects.equals(getNodesTableName(), other.getNodesTableName())) {
      return false;
    }
    if (!Objects.equals(getEdgesTableName(), other.getEdgesTableName())) {
      return false;
    }
    if (!Objects.equals(getTablespace(), other.getTablespace())) {
      return false;
    }
    if (!Objects.equals(getInsertBatchSize(), other.getInsertBatchSize())) {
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
    if (!Objects.equals(getDatastore(), other.getDatastore())) {
      return false;
    }
    if (!Objects.equals(getNodesKeyColumn(), other.getNodesKeyColumn())) {
      return false;
    }
    if (!Objects.equals(getEdgesKeyColumn(), other.getEdgesKeyColumn())) {
      return false;
    }
    if (!Objects.equals(getFromNidColumn(), other.getFromNidColumn())) {
      return false;
    }
    if (!Objects.equals(getToNidColumn(), other.getToNidColumn())) {
      return false;
    }
    if (!Objects.equals(getNodesLabelColumn(), other.getNodesLabelColumn())) {
      return false;
    }
    if (!Objects.equals(getEdgesLabelColumn(), other.getEdgesLabelColumn())) {
      return false;
    }
    if (!Objects.equals(getOptimizedFor(), other.getOptimizedFor())) {
      return false;
    }
    if (!Objects.equals(getPartitionWhileLoading(), other.getPartitionWhileLoading())) {
      return false;
    }
    // The four ID settings are compared through the inherited validated getters rather than the
    // raw ones, so the resolved strategies and types are what decide equality.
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
    // There is no password getter here, so the raw entries are compared, and two configs whose
    // passwords differ are unequal.
    if (!Objects.equals(values.get(Field.PASSWORD), other.values.get(Field.PASSWORD))) {
      return false;
    }
    if (!Objects.equals(getKeystoreAlias(), other.getKeystoreAlias())) {
      return false;
    }
    // Neither leftoverValues nor the defaults set is compared, so a value given explicitly and the
    // same value taken as a default count as equal.
    return true;
  }

}
