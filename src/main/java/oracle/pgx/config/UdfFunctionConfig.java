package oracle.pgx.config;

import static java.util.Collections.emptyList;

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

import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ConfigJsonUtil;

/**
 * Configuration of one user-defined function. It keeps the parsed values per field, plus the set
 * of fields whose value was filled in from a default rather than given explicitly.
 */
public class UdfFunctionConfig extends AbstractUdfFunctionConfig {
  /**
   * The enum of supported configuration fields. For each field, a default
   * value can be configured. If a field must be provided a value to, it
   * must be configured with a default value of {@code null} and the
   * {@code required} property set to {@code true}.
   */
  @SuppressWarnings("checkstyle:LineLength")
  public enum Field implements ConfigField {

    /**
     * FUNCTION_NAME, LANGUAGE and RETURN_TYPE are required with a null default. ARGUMENTS is the
     * only array field and the only one whose factory default is not null.
     */
    NAMESPACE(/* keyAliases */ emptyList(), /* singletonListKeyAliases */ emptyList(), /* type */ String.class, /* requires */ false, /* defaultValue */ null, /* isArray */ false, /* isPath */ false, /* isSensitive */ false, /* isHidden */ false),
    FUNCTION_NAME(/* keyAliases */ emptyList(), /* singletonListKeyAliases */ emptyList(), /* type */ String.class, /* requires */ true, /* defaultValue */ null, /* isArray */ false, /* isPath */ false, /* isSensitive */ false, /* isHidden */ false),
    LANGUAGE(/* keyAliases */ emptyList(), /* singletonListKeyAliases */ emptyList(), /* type */ UdfLanguage.class, /* requires */ true, /* defaultValue */ null, /* isArray */ false, /* isPath */ false, /* isSensitive */ false, /* isHidden */ false),
    SOURCE_LOCATION(/* keyAliases */ emptyList(), /* singletonListKeyAliases */ emptyList(), /* type */ String.class, /* requires */ false, /* defaultValue */ null, /* isArray */ false, /* isPath */ true, /* isSensitive */ false, /* isHidden */ false),
    SOURCE_CODE(/* keyAliases */ emptyList(), /* singletonListKeyAliases */ emptyList(), /* type */ String.class, /* requires */ false, /* defaultValue */ null, /* isArray */ false, /* isPath */ false, /* isSensitive */ false, /* isHidden */ false),
    IMPLEMENTATION_REFERENCE(/* keyAliases */ emptyList(), /* singletonListKeyAliases */ emptyList(), /* type */ String.class, /* requires */ false, /* defaultValue */ null, /* isArray */ false, /* isPath */ false, /* isSensitive */ false, /* isHidden */ false),
    SOURCE_FUNCTION_NAME(/* keyAliases */ emptyList(), /* singletonListKeyAliases */ emptyList(), /* type */ String.class, /* requires */ false, /* defaultValue */ null, /* isArray */ false, /* isPath */ false, /* isSensitive */ false, /* isHidden */ false),
    RETURN_TYPE(/* keyAliases */ emptyList(), /* singletonListKeyAliases */ emptyList(), /* type */ PropertyType.class, /* requires */ true, /* defaultValue */ null, /* isArray */ false, /* isPath */ false, /* isSensitive */ false, /* isHidden */ false),
    ARGUMENTS(/* keyAliases */ emptyList(), /* singletonListKeyAliases */ emptyList(), /* type */ UdfFunctionArgumentConfig.class, /* requires */ false, /* defaultValue */ emptyList(), /* isArray */ true, /* isPath */ false, /* isSensitive */ false, /* isHidden */ false);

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
      // The stored default is whatever AbstractConfig.getDefault returns, not the literal factory
      // value. It is worked out once, when the enum class initialises.
      this.defaultVal = AbstractConfig.getDefault("udf.function.json", this, factoryDefaultVal);
      this.array = array;
      this.path = path;
      this.sensitive = sensitive;
      this.hidden = hidden;
    }

    /**
     * @return the aliases
     */
    @Override
    public List<String> getKeyAliases() {
      return aliases;
    }

    @Override
    public List<String> getSingletonListKeyAliases() {
      return singletonListAliases;
    }

    /**
     * @return the type
     */
    @Override
    public Class<?> getType() {
      return type;
    }

    /**
     * @return the required
     */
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

