/*
 * Holds the configuration of one foreign key column (its required name and the optional node table
 * it references) as a map from Field constants to parsed values. The parse overloads run JSON
 * streams, raw maps or Properties through ConfigParser or PropertiesConfigParser and pass the
 * resulting values and default-filled fields to the constructor. The getters read the full map,
 * while getValuesWithoutDefaults drives isEmpty, the JSON output and copying into a builder.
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

public class ForeignKeyColumnConfig extends AbstractForeignKeyColumnConfig {

  /**
   * Two keys: NAME is the only one marked required, REFERENCES is optional; both have a null
   * factory default, no aliases and all other flags false.
   */
  public enum Field implements ConfigField {
    /**
     * the name of the foreign key column
     * <p>
     * Required field.
     * <p>
     * Valid values: string.
     */
    NAME(Collections.emptyList(), Collections.emptyList(), String.class, true, null, false, false, false, false),
    /**
     * the node table that is referenced
     * <p>
     * Optional field.
     * <p>
     * Valid values: string.
     */
    REFERENCES(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, false,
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

    Field(List<String> aliases, List<String> singletonListAliases, Class<?> type,
        boolean required, Object factoryDefaultVal, boolean array, boolean path, boolean sensitive,
        boolean hidden) {
      this.aliases = aliases;
      this.singletonListAliases = singletonListAliases;
      this.type = type;
      this.required = required;
      // Each default is looked up under the resource name "foreign.key.column.json" while the enum
      // initializes, with null passed as the factory default for both fields.
      this.defaultVal = AbstractConfig.getDefault("foreign.key.column.json", this,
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
      // NAME serializes as "name" and REFERENCES as "references" because @JsonValue uses this
      // lower-cased name.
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

  private final Map<Field, Object> values;
  private final Set<Field> defaults;
  private final Map<String, Object> leftoverValues;

  public static ForeignKeyColumnConfig parse(InputStream is, boolean strict, String parentPath)
      throws IOException {
    return parse(ConfigParser.parseRaw(is), strict, parentPath);
  }

  static ForeignKeyColumnConfig parse(InputStream is, boolean strict, String parentPath,
      boolean parseHiddenValues) throws IOException {
    return parse(ConfigParser.parseRaw(is), strict, parentPath, parseHiddenValues);
  }

  public static ForeignKeyColumnConfig parse(Map<String, Object> raw, boolean strict,
      String parentPath) {
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
    // The complete raw map is kept as the leftover values.
    return new ForeignKeyColumnConfig(pr.getValues(), raw, pr.getDefaults());
  }

  static ForeignKeyColumnConfig parse(Map<String, Object> raw, boolean strict, String parentPath,
      boolean parseHiddenValues) {
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath,
        parseHiddenValues);
    return new ForeignKeyColumnConfig(pr.getValues(), raw, pr.getDefaults());
  }

  public static ForeignKeyColumnConfig parse(Properties props, boolean strict) {
    ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
    // Properties carry no raw map, so null is passed and replaced by an empty map in the
    // constructor.
    return new ForeignKeyColumnConfig(pr.getValues(), null, pr.getDefaults());
  }

  public static Field[] getConfigFields() {
    return Field.values();
  }

  protected ForeignKeyColumnConfig(Map<Field, Object> values, Map<String, Object> leftoverValues,
      Set<Field> defaults) {
    this.values = values;
    this.leftoverValues =
        leftoverValues == null ? Collections.<String, Object>emptyMap() : leftoverValues;
    this.defaults = defaults;
    initialize();
  }

  @Override
  public Map<Field, Object> getValues() {
    return this.values;
  }

  public boolean isEmpty() {
    // True only when every stored field came from a default.
    return getValuesWithoutDefaults().isEmpty();
  }

  public boolean hasDefaultValue(Field field) {
    return this.defaults.contains(field);
  }

  @JsonValue
  public Map<Field, Object> getValuesWithoutDefaults() {
    // Copies values before removing defaulted fields; e.g. values {NAME="id", REFERENCES=null}
    // with defaults {REFERENCES} gives {NAME="id"}.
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
    if (!canSerialize()) {
      throw new UnsupportedOperationException(
          "some objects part of this config cannot be serialized");
    }
    try {
      // With hiding off, this is serialized, which Jackson reduces to getValuesWithoutDefaults
      // through @JsonValue.
      Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
      return ConfigJsonUtil.toJson(configValues);
    } catch (IOException ioe) {
      throw new RuntimeException(ioe);
    }
  }

  private final Map<Field, Object> hiddenSensitiveData() {
    Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
    // Neither field is sensitive, so no entry is masked and the output matches the non-default
    // values.
    for (Field f : this.values.keySet()) {
      if (f.isSensitive()) {
        hiddenValues.put(f, "*******");
      }
    }
    return hiddenValues;
  }

  @Override
  public String getName() {
    // Returns null when the name key is absent from values.
    return (String) values.get(Field.NAME);
  }

  @Override
  public String getReferences() {
    return (String) values.get(Field.REFERENCES);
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
    // Equality rests only on name and references; leftovers and the default set are not compared.
    final ForeignKeyColumnConfig other = (ForeignKeyColumnConfig) obj;
    if (!Objects.equals(this.getName(), other.getName())) {
      return false;
    }
    if (!Objects.equals(this.getReferences(), other.getReferences())) {
      return false;
    }
    return true;
  }

}
