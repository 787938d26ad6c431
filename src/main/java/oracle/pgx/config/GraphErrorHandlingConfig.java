/*
 * Holds the settings that decide how graph loading reacts to problems: unknown property keys,
 * property conversion failures, parsing issues, type mismatches, vector length mismatches, missing
 * vertices and duplicate entity ids, plus two switches that turn vertex and edge id duplicate
 * checks on or off. The Field enum describes each key's type and default. The parse methods turn a
 * JSON stream, a raw map or Properties into a ParseResult, whose values and defaulted-field set go
 * to the constructor. Getters read the shared values map, while JSON output and toString leave out
 * every field that was filled from a default.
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
 * Stores configuration regarding the error handling during graph load.
 */

public class GraphErrorHandlingConfig extends AbstractConfig {

  /**
   * Each constant passes, in order: aliases, singleton-list aliases, value type, required, factory
   * default, array, path, sensitive and hidden. Every constant here has no aliases, is optional,
   * and has all four flags false.
   */
  public enum Field implements ConfigField {

    ON_MISSED_PROP_KEY(
        Collections.emptyList(),
        Collections.emptyList(),
        OnMismatch.class,
        false,
        OnMismatch.LOG_WARN_ONCE,
        false,
        false,
        false,
        false),

    ON_PROP_CONVERSION(
        Collections.emptyList(),
        Collections.emptyList(),
        OnMismatch.class,
        false,
        OnMismatch.LOG_WARN_ONCE,
        false,
        false,
        false,
        false),

    ON_PARSING_ISSUE(
        Collections.emptyList(),
        Collections.emptyList(),
        OnMismatch.class,
        false,
        OnMismatch.ERROR,
        false,
        false,
        false,
        false),

    ON_TYPE_MISMATCH(
        Collections.emptyList(),
        Collections.emptyList(),
        OnMismatch.class,
        false,
        OnMismatch.ERROR,
        false,
        false,
        false,
        false),

    ON_VECTOR_LENGTH_MISMATCH(
        Collections.emptyList(),
        Collections.emptyList(),
        OnMismatch.class,
        false,
        OnMismatch.ERROR,
        false,
        false,
        false,
        false),

    ON_MISSING_VERTEX(
        Collections.emptyList(),
        Collections.emptyList(),
        OnMissingVertex.class,
        false,
        OnMissingVertex.ERROR,
        false,
        false,
        false,
        false),

    ON_DUPLICATE_ENTITY_ID(
        Collections.emptyList(),
        Collections.emptyList(),
        OnMismatch.class,
        false,
        OnMismatch.ERROR,
        false,
        false,
        false,
        false),

    ENABLE_VERTEX_ID_DUPLICATE_CHECK(
        Collections.emptyList(),
        Collections.emptyList(),
        Boolean.class,
        false,
        true,
        false,
        false,
        false,
        false),