    /**
     * @return the defaultVal
     */
    @Override
    public Object getDefaultVal() {
      return defaultVal;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @JsonValue
    public String toKey() {
      // This is the JSON key of the field, so renaming a constant changes the accepted key. For
      // example, SOURCE_FUNCTION_NAME becomes "source_function_name".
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
   * Parses this config from the specified InputStream. Uses {@code strict} to enforce
   * strict parsing. If {@code strict} is set to {@code true}, unknown keys in the JSON
   * file are not tolerated and will cause an exception,
   * otherwise those unknown values will be ignored.
   *
   * Also takes an optional {@code parentPath} which will be used to
   * resolve relative paths of path-parameters (can be {@code null}, in
   * which case relative paths are resolved relative to the current
   * working directory)
   *
   * @param is
   *          the InputStream to parse the data from
   * @param strict
   *          use strict parsing
   * @param parentPath
   *          optional parent path used to resolve relative paths
   * @return UdfFunctionConfig
   * @throws IOException
   */
  public static UdfFunctionConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
    return parse(ConfigParser.parseRaw(is), strict, parentPath);
  }

  static UdfFunctionConfig parse(InputStream is, boolean strict, String parentPath, boolean parseHiddenValues) throws IOException {
    return parse(ConfigParser.parseRaw(is), strict, parentPath, parseHiddenValues);
  }

  /**
   * Parses this config from the specified Map. Uses {@code strict} to
   * enforce strict parsing. If {@code strict} is set to {@code true},
   * unknown keys in the JSON file are not tolerated and will cause an
   * exception, otherwise those unknown values will be ignored.
   *
   * Also takes an optional {@code parentPath} which will be used to
   * resolve relative paths of path-parameters (can be {@code null}, in
   * which case relative paths are resolved relative to the current
   * working directory)
   *
   * @param raw
   *          the Map to parse the data from
   * @param strict
   *          use strict parsing
   * @param parentPath
   *          optional parent path used to resolve relative paths
   * @return UdfFunctionConfig
   */
  public static UdfFunctionConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
    // Any keys left over from parsing are reached through the raw map, which is kept as-is for
    // getLeftoverValues.
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
    return new UdfFunctionConfig(pr.getValues(), raw, pr.getDefaults());
  }

