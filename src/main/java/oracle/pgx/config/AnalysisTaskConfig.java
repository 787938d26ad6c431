/*
 * Holds the three settings of an analysis task (weight, priority and maximum threads), parsed from
 * JSON, a raw map or Java properties. Each parse path runs ConfigParser or PropertiesConfigParser
 * over Field.values() and passes the resulting values, the set of fields that fell back to
 * defaults, and any raw map to the constructor. Defaults stay inside values but are tracked
 * separately, so getValuesWithoutDefaults(), isEmpty() and JSON output show only explicitly set
 * entries. toString serializes to JSON and masks sensitive fields unless told otherwise.
 */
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
 * Configuration of an analysis task; see {@link AnalysisTaskConfig.Field} for its parameters.
 */
public class AnalysisTaskConfig extends AbstractConfig {

  /**
   * Each constant lists its key aliases, value type, required flag, factory default and the array,
   * path, sensitive and hidden flags that the parsers read.
   */
  public enum Field implements ConfigField {
    WEIGHT(
        Collections.emptyList(),
        Collections.emptyList(),
        Integer.class,
        true,
        null,
        false,
        false,
        false,
        false),
    PRIORITY(
        Collections.emptyList(),
        Collections.emptyList(),
        TaskPriority.class,
        true,
        null,
        false,
        false,
        false,
        false),
    MAX_THREADS(
        Collections.emptyList(),
        Collections.emptyList(),
        Integer.class,
        true,
        null,
        false,
        false,
        false,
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
      // The default is resolved once, when the enum initializes, through AbstractConfig.getDefault
      // with the "analysis.task.json" resource and the factory default given here.
      this.defaultVal = AbstractConfig.getDefault("analysis.task.json", this, factoryDefaultVal);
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
      // The JSON key is the lowercase constant name; for example MAX_THREADS becomes
      // "max_threads".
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
   * Parses a JSON configuration file.
   *
   * @param is
   *          the input stream to the JSON configuration file
   * @return the configuration
   */
  public static AnalysisTaskConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
    // Reads the stream into a raw map and then delegates to the map overload.
    return parse(ConfigParser.parseRaw(is), strict, parentPath);
  }

  static AnalysisTaskConfig parse(InputStream is, boolean strict, String parentPath, boolean parseHiddenValues)
      throws IOException {
    return parse(ConfigParser.parseRaw(is), strict, parentPath, parseHiddenValues);
  }

  /**
   * Parses the raw values of a JSON-based configuration file.
   *
   * @param raw
   *          raw "parsed" configuration that resulted from parsing a JSON file containing a config
   * @return the configuration
   */
  public static AnalysisTaskConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
    // The raw map is kept as the leftover values.
    return new AnalysisTaskConfig(pr.getValues(), raw, pr.getDefaults());
  }

  static AnalysisTaskConfig parse(
      Map<String, Object> raw,
      boolean strict,
      String parentPath,
      boolean parseHiddenValues) {
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath, parseHiddenValues);
    return new AnalysisTaskConfig(pr.getValues(), raw, pr.getDefaults());
  }

  /**
   * Parses properties defined within a properties file.
   *
   * @param props
   *          the properties file
   * @return the configuration object
   */
  public static AnalysisTaskConfig parse(Properties props, boolean strict) {
    ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
    // Properties input has no raw map, so the constructor replaces null with an empty map of
    // leftovers.
    return new AnalysisTaskConfig(pr.getValues(), null, pr.getDefaults());
  }

  public static Field[] getConfigFields() {
    return Field.values();
  }

  private final Map<Field, Object> values;
  private final Set<Field> defaults;
  private final Map<String, Object> leftoverValues;

  protected AnalysisTaskConfig(Map<Field, Object> values, Map<String, Object> leftoverValues, Set<Field> defaults) {
    this.values = values;
    this.leftoverValues = leftoverValues == null ? Collections.emptyMap() : leftoverValues;
    this.defaults = defaults;
    // initialize() runs only after all three fields are assigned.
    initialize();
  }

  @Override
  public Map<Field, Object> getValues() {
    return values;
  }

  public boolean isEmpty() {
    // True when every value came from a default.
    return getValuesWithoutDefaults().isEmpty();
  }

  public boolean hasDefaultValue(Field field) {
    return defaults.contains(field);
  }

  /**
   * Jackson serializes the config as this map, so JSON output leaves out defaulted fields.
   */
  @JsonValue
  public Map<Field, Object> getValuesWithoutDefaults() {
    // Works on a copy so that the stored values map is not changed.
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
    // Fails before any JSON is written if some value cannot be serialized.
    if (!canSerialize()) {
      throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
    }
    try {
      // When masking is requested, a map with masked values is serialized instead of the config
      // itself.
      Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
      return ConfigJsonUtil.toJson(configValues);
    } catch (IOException e) {
      // The IOException is wrapped so that toString needs no checked exception.
      throw new RuntimeException(e);
    }
  }

  private final Map<Field, Object> hiddenSensitiveData() {
    Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
    for (Field f : values.keySet()) {
      if (f.isSensitive()) {
        hiddenValues.put(f, "*******");
      }
    }
    return hiddenValues;
  }

  public Integer getWeight() {
    return (Integer) values.get(Field.WEIGHT);
  }

  public TaskPriority getPriority() {
    return (TaskPriority) values.get(Field.PRIORITY);
  }

  public Integer getMaxThreads() {
    return (Integer) values.get(Field.MAX_THREADS);
  }

  @Override
  public boolean equals(Object obj) {
    // Equality compares only weight, priority and max threads; leftovers and the set of defaults
    // are ignored.
    if (obj == null) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final AnalysisTaskConfig other = (AnalysisTaskConfig) obj;
    if (!Objects.equals(getWeight(), other.getWeight())) {
      return false;
    }
    if (!Objects.equals(getPriority(), other.getPriority())) {
      return false;
    }
    if (!Objects.equals(getMaxThreads(), other.getMaxThreads())) {
      return false;
    }
    return true;
  }
}
