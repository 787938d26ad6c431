/*
 * Holds the settings for storing a graph as files (base path, partition count and starting index,
 * delimiter, per-kind file extensions and compression scheme) as a map from Field constants to
 * parsed values. Each parse overload turns a JSON stream, a raw map or a Properties object into a
 * ParseResult through ConfigParser or PropertiesConfigParser, then hands its values and its set of
 * default-filled fields to the constructor. That set lets getValuesWithoutDefaults, isEmpty and
 * the JSON output tell given values from filled-in ones, while the typed getters and equals read
 * the full map.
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

import oracle.pgx.common.util.ConfigJsonUtil;
import oracle.pgx.vfs.CompressionScheme;

public class FileGraphStoringConfig extends AbstractFileGraphStoringConfig {

  /**
   * Describes every accepted key: extra key aliases, expected Java type, whether it is required,
   * its default value and the array, path, sensitive and hidden flags exposed through ConfigField.
   */
  public enum Field implements ConfigField {
    /**
     * The folder where graphs will be stored. Can be a local path or a path in a
     * supported remote file system.
     * <p>
     * Optional field.
     */
    BASE_PATH(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, true, false,
        false),
    /**
     * The number of partitions when storing graphs.
     * <p>
     * Optional field.
     * <p>
     * Valid values: integer.
     */
    NUM_PARTITIONS(Collections.emptyList(), Collections.emptyList(), Integer.class, false, 1, false, false, false,
        false),
    /**
     * The delimiter used to separate field values.
     * <p>
     * Optional field.
     * <p>
     * Valid values: single character.
     */
    DELIMITER(Arrays.asList(new String[]{"separator"}), Collections.emptyList(), Character.class, false, null, false,
        false, false, false),
    /**
     * The initial partition index used when storing graphs.
     * <p>
     * Optional field.
     * <p>
     * Valid values: integer.
     */
    INITIAL_PARTITION_INDEX(Collections.emptyList(), Collections.emptyList(), Integer.class, false, 1, false, false,
        false, false),
    /**
     * The file extension for vertex file(s).
     * <p>
     * Optional field.
     * <p>
     * Valid values: string
     */
    VERTEX_EXTENSION(Arrays.asList(new String[]{"extension"}), Collections.emptyList(), String.class, false, "nodes",
        false, false, false, false),
    /**
     * The file extension for edge file(s).
     * <p>
     * Optional field.
     * <p>
     * Valid values: string
     */
    EDGE_EXTENSION(Collections.emptyList(), Collections.emptyList(), String.class, false, "edges", false, false,
        false, false),
    /**
     * The file extension for file(s) containing additional rows (vertices and/or edges).
     * <p>
     * Optional field.
     * <p>
     * Valid values: string
     */
    ROW_EXTENSION(Collections.emptyList(), Collections.emptyList(), String.class, false, "rows", false, false, false,
        false),
    /**
     * The compression scheme used to store files.
     * <p>
     * Optional field.
     */
    COMPRESSION_SCHEME(Collections.emptyList(), Collections.emptyList(), CompressionScheme.class, false,
        CompressionScheme.NONE, false, false, false, false);

    /**
     * Extra keys returned by getKeyAliases; for example DELIMITER lists "separator" and
     * VERTEX_EXTENSION lists "extension", while the other fields list none.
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

    Field(List<String> aliases, List<String> singletonListAliases, Class<?> type,
        boolean required, Object factoryDefaultVal, boolean array, boolean path, boolean sensitive,
        boolean hidden) {
      this.aliases = aliases;
      this.singletonListAliases = singletonListAliases;
      this.type = type;
      this.required = required;
      // The default is resolved once per constant, while the enum is being initialized, by handing
      // the resource name "file.graph.storing.json", this constant and the factory default to
      // AbstractConfig.getDefault; NUM_PARTITIONS, for instance, passes 1 and VERTEX_EXTENSION
      // passes "nodes".
      this.defaultVal = AbstractConfig.getDefault("file.graph.storing.json", this,
          factoryDefaultVal);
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
      return this.type;
    }

    @Override
    public boolean isRequired() {
      return this.required;
    }

    @Override
    public boolean isArray() {
      return this.array;
    }

    @Override
    public boolean isPath() {
      return this.path;
    }

    @Override
    public Object getDefaultVal() {
      return this.defaultVal;
    }

    @JsonValue
    @Override
    public String toKey() {
      // Lower-cases the constant name, so INITIAL_PARTITION_INDEX becomes
      // "initial_partition_index"; @JsonValue makes Jackson write a Field as that string.
      return name().toLowerCase();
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
   * Every parsed value, including ones filled in from defaults; all typed getters read from here.
   */
  private final Map<Field, Object> values;
  /**
   * Fields whose entry in values came from a default rather than from the input.
   */
  private final Set<Field> defaults;
  private final Map<String, Object> leftoverValues;

  public static FileGraphStoringConfig parse(InputStream is, boolean strict, String parentPath)
      throws IOException {
    return parse(ConfigParser.parseRaw(is), strict, parentPath);
  }

  static FileGraphStoringConfig parse(InputStream is, boolean strict, String parentPath,
      boolean parseHiddenValues) throws IOException {
    return parse(ConfigParser.parseRaw(is), strict, parentPath, parseHiddenValues);
  }

  public static FileGraphStoringConfig parse(Map<String, Object> raw, boolean strict,
      String parentPath) {
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
    // The whole raw input map, not only unrecognised keys, is stored as the leftover values.
    return new FileGraphStoringConfig(pr.getValues(), raw, pr.getDefaults());
  }

  static FileGraphStoringConfig parse(Map<String, Object> raw, boolean strict, String parentPath,
      boolean parseHiddenValues) {
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath,
        parseHiddenValues);
    return new FileGraphStoringConfig(pr.getValues(), raw, pr.getDefaults());
  }

  public static FileGraphStoringConfig parse(Properties props, boolean strict) {
    ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
    // Properties input has no raw map, so null is passed and the constructor substitutes an empty
    // map.
    return new FileGraphStoringConfig(pr.getValues(), null, pr.getDefaults());
  }

  public static Field[] getConfigFields() {
    return Field.values();
  }

  protected FileGraphStoringConfig(Map<Field, Object> values, Map<String, Object> leftoverValues,
      Set<Field> defaults) {
    this.values = values;
    // Keeps getLeftoverValues from ever returning null.
    this.leftoverValues =
        leftoverValues == null ? Collections.<String, Object>emptyMap() : leftoverValues;
    this.defaults = defaults;
    // Runs last, once values, leftovers and defaults are all assigned.
    initialize();
  }

  @Override
  public Map<Field, Object> getValues() {
    return this.values;
  }

  public boolean isEmpty() {
    // True when every stored field is in the default set, so nothing was given explicitly.
    return getValuesWithoutDefaults().isEmpty();
  }

  public boolean hasDefaultValue(Field field) {
    return this.defaults.contains(field);
  }

  @JsonValue
  public Map<Field, Object> getValuesWithoutDefaults() {
    // Works on a copy so values is left intact; e.g. values {NUM_PARTITIONS=1, BASE_PATH="/g"}
    // with defaults {NUM_PARTITIONS} yields {BASE_PATH="/g"}. Through @JsonValue this map is also
    // what Jackson writes for the whole config.
    Map<Field, Object> valuesWithoutDefaults = new HashMap<>(values);
    for (Field field : defaults) {
      valuesWithoutDefaults.remove(field);
    }
    return valuesWithoutDefaults;
  }

  public Map<String, Object> getLeftoverValues() {
    return this.leftoverValues;
  }

  @Override
  public String toString() {
    return toString(true);
  }

  /**
   * Convert this configuration to a JSON string.
   *
   * @param hideSensitiveData Whether to hide sensitive information, such as passwords.
   * @return A JSON string
   */
  public String toString(boolean hideSensitiveData) {
    // canSerialize comes from the superclass; when it reports false, the method throws before
    // producing any JSON.
    if (!canSerialize()) {
      throw new UnsupportedOperationException(
          "some objects part of this config cannot be serialized");
    }
    try {
      // Either branch serializes only non-default values: the masked map directly, or this, which
      // Jackson turns into getValuesWithoutDefaults.
      Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
      return ConfigJsonUtil.toJson(configValues);
    } catch (IOException ioe) {
      // The checked IOException is rethrown unchecked so both toString methods keep a plain
      // signature.
      throw new RuntimeException(ioe);
    }
  }

  private final Map<Field, Object> hiddenSensitiveData() {
    Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
    // Walks all stored fields rather than the copy, so a sensitive field holding only a default
    // would still be written, masked. No Field here is marked sensitive, so the result equals
    // getValuesWithoutDefaults.
    for (Field f : this.values.keySet()) {
      if (f.isSensitive()) {
        hiddenValues.put(f, "*******");
      }
    }
    return hiddenValues;
  }

  @Override
  public String getBasePath() {
    // Each getter casts the stored value and returns null when the key is absent; BASE_PATH's
    // factory default is null.
    return (String) values.get(Field.BASE_PATH);
  }

  @Override
  public Integer getNumPartitions() {
    return (Integer) values.get(Field.NUM_PARTITIONS);
  }

  @Override
  public Character getDelimiter() {
    return (Character) values.get(Field.DELIMITER);
  }

  @Override
  public Integer getInitialPartitionIndex() {
    return (Integer) values.get(Field.INITIAL_PARTITION_INDEX);
  }

  @Override
  public String getVertexExtension() {
    return (String) values.get(Field.VERTEX_EXTENSION);
  }

  @Override
  public String getEdgeExtension() {
    return (String) values.get(Field.EDGE_EXTENSION);
  }

  @Override
  public String getRowExtension() {
    return (String) values.get(Field.ROW_EXTENSION);
  }

  @Override
  public CompressionScheme getCompressionScheme() {
    return (CompressionScheme) values.get(Field.COMPRESSION_SCHEME);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    // Requires the exact same runtime class, so an instance of a subclass never equals an instance
    // of this class.
    if (getClass() != obj.getClass()) {
      return false;
    }
    // Only the eight typed values are compared; leftover maps and which fields were defaulted are
    // ignored, so an explicit NUM_PARTITIONS of 1 equals a defaulted one.
    final FileGraphStoringConfig other = (FileGraphStoringConfig) obj;
    if (!Objects.equals(this.getBasePath(), other.getBasePath())) {
      return false;
    }
    if (!Objects.equals(this.getNumPartitions(), other.getNumPartitions())) {
      return false;
    }
    if (!Objects.equals(this.getDelimiter(), other.getDelimiter())) {
      return false;
    }
    if (!Objects.equals(this.getInitialPartitionIndex(), other.getInitialPartitionIndex())) {
      return false;
    }
    if (!Objects.equals(this.getVertexExtension(), other.getVertexExtension())) {
      return false;
    }
    if (!Objects.equals(this.getEdgeExtension(), other.getEdgeExtension())) {
      return false;
    }
    if (!Objects.equals(this.getRowExtension(), other.getRowExtension())) {
      return false;
    }
    if (!Objects.equals(this.getCompressionScheme(), other.getCompressionScheme())) {
      return false;
    }
    return true;
  }

}