  static UdfFunctionConfig parse(Map<String, Object> raw, boolean strict, String parentPath, boolean parseHiddenValues) {
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath, parseHiddenValues);
    return new UdfFunctionConfig(pr.getValues(), raw, pr.getDefaults());
  }

  /**
   * Parses this config from the specified Properties.
   *
   * @param props
   *          the Properties to parse the data from
   * @param strict
   *          use strict parsing
   * @return UdfFunctionConfig
   */
  public static UdfFunctionConfig parse(Properties props, boolean strict) {
    ParseResult<Field> pr = PropertiesConfigParser.parse(props, UdfFunctionConfig.Field.values(), strict);
    // Properties input has no raw map, so the leftover values of the result are an empty map.
    return new UdfFunctionConfig(pr.getValues(), null, pr.getDefaults());
  }

  /**
   * Returns all configuration field constants supported by this config.
   *
   * @return configuration field constants
   */
  public static Field[] getConfigFields() {
    return Field.values();
  }

  private final Map<Field, Object> values;
  private final Set<Field> defaults;
  private final Map<String, Object> leftoverValues;

  /**
   * Hidden constructor. Use
   * {@link UdfFunctionConfig#parse(InputStream, boolean, String)} or
   * {@link UdfFunctionConfig#parse(Properties, boolean)}
   *
   * @param values
   * @param leftoverValues
   * @param defaults
   */
  protected UdfFunctionConfig(Map<Field, Object> values, Map<String, Object> leftoverValues, Set<Field> defaults) {
    // The maps are stored as given, without copying. initialize() runs last so that it sees every
    // field already assigned.
    this.values = values;
    // A null leftover map becomes empty, so getLeftoverValues never returns null.
    this.leftoverValues = leftoverValues == null ? Collections.emptyMap() : leftoverValues;
    this.defaults = defaults;
    initialize();
  }

  /**
   * @return the field values of this config
   */
  @Override
  public Map<Field, Object> getValues() {
    return values;
  }

  /**
   * Return true if the configuration contains no values only default
   * values
   *
   * @return true if the configuration contains no values only default
   *         values
   */
  public boolean isEmpty() {
    // Also true when no values are present at all.
    return getValuesWithoutDefaults().isEmpty();
  }

  /**
   * Returns true if the configuration value of the {@code field} if the
   * value is the configured default value
   *
   * @param field
   * @return true if the configuration value of the {@code field} if the
   *         value is the configured default value
   */
  public boolean hasDefaultValue(Field field) {
    return defaults.contains(field);
  }

  /**
   * Used by Jackson to get all the explicitly specified configuration
   * fields and their values
   *
   * @return Map with all config field values
   */
  @JsonValue
  public Map<Field, Object> getValuesWithoutDefaults() {
    // Works on a copy so that removing defaults leaves this.values untouched. Jackson serialises
    // this map, so defaulted fields are never written and are derived again when the JSON is
    // parsed.
    Map<Field, Object> valuesWithoutDefaults = new HashMap<>(this.values);
    for (Field field : this.defaults) {
      valuesWithoutDefaults.remove(field);
    }
    return valuesWithoutDefaults;
  }

  /**
   * Returns any leftover values which were present in the JSON inputs,
   * but were not part of this config
   *
   * @return leftover values
   */
  public Map<String, Object> getLeftoverValues() {
    return leftoverValues;
  }

  @Override
  public String toString() {
    return toString(true);
  }

  public String toString(boolean hideSensitiveData) {
    // The check happens before any JSON is produced, so an unserialisable config fails here
    // instead of partway through.
    if (!canSerialize()) {
      throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
    }
    try {
      // With masking off, "this" is serialised through getValuesWithoutDefaults, so defaults are
      // omitted either way.
      Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
      return ConfigJsonUtil.toJson(configValues);
    } catch (java.io.IOException e) {
      // The IOException is wrapped unchecked so that toString declares no checked exception.
      throw new RuntimeException(e);
    }
  }

  private final Map<Field, Object> hiddenSensitiveData() {
    Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
    // The loop walks all values, not just the explicit ones, so a sensitive field holding only a
    // default is added back as masked. No field in this config is currently marked sensitive, so
    // nothing is masked.
    for (Field f : values.keySet()) {
      if (f.isSensitive()) {
        hiddenValues.put(f, "*******");
      }
    }
    return hiddenValues;
  }

  public String getNamespace() {
    return (String) values.get(Field.NAMESPACE);
  }

  @Override
  public String getFunctionName() {
    return (String) values.get(Field.FUNCTION_NAME);
  }

  @Override
  public UdfLanguage getLanguage() {
    return (UdfLanguage) values.get(Field.LANGUAGE);
  }
  
  @Override
  public String getSourceLocation() {
    return (String) values.get(Field.SOURCE_LOCATION);
  }

  @Override
  public String getSourceCode() {
    return (String) values.get(Field.SOURCE_CODE);
  }

  @Override
  public String getImplementationReference() {
    return (String) values.get(Field.IMPLEMENTATION_REFERENCE);
  }

  @Override
  public String getSourceFunctionName() {
    return (String) values.get(Field.SOURCE_FUNCTION_NAME);
  }

  @Override
  public PropertyType getReturnType() {
    return (PropertyType) values.get(Field.RETURN_TYPE);
  }

  @Override
  public List<UdfFunctionArgumentConfig> getArguments() {
    // Unchecked cast; a wrong element type surfaces only where the caller reads the elements.
    return (List<UdfFunctionArgumentConfig>) values.get(Field.ARGUMENTS);
  }

  @Override
  @SuppressWarnings("checkstyle:CyclomaticComplexity")
  public boolean equals(Object obj) {
    // Equality compares the nine field getters only. Leftover values and which fields were
    // defaulted are ignored.
    if (obj == null) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    // Exact class match, so an instance of a subclass never equals an instance of this class.
    if (getClass() != obj.getClass()) {
      return false;
    }
    UdfFunctionConfig other = (UdfFunctionConfig) obj;
    if (!Objects.equals(this.getNamespace(), other.getNamespace())) {
      return false;
    }
    if (!Objects.equals(this.getFunctionName(), other.getFunctionName())) {
      return false;
    }
    if (!Objects.equals(this.getLanguage(), other.getLanguage())) {
      return false;
    }
    if (!Objects.equals(this.getSourceLocation(), other.getSourceLocation())) {
      return false;
    }
    if (!Objects.equals(this.getSourceCode(), other.getSourceCode())) {
      return false;
    }
    if (!Objects.equals(this.getImplementationReference(), other.getImplementationReference())) {
      return false;
    }
    if (!Objects.equals(this.getSourceFunctionName(), other.getSourceFunctionName())) {
      return false;
    }
    if (!Objects.equals(this.getReturnType(), other.getReturnType())) {
      return false;
    }
    if (!Objects.equals(this.getArguments(), other.getArguments())) {
      return false;
    }
    return true;
  }
}
