/*
 * Holds a configuration with a required path and name and three Boolean flags, stored as a map
 * from Field constants to values plus the set of fields that took their default. Parsing from a
 * JSON stream, a raw map or Properties goes through ConfigParser or PropertiesConfigParser into
 * the protected constructor. Getters cast map entries, serialization skips defaulted fields, and
 * equality compares the five getter results.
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

public class PreloadGraphConfig extends AbstractPreloadGraphConfig {

  public enum Field implements ConfigField {
    /**
     * PATH and NAME are the only required constants, and PATH is the only one with the path flag
     * set. The three Boolean constants default to true, true and false in declaration order.
     */
    PATH(
      Collections.emptyList(),
      Collections.emptyList(),
      String.class,
      true,
      null,
      false,
      true,
      false,
      false),
    NAME(
      Collections.emptyList(),
      Collections.emptyList(),
      String.class,
      true,
      null,
      false,
      false,
      false,
      false),
    LOAD_AT_SERVER_INITIALIZATION(
      Collections.emptyList(),
      Collections.emptyList(),
      Boolean.class,
      false,
      true,
      false,
      false,
      false,
      false),
    PUBLISH(
      Collections.emptyList(),
      Collections.emptyList(),
      Boolean.class,
      false,
      true,
      false,
      false,
      false,
      false),
    PUBLISH_WITH_SNAPSHOTS(
      Collections.emptyList(),
      Collections.emptyList(),
      Boolean.class,
      false,
      false,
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

    Field(List<String> aliases, List<String> singletonListAliases, Class<?> type, boolean required, Object factoryDefaultVal, boolean array, boolean path, boolean sensitive, boolean hidden) {
      this.aliases = aliases;
      this.singletonListAliases = singletonListAliases;
      this.type = type;
      this.required = required;
      // Defaults are resolved once, at enum initialization, through AbstractConfig.getDefault with
      // the key "preload.graph.json", this constant and its factory default.
      this.defaultVal = AbstractConfig.getDefault("preload.graph.json", this, factoryDefaultVal);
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
     * Serialized and printed as the lower-cased name; for example, LOAD_AT_SERVER_INITIALIZATION
     * becomes "load_at_server_initialization".
     */
    @JsonValue
    @Override
    public String toKey() {
      return name().toLowerCase();
    }

    @Override
    public String toString() {
      return toKey();
    }

    public boolean isSensitive() {
      return sensitive;
    }

    public boolean isHidden() {
      return hidden;
    }
  }

  /**
   * Stream input is first read into a raw map, then handled by the map overload.
   */
  public static PreloadGraphConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
    return parse(ConfigParser.parseRaw(is), strict, parentPath);
  }

  static PreloadGraphConfig parse(InputStream is, boolean strict, String parentPath, boolean parseHiddenValues) throws IOException {
    return parse(ConfigParser.parseRaw(is), strict, parentPath, parseHiddenValues);
  }

  /**
   * The raw map is kept whole as the leftover values, beside the parsed values and the defaults
   * set.
   */
  public static PreloadGraphConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
    return new PreloadGraphConfig(pr.getValues(), raw, pr.getDefaults());
  }

  static PreloadGraphConfig parse(Map<String, Object> raw, boolean strict, String parentPath, boolean parseHiddenValues) {
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath, parseHiddenValues);
    return new PreloadGraphConfig(pr.getValues(), raw, pr.getDefaults());
  }

  /**
   * Properties input has no raw map, so the leftover values become an empty map.
   */
  public static PreloadGraphConfig parse(Properties props, boolean strict) {
    ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
    return new PreloadGraphConfig(pr.getValues(), null, pr.getDefaults());
  }

  public static Field[] getConfigFields() {
    return Field.values();
  }


  private final Map<Field, Object> values;
  private final Set<Field> defaults;
  private final Map<String, Object> leftoverValues;

  /**
   * All fields are set before initialize() runs, so it can read them.
   */
  protected PreloadGraphConfig(Map<Field, Object> values, Map<String, Object> leftoverValues, Set<Field> defaults) {
    this.values = values;
    this.leftoverValues = (leftoverValues == null) ? Collections.emptyMap() : leftoverValues;
    this.defaults = defaults;
    initialize();
  }

  @Override
  public Map<Field, Object> getValues() {
    return values;
  }

  public boolean isEmpty() {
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


  /**
   * Fails with UnsupportedOperationException when canSerialize() is false; an IOException from
   * JSON writing is wrapped in RuntimeException.
   */
  public String toString(boolean hideSensitiveData) {
    if (!canSerialize()) {
      throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
    }

    try {
      Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
      return ConfigJsonUtil.toJson(configValues);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * No constant here is flagged sensitive, so this returns the same entries as
   * getValuesWithoutDefaults().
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

  public String getPath() {
    return (String) values.get(Field.PATH);
  }

  public String getName() {
    return (String) values.get(Field.NAME);
  }

  /**
   * The Boolean getters return the boxed value from the map. A caller unboxing it into boolean
   * throws NullPointerException if the entry is absent.
   */
  public Boolean loadAtServerInitialization() {
    return (Boolean) values.get(Field.LOAD_AT_SERVER_INITIALIZATION);
  }

  /**
   * isPublish and isPublishWithSnapshots override AbstractPreloadGraphConfig methods, so shared
   * code reaches these flags through that type.
   */
  @Override
  public Boolean isPublish() {
    return (Boolean) values.get(Field.PUBLISH);
  }

  @Override
  public Boolean isPublishWithSnapshots() {
    return (Boolean) values.get(Field.PUBLISH_WITH_SNAPSHOTS);
  }

  /**
   * Compares path, name and the three flags with Objects.equals; the defaults set and leftover
   * values are ignored.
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
    final PreloadGraphConfig other = (PreloadGraphConfig) obj;
    if (!Objects.equals(this.getPath(), other.getPath())) {
      return false;
    }
    if (!Objects.equals(this.getName(), other.getName())) {
      return false;
    }
    if (!Objects.equals(this.loadAtServerInitialization(), other.loadAtServerInitialization())) {
      return false;
    }
    if (!Objects.equals(this.isPublish(), other.isPublish())) {
      return false;
    }
    if (!Objects.equals(this.isPublishWithSnapshots(), other.isPublishWithSnapshots())) {
      return false;
    }
    return true;
  }
}
