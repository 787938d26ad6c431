/*
 * Holds a parsed set of redaction settings as a map from Field constants to values, together with
 * the set of fields that took their default and the raw input map. The static parse overloads turn
 * a JSON stream, an already-read map or a Properties object into that form through ConfigParser or
 * PropertiesConfigParser, then hand the result to the protected constructor. Typed getters read
 * the map by constant and cast the value. Serialization writes only the values whose field is not
 * in the defaults set, and equality compares the eleven getter results.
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

public class PgxRedactionRulesConfig extends AbstractConfig {

  /**
   * Each constant passes, in order: key aliases, singleton-list aliases, value type, required,
   * factory default, array, path, sensitive and hidden. Here no constant is required, sensitive or
   * hidden, and list-valued constants such as REDACTION_RULES are flagged as arrays with an empty
   * list as factory default.
   */
  public enum Field implements ConfigField {
    REDACTION_RULES(
      Collections.emptyList(),
      Collections.emptyList(),
        PgxRedactionRuleConfig.class,
      false,
      Collections.emptyList(),
      true,
      false,
      false,
      false),
    WITH_VISIBLE_PROPERTIES(
      Collections.emptyList(),
      Collections.emptyList(),
        String.class,
      false,
      Collections.emptyList(),
      true,
      false,
      false,
      false),
    LABEL(
      Collections.emptyList(),
      Collections.emptyList(),
        String.class,
      false,
      null,
      false,
      false,
      false,
      false),
    PROPERTIES(
      Collections.emptyList(),
      Collections.emptyList(),
        String.class,
      false,
      Collections.emptyList(),
      true,
      false,
      false,
      false),
    /**
     * The factory default is the string "true", not a Boolean, because the declared type is
     * String.class.
     */
    RULE_TRIGGER(
      Collections.emptyList(),
      Collections.emptyList(),
        String.class,
      false,
      "true",
      false,
      false,
      false,
      false),
    RULE_NAME(
      Collections.emptyList(),
      Collections.emptyList(),
        String.class,
      false,
      null,
      false,
      false,
      false,
      false),
    REDACT_VERTEX(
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
     * Unlike the other object-typed constants, this one is not an array, and its factory default
     * is an empty map rather than an empty list.
     */
    SHOW_FRONTIER_VERTEX(
      Collections.emptyList(),
      Collections.emptyList(),
        FrontierRedactedVerticesConfig.class,
      false,
      Collections.emptyMap(),
      false,
      false,
      false,
      false),
    REDACT_EDGE(
      Collections.emptyList(),
      Collections.emptyList(),
        String.class,
      false,
      null,
      false,
      false,
      false,
      false),
    REDACT_VERTEX_PROPERTIES(
      Collections.emptyList(),
      Collections.emptyList(),
        PropertiesRedactionRuleConfig.class,
      false,
      Collections.emptyList(),
      true,
      false,
      false,
      false),
    REDACT_EDGE_PROPERTIES(
      Collections.emptyList(),
      Collections.emptyList(),
        PropertiesRedactionRuleConfig.class,
      false,
      Collections.emptyList(),
      true,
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
      // The stored default is whatever AbstractConfig.getDefault returns for the key
      // "pgx.redaction.rules.json", this constant and the factory default. It is computed once,
      // when the enum class is initialized.
      this.defaultVal = AbstractConfig.getDefault("pgx.redaction.rules.json", this, factoryDefaultVal);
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
     * Jackson writes a constant as its lower-cased name, so REDACT_VERTEX_PROPERTIES becomes the
     * key "redact_vertex_properties". toString returns the same text, so printed maps show those
     * keys too.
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
   * Reads the stream into a raw map with ConfigParser.parseRaw and delegates to the map overload;
   * I/O failures propagate as IOException.
   */
  public static PgxRedactionRulesConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
    return parse(ConfigParser.parseRaw(is), strict, parentPath);
  }

  /**
   * Package-private variant that also forwards parseHiddenValues to ConfigParser.parse.
   */
  static PgxRedactionRulesConfig parse(InputStream is, boolean strict, String parentPath, boolean parseHiddenValues) throws IOException {
    return parse(ConfigParser.parseRaw(is), strict, parentPath, parseHiddenValues);
  }

  /**
   * The whole raw map, not only unrecognised keys, is kept as the new config's leftover values,
   * alongside the parsed values and the defaults set.
   */
  public static PgxRedactionRulesConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
    return new PgxRedactionRulesConfig(pr.getValues(), raw, pr.getDefaults());
  }

  static PgxRedactionRulesConfig parse(Map<String, Object> raw, boolean strict, String parentPath, boolean parseHiddenValues) {
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath, parseHiddenValues);
    return new PgxRedactionRulesConfig(pr.getValues(), raw, pr.getDefaults());
  }

  /**
   * Properties input has no raw map, so null is passed and the constructor substitutes an empty
   * map for the leftover values.
   */
  public static PgxRedactionRulesConfig parse(Properties props, boolean strict) {
    ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
    return new PgxRedactionRulesConfig(pr.getValues(), null, pr.getDefaults());
  }

  public static Field[] getConfigFields() {
    return Field.values();
  }


  private final Map<Field, Object> values;
  private final Set<Field> defaults;
  private final Map<String, Object> leftoverValues;

  /**
   * All three fields are assigned before initialize() runs, so anything it reads from this object
   * is already set. A null leftover map becomes an immutable empty map.
   */
  protected PgxRedactionRulesConfig(Map<Field, Object> values, Map<String, Object> leftoverValues, Set<Field> defaults) {
    this.values = values;
    this.leftoverValues = (leftoverValues == null) ? Collections.emptyMap() : leftoverValues;
    this.defaults = defaults;
    initialize();
  }

  @Override
  public Map<Field, Object> getValues() {
    return values;
  }

  /**
   * True when every entry in the values map belongs to a field in the defaults set, including when
   * the map is empty.
   */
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
   * Masks sensitive fields on a copy of the defaults-free map. The loop walks the full values key
   * set, so a sensitive field holding a default would reappear as the mask. No constant in this
   * enum is flagged sensitive, so here the result equals getValuesWithoutDefaults().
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

  /**
   * The list getters cast without a check. Only the List type itself is checked at the cast, so a
   * wrong element type fails later, where an element is used.
   */
  public List<PgxRedactionRuleConfig> getRedactionRules() {
    return (List<PgxRedactionRuleConfig>) values.get(Field.REDACTION_RULES);
  }

  public List<String> getWithVisibleProperties() {
    return (List<String>) values.get(Field.WITH_VISIBLE_PROPERTIES);
  }

  public String getLabel() {
    return (String) values.get(Field.LABEL);
  }

  public List<String> getProperties() {
    return (List<String>) values.get(Field.PROPERTIES);
  }

  public String getRuleTrigger() {
    return (String) values.get(Field.RULE_TRIGGER);
  }

  public String getRuleName() {
    return (String) values.get(Field.RULE_NAME);
  }

  public String getRedactVertex() {
    return (String) values.get(Field.REDACT_VERTEX);
  }

  public FrontierRedactedVerticesConfig getShowFrontierVertex() {
    return (FrontierRedactedVerticesConfig) values.get(Field.SHOW_FRONTIER_VERTEX);
  }

  public String getRedactEdge() {
    return (String) values.get(Field.REDACT_EDGE);
  }

  public List<PropertiesRedactionRuleConfig> getRedactVertexProperties() {
    return (List<PropertiesRedactionRuleConfig>) values.get(Field.REDACT_VERTEX_PROPERTIES);
  }

  public List<PropertiesRedactionRuleConfig> getRedactEdgeProperties() {
    return (List<PropertiesRedactionRuleConfig>) values.get(Field.REDACT_EDGE_PROPERTIES);
  }

  /**
   * Compares the eleven getter results with Objects.equals in enum order. The defaults set and
   * leftover values play no part, so two configs with equal values are equal even if only one got
   * them by default.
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
    final PgxRedactionRulesConfig other = (PgxRedactionRulesConfig) obj;
    if (!Objects.equals(this.getRedactionRules(), other.getRedactionRules())) {
      return false;
    }
    if (!Objects.equals(this.getWithVisibleProperties(), other.getWithVisibleProperties())) {
      return false;
    }
    if (!Objects.equals(this.getLabel(), other.getLabel())) {
      return false;
    }
    if (!Objects.equals(this.getProperties(), other.getProperties())) {
      return false;
    }
    if (!Objects.equals(this.getRuleTrigger(), other.getRuleTrigger())) {
      return false;
    }
    if (!Objects.equals(this.getRuleName(), other.getRuleName())) {
      return false;
    }
    if (!Objects.equals(this.getRedactVertex(), other.getRedactVertex())) {
      return false;
    }
    if (!Objects.equals(this.getShowFrontierVertex(), other.getShowFrontierVertex())) {
      return false;
    }
    if (!Objects.equals(this.getRedactEdge(), other.getRedactEdge())) {
      return false;
    }
    if (!Objects.equals(this.getRedactVertexProperties(), other.getRedactVertexProperties())) {
      return false;
    }
    if (!Objects.equals(this.getRedactEdgeProperties(), other.getRedactEdgeProperties())) {
      return false;
    }
    return true;
  }
}
