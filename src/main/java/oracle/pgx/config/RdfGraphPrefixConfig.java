/*
 * Holds one namespace prefix setting, a prefix name and the namespace value it stands for, parsed
 * from a JSON stream, a raw map or Java properties. The nested Field enum describes the two
 * required String fields, and ConfigParser or PropertiesConfigParser turn the input into a field
 * map plus the set of fields left at their defaults, which the protected constructor stores.
 * Equality and hashing look only at the prefix and value. toString writes the non-default values
 * as JSON through ConfigJsonUtil.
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

public class RdfGraphPrefixConfig extends AbstractConfig {
  private final Map<Field, Object> values;
  private final Set<Field> defaults;
  /**
   * Holds the raw map handed to parse; for properties input it is an empty map.
   */
  private final Map<String, Object> leftoverValues;

  /**
   * Both fields are required Strings with a null factory default and no aliases, and neither is an
   * array, path, sensitive or hidden.
   */
  public enum Field implements ConfigField {

    PREFIX(Collections.emptyList(), Collections.emptyList(), String.class, true, null, false, false, false, false),
    VALUE(Collections.emptyList(), Collections.emptyList(), String.class, true, null, false, false, false, false),
    ;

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
      // The default is resolved by getDefault under the name rdf.graph.prefix.json, with the
      // factory default passed along.
      this.defaultVal = getDefault("rdf.graph.prefix.json", this, factoryDefaultVal);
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
      // The key is the lower-case constant name, so PREFIX maps to "prefix"; through @JsonValue
      // this is also how a field is written as JSON.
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

  public static RdfGraphPrefixConfig parse(InputStream is, boolean strict, String parentPath)
      throws IOException {
    // Reads the stream into a raw map first and then uses the map overload, so stream and map
    // input share one parsing path.
    return parse(ConfigParser.parseRaw(is), strict, parentPath);
  }

  static RdfGraphPrefixConfig parse(InputStream is, boolean strict, String parentPath,
      boolean parseHiddenValues) throws IOException {
    return parse(ConfigParser.parseRaw(is), strict, parentPath, parseHiddenValues);
  }

  public static RdfGraphPrefixConfig parse(Map<String, Object> raw, boolean strict,
      String parentPath) {
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
    return new RdfGraphPrefixConfig(pr.getValues(), raw, pr.getDefaults());
  }

  static RdfGraphPrefixConfig parse(Map<String, Object> raw, boolean strict, String parentPath,
      boolean parseHiddenValues) {
    ParseResult<Field> pr =
        ConfigParser.parse(raw, Field.values(), strict, parentPath, parseHiddenValues);
    return new RdfGraphPrefixConfig(pr.getValues(), raw, pr.getDefaults());
  }

  public static RdfGraphPrefixConfig parse(Properties props, boolean strict) {
    ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
    // Properties carry no raw map, so null goes in and the constructor turns it into an empty map.
    return new RdfGraphPrefixConfig(pr.getValues(), null, pr.getDefaults());
  }

  public static Field[] getConfigFields() {
    return Field.values();
  }

  protected RdfGraphPrefixConfig(Map<Field, Object> values, Map<String, Object> leftoverValues,
      Set<Field> defaults) {
    this.values = values;
    this.leftoverValues = leftoverValues == null ? Collections.emptyMap() : leftoverValues;
    this.defaults = defaults;
    initialize();
  }

  @Override
  public Map<Field, Object> getValues() {
    return values;
  }

  /**
   * @return true if and only if this configuration doesn't contain any non-default values
   */
  public boolean isEmpty() {
    // A config whose fields all hold defaults, or that holds no values at all, counts as empty.
    return getValuesWithoutDefaults().isEmpty();
  }

  /**
   * @param field field
   *
   * @return <code>true</code>, if the given field holds its default value
   */
  public boolean hasDefaultValue(Field field) {
    return defaults.contains(field);
  }

  /**
   * Returns a map of all configured values with default values (as in
   * {@link #hasDefaultValue}) removed.
   *
   * @return all non-default configured values
   */
  @JsonValue
  public Map<Field, Object> getValuesWithoutDefaults() {
    // Works on a copy, so removing the defaults never changes the stored values.
    final Map<Field, Object> valuesWithoutDefaults = new HashMap<>(values);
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
    // canSerialize comes from the superclass and guards the JSON step; when it fails nothing is
    // written.
    if (!canSerialize()) {
      throw new UnsupportedOperationException(
          "some objects part of this config cannot be serialized");
    }
    try {
      // With hiding on, the masked map is serialized instead of the config, which @JsonValue would
      // reduce to its non-default values anyway.
      final Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
      return ConfigJsonUtil.toJson(configValues);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  private final Map<Field, Object> hiddenSensitiveData() {
    final Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
    // The loop walks every stored field, so a sensitive field is masked even when it holds its
    // default; neither field here is sensitive, so the result equals the non-default values.
    for (final Field f : values.keySet()) {
      if (f.isSensitive()) {
        hiddenValues.put(f, "*******");
      }
    }
    return hiddenValues;
  }

  /**
   * @return the prefix
   */
  public String getPrefix() {
    return (String) values.get(Field.PREFIX);
  }

  /**
   * @return the value
   */
  public String getValue() {
    return (String) values.get(Field.VALUE);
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

    final RdfGraphPrefixConfig other = (RdfGraphPrefixConfig) obj;

    // leftoverValues and the default set play no part in the comparison, matching hashCode, which
    // hashes the same two values.
    if (!Objects.equals(getPrefix(), other.getPrefix())) {
      return false;
    }

    if (!Objects.equals(getValue(), other.getValue())) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return Objects.hash(getPrefix(), getValue());
  }
}