    ENABLE_EDGE_ID_DUPLICATE_CHECK(
        Collections.emptyList(),
        Collections.emptyList(),
        Boolean.class,
        false,
        true,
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

    Field(List<String> aliases, List<String> singletonListAliases, Class<?> type,
        boolean required, Object factoryDefaultVal, boolean array, boolean path, boolean sensitive,
        boolean hidden) {
      this.aliases = aliases;
      this.singletonListAliases = singletonListAliases;
      this.type = type;
      this.required = required;
      // The literal default is passed to AbstractConfig.getDefault with the name
      // graph.error.handling.json, and that call's result becomes what getDefaultVal returns.
      this.defaultVal = AbstractConfig.getDefault("graph.error.handling.json", this, factoryDefaultVal);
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

    @JsonValue
    @Override
    public String toKey() {
      // The key is the lower-cased constant name, so ON_MISSED_PROP_KEY becomes
      // on_missed_prop_key; @JsonValue makes Jackson write the constant as this string.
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
   * Holds every parsed value, including those that came from defaults.
   */
  private final Map<Field, Object> values;
  /**
   * Records which fields were filled from defaults rather than given in the input; used to strip
   * them for isEmpty and serialization.
   */
  private final Set<Field> defaults;
  /**
   * The whole raw input map given to the map-based parse methods, or an empty map when parsing
   * Properties.
   */
  private final Map<String, Object> leftoverValues;

  public static GraphErrorHandlingConfig parse(
      InputStream is, boolean strict, String parentPath) throws IOException {
    // The stream is read into a raw map first, so stream and map input share one parsing path.
    return parse(ConfigParser.parseRaw(is), strict, parentPath);
  }

  static GraphErrorHandlingConfig parse(InputStream is, boolean strict,
      String parentPath, boolean parseHiddenValues) throws IOException {
    // Same as the public stream overload but forwards parseHiddenValues to the map parser.
    return parse(ConfigParser.parseRaw(is), strict, parentPath, parseHiddenValues);
  }

  public static GraphErrorHandlingConfig parse(Map<String, Object> raw, boolean strict,
      String parentPath) {
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
    // The raw map itself is kept as the leftover values.
    return new GraphErrorHandlingConfig(pr.getValues(), raw, pr.getDefaults());
  }

  static GraphErrorHandlingConfig parse(Map<String, Object> raw, boolean strict,
      String parentPath, boolean parseHiddenValues) {
    ParseResult<Field> pr =
        ConfigParser.parse(raw, Field.values(), strict, parentPath, parseHiddenValues);
    return new GraphErrorHandlingConfig(pr.getValues(), raw, pr.getDefaults());
  }

  public static GraphErrorHandlingConfig parse(Properties props, boolean strict) {
    ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
    // Properties input has no raw map, so null is passed and the constructor swaps it for an empty
    // map.
    return new GraphErrorHandlingConfig(pr.getValues(), null, pr.getDefaults());
  }

  public static Field[] getConfigFields() {
    return Field.values();
  }

  protected GraphErrorHandlingConfig(Map<Field, Object> values, Map<String, Object> leftoverValues,
      Set<Field> defaults) {
    this.values = values;
    // Replacing null with an empty map means getLeftoverValues never returns null.
    this.leftoverValues = leftoverValues == null ? Collections.emptyMap() : leftoverValues;
    this.defaults = defaults;
    // Called last, after values, leftoverValues and defaults are all assigned.
    initialize();
  }

  @Override
  public Map<Field, Object> getValues() {
    return this.values;
  }

  public boolean isEmpty() {
    // True when nothing was set explicitly; for example, if the input named no keys, every field
    // is in defaults and the stripped map is empty.
    return getValuesWithoutDefaults().isEmpty();
  }

  public boolean hasDefaultValue(Field field) {
    return defaults.contains(field);
  }

  /**
   * Jackson serializes the config as this map, so only explicitly given keys appear; if only
   * on_missing_vertex was set, the JSON holds that one entry. Working on a copy leaves the values
   * map unchanged.
   */
  @JsonValue
  public Map<Field, Object> getValuesWithoutDefaults() {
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
    // canSerialize is checked first, so toString throws UnsupportedOperationException instead of
    // producing partial JSON.
    if (!canSerialize()) {
      throw new UnsupportedOperationException(
          "some objects part of this config cannot be serialized");
    }
    try {
      // Without masking, this object is serialized, which through the @JsonValue method yields the
      // same default-free map.
      Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
      return ConfigJsonUtil.toJson(configValues);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  private final Map<Field, Object> hiddenSensitiveData() {
    Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
    // Loops over all values rather than the copy, so a sensitive field that was defaulted would be
    // added back as masked text. Every Field constant here passes false for sensitive, so nothing
    // is masked.
    for (Field f : values.keySet()) {
      if (f.isSensitive()) {
        hiddenValues.put(f, "*******");
      }
    }
    return hiddenValues;
  }

  public OnMismatch getOnMissedPropKey() {
    // Like the other getters, returns whatever the parser stored for the key, whether given or
    // defaulted, cast to the field's declared type.
    return (OnMismatch) values.get(Field.ON_MISSED_PROP_KEY);
  }

  public OnMismatch getOnPropConversion() {
    return (OnMismatch) values.get(Field.ON_PROP_CONVERSION);
  }

  public OnMismatch getOnParsingIssue() {
    return (OnMismatch) values.get(Field.ON_PARSING_ISSUE);
  }

  public OnMismatch getOnTypeMismatch() {
    return (OnMismatch) values.get(Field.ON_TYPE_MISMATCH);
  }

  public OnMismatch getOnVectorLengthMismatch() {
    return (OnMismatch) values.get(Field.ON_VECTOR_LENGTH_MISMATCH);
  }

  public OnMissingVertex getOnMissingVertex() {
    return (OnMissingVertex) values.get(Field.ON_MISSING_VERTEX);
  }

  public OnMismatch getOnDuplicateEntityId() {
    return (OnMismatch) values.get(Field.ON_DUPLICATE_ENTITY_ID);
  }

  /**
   * Returns the boxed value stored by the parser, true unless the resolved default or the input
   * says otherwise.
   */
  public Boolean isEnableVertexIdDuplicateCheck() {
    return (Boolean) values.get(Field.ENABLE_VERTEX_ID_DUPLICATE_CHECK);
  }

  public Boolean isEnableEdgeIdDuplicateCheck() {
    return (Boolean) values.get(Field.ENABLE_EDGE_ID_DUPLICATE_CHECK);
  }

  /**
   * Equality compares only the nine resolved settings through the getters, so two configs are
   * equal when one gives a value explicitly and the other gets the same value from defaults;
   * leftoverValues and the defaults set are ignored.
   */
  @Override
  public boolean equals(final Object obj) {
    if (obj == null) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    // Exact class comparison means an instance of a subclass never equals an instance of this
    // class.
    if (getClass() != obj.getClass()) {
      return false;
    }
    final GraphErrorHandlingConfig other = (GraphErrorHandlingConfig) obj;
    if (!Objects.equals(getOnMissedPropKey(), other.getOnMissedPropKey())) {
      return false;
    }
    if (!Objects.equals(getOnPropConversion(), other.getOnPropConversion())) {
      return false;
    }
    if (!Objects.equals(getOnParsingIssue(), other.getOnParsingIssue())) {
      return false;
    }
    if (!Objects.equals(getOnTypeMismatch(), other.getOnTypeMismatch())) {
      return false;
    }
    if (!Objects.equals(getOnVectorLengthMismatch(), other.getOnVectorLengthMismatch())) {
      return false;
    }
    if (!Objects.equals(getOnMissingVertex(), other.getOnMissingVertex())) {
      return false;
    }
    if (!Objects.equals(getOnDuplicateEntityId(), other.getOnDuplicateEntityId())) {
      return false;
    }
    if (!Objects.equals(isEnableVertexIdDuplicateCheck(), other.isEnableVertexIdDuplicateCheck())) {
      return false;
    }
    if (!Objects.equals(isEnableEdgeIdDuplicateCheck(), other.isEnableEdgeIdDuplicateCheck())) {
      return false;
    }
    return true;
  }

}
