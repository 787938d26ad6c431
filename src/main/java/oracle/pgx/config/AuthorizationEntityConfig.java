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
 * User interface for the configuration of a PGX authorization with entitlements.
 */
public class AuthorizationEntityConfig extends AbstractAuthorizationEntityConfig {

  /**
   * All the fields that can be used in the configuration object.
   */
  public enum Field
      implements
      ConfigField {
    /**
     * The PGX user assigned as entitlement to the current authorization.
     */
    PGX_USER(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, false, false),
    /**
     * The PGX role assigned as entitlement to the current authorization.
     */
    PGX_ROLE(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, false, false),
    /**
     * The PGX permissions set for the current authorization.
     */
    PGX_PERMISSIONS(Collections.emptyList(), Collections.emptyList(), AuthorizationEntityPermissionConfig.class, true,
        Collections.emptyList(), true, false, false, false),
    /**
     * The maximum amount of data memory that a user/role is allowed to use on the PGX instance.
     */
    MAX_DATA_MEMORY_SIZE(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false,
        false, false),
    /**
     * The maximum ratio of data memory that a user/role is allowed to use on the PGX instance.
     */
    MAX_DATA_MEMORY_RATIO(Collections.emptyList(), Collections.emptyList(), Double.class, false, 1.0, false, false,
        false, false);

    /**
     * Constructor argument order is aliases, singleton aliases, type, required, default, array,
     * path, sensitive, hidden. PGX_PERMISSIONS is the only required and array field. No field is
     * marked sensitive, so masking in toString currently changes nothing.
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

    /**
     * The default is resolved once, at enum initialisation, from getDefault with this field and
     * factoryDefaultVal. Being final, it does not change afterwards.
     */
    Field(List<String> aliases, List<String> singletonListAliases, Class<?> type, boolean required,
        Object factoryDefaultVal, boolean array, boolean path, boolean sensitive, boolean hidden) {
      this.aliases = aliases;
      this.singletonListAliases = singletonListAliases;
      this.type = type;
      this.required = required;
      this.defaultVal = getDefault("authorization.entity.json", this, factoryDefaultVal);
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
      // The lower-cased constant name is the JSON and properties key, for example
      // MAX_DATA_MEMORY_RATIO becomes "max_data_memory_ratio". Renaming a constant changes the key
      // accepted by parsing.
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
   * Parses an authorization entity configuration from the provided JSON content via an InputStream.
   *
   * @param is
   *          the InputStream with JSON content
   * @param strict
   *          true if the configuration should be parsed in strict mode (i.e., ONLY the keys specified in
   *          {code #getConfigFields()} will be allowed), false otherwise
   * @param parentPath
   *          an optional file path of a parent directory which will be prepended to the paths of the
   *          graph data files provided by the configuration
   *
   * @return the resulting parsed authorization entity configuration
   *
   * @throws IOException
   *           if an IO related exception happens.
   *
   * @see #getConfigFields()
   */
  public static AuthorizationEntityConfig parse(InputStream is, boolean strict, String parentPath)
      throws IOException {
    // Reads the stream into a raw map, then takes the map-based path.
    return parse(ConfigParser.parseRaw(is), strict, parentPath);
  }

  /**
   * Parses an authorization entity configuration from the provided JSON content via an InputStream.
   *
   * @param is
   *          the InputStream with JSON content
   * @param strict
   *          true if the configuration should be parsed in strict mode (i.e., ONLY the keys specified in
   *          {code #getConfigFields()} will be allowed), false otherwise
   * @param parentPath
   *          an optional file path of a parent directory which will be prepended to the paths of the
   *          graph data files provided by the configuration
   * @param parseHiddenValues
   *          whether to additionally try parsing the values marked as hidden fields
   *
   * @return the resulting parsed authorization entity configuration
   *
   * @throws IOException
   *           if an IO related exception happens.
   *
   * @see #getConfigFields()
   */
  static AuthorizationEntityConfig parse(InputStream is, boolean strict,
      String parentPath, boolean parseHiddenValues) throws IOException {
    return parse(ConfigParser.parseRaw(is), strict, parentPath, parseHiddenValues);
  }

  /**
   * Parses an authorization entity configuration from the provided Map representation of a json file.
   *
   * @param raw
   *          the Map representation of the config (usually obtained from a JSON file
   * @param strict
   *          true if the configuration should be parsed in strict mode (i.e., ONLY the keys specified in
   *          {code #getConfigFields()} will be allowed), false otherwise
   * @param parentPath
   *          an optional file path of a parent directory which will be prepended to the paths of the
   *          graph data files provided by the configuration
   *
   * @return the resulting parsed authorization entity configuration
   *
   * @throws IllegalArgumentException
   *           if errors are encountered while parsing the configuration
   *
   * @see #getConfigFields()
   */
  public static AuthorizationEntityConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
    // The raw input map is kept by reference as the leftover values.
    return new AuthorizationEntityConfig(pr.getValues(), raw, pr.getDefaults());
  }

  /**
   * Parses an authorization entity configuration from the provided Map representation of a json file.
   *
   * @param raw
   *          the Map representation of the config (usually obtained from a JSON file
   * @param strict
   *          true if the configuration should be parsed in strict mode (i.e., ONLY the keys specified in
   *          {code #getConfigFields()} will be allowed), false otherwise
   * @param parentPath
   *          an optional file path of a parent directory which will be prepended to the paths of the
   *          graph data files provided by the configuration
   * @param parseHiddenValues
   *          whether to additionally try parsing the values marked as hidden fields
   *
   * @return the resulting parsed authorization entity configuration
   *
   * @throws IllegalArgumentException
   *           if errors are encountered while parsing the configuration
   *
   * @see #getConfigFields()
   */
  static AuthorizationEntityConfig parse(Map<String, Object> raw, boolean strict,
      String parentPath, boolean parseHiddenValues) {
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath, parseHiddenValues);
    return new AuthorizationEntityConfig(pr.getValues(), raw, pr.getDefaults());
  }

  /**
   * Parses an authorization entity configuration from the provided a Properties object.
   *
   * @param props
   *          the Properties object
   * @param strict
   *          true if the configuration should be parsed in strict mode (i.e., ONLY the keys specified in
   *          {code #getConfigFields()} will be allowed), false otherwise
   *
   * @return the resulting parsed authorization entity configuration
   *
   * @throws IllegalArgumentException
   *           if errors are encountered while parsing the configuration
   *
   * @see #getConfigFields()
   */
  public static AuthorizationEntityConfig parse(Properties props, boolean strict) {
    ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
    // Properties input has no raw map, so leftover values end up empty.
    return new AuthorizationEntityConfig(pr.getValues(), null, pr.getDefaults());
  }

  /**
   * Returns all possible authorization entity configuration keys.
   *
   * @return all possible authorization entity configuration keys
   */
  public static Field[] getConfigFields() {
    return Field.values();
  }

  private final Map<Field, Object> values;
  private final Set<Field> defaults;
  private final Map<String, Object> leftoverValues;

  /**
   * Creates a new authorization entity configuration with the given values and leftover values.
   *
   * @param values
   *          the explicitly given values
   * @param leftoverValues
   *          values from a processed JSON that are not among the allowed fields or null if a JSON was
   *          not provided
   * @param defaults
   *          keys of the values that were not provided and are set to their default values
   *
   * @throws IllegalArgumentException
   *           when required arguments are missing
   */
  protected AuthorizationEntityConfig(Map<Field, Object> values, Map<String, Object> leftoverValues,
      Set<Field> defaults) {
    this.values = values;
    // Substituting an empty map means getLeftoverValues never returns null.
    this.leftoverValues = leftoverValues == null ? Collections.emptyMap() : leftoverValues;
    this.defaults = defaults;

    // Called last so that values, leftoverValues and defaults are all assigned when it runs.
    initialize();
  }

  @Override
  public Map<Field, Object> getValues() {
    // Returns the internal map itself, defaults included, not a copy.
    return values;
  }

  public boolean isEmpty() {
    // True when every value came from a default. For example, a config holding only the default
    // max_data_memory_ratio of 1.0 counts as empty.
    return getValuesWithoutDefaults().isEmpty();
  }

  @Override
  public boolean hasDefaultValue(Field field) {
    return defaults.contains(field);
  }

  @JsonValue
  public Map<Field, Object> getValuesWithoutDefaults() {
    // Works on a copy so the stored values map is not modified.
    Map<Field, Object> valuesWithoutDefaults = new HashMap<>(values);
    for (Field field : defaults) {
      valuesWithoutDefaults.remove(field);
    }
    return valuesWithoutDefaults;
  }

  /**
   * Returns all leftover values from a JSON that are not among the allowed fields.
   *
   * @return Map containing the leftover values
   */
  public Map<String, Object> getLeftoverValues() {
    return leftoverValues;
  }

  @Override
  public String toString() {
    return toString(true);
  }

  /**
   * Returns text representation of this PGX configuration with the option to hide sensitive details.
   * Objects such as simple types (String, Double, Long) or a Map with such values can be stored as
   * an authorization entity config value to serialize defined fields.
   *
   * @param hideSensitiveData
   *          whether or not to hide sensitive data
   *
   * @return JSON text representation of the config
   *
   * @throws UnsupportedOperationException
   *           if any of the non basic config fields in this config cannot be serialized
   */
  public String toString(boolean hideSensitiveData) {
    // Checked before any serialization is attempted.
    if (!canSerialize()) {
      throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
    }
    try {
      // Serializing this goes through the @JsonValue method, which also yields only non-default
      // values.
      Object configValues = hideSensitiveData
          ? hiddenSensitiveData()
          : this;
      return ConfigJsonUtil.toJson(configValues);
    } catch (IOException e) {
      // toString cannot declare IOException, so it is rethrown unchecked.
      throw new RuntimeException(e);
    }
  }

  private final Map<Field, Object> hiddenSensitiveData() {
    Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
    // Iterates all keys, defaults included. A sensitive field holding a default would therefore
    // appear masked even though other defaults are dropped.
    for(Field f:values.keySet()) {
      if(f.isSensitive()) {hiddenValues.put(f, "*******");}
    }
    return hiddenValues;
  }

  /**
   * Returns the PGX User assigned as entitlement to the current authorization.
   *
   * <p>see {@link AuthorizationEntityConfig.Field#PGX_USER}</p>
   *
   * @return the PGX User
   */
  @Override
  public String getPgxUser() {
    return (String) values.get(Field.PGX_USER);
  }

  /**
   * Returns the PGX role assigned as entitlement to the current authorization.
   *
   * <p>see {@link AuthorizationEntityConfig.Field#PGX_ROLE}</p>
   *
   * @return the PgxRole
   */
  @Override
  public String getPgxRole() {
    return (String) values.get(Field.PGX_ROLE);
  }

  /**
   * Return the list of PGX permissions for this entitlement.
   *
   * <p>see {@link AuthorizationEntityConfig.Field#PGX_PERMISSIONS}</p>
   *
   * @return the permissions
   */
  @Override
  public List<AuthorizationEntityPermissionConfig> getPgxPermissions() {
    // Unchecked cast; the list's element types are not verified here.
    return (List<AuthorizationEntityPermissionConfig>) values.get(Field.PGX_PERMISSIONS);
  }

  /**
   * Returns the maximum amount of data memory that a user/role is allowed to use on the PGX instance.
   *
   * <p>see {@link AuthorizationEntityConfig.Field#MAX_DATA_MEMORY_SIZE}</p>
   *
   * @return the data memory size
   */
  @Override
  public String getMaxDataMemorySize() {
    return (String) values.get(Field.MAX_DATA_MEMORY_SIZE);
  }

  /**
   * Returns the maximum ratio of data memory that a user/role is allowed to use on the PGX instance.
   *
   * <p>see {@link AuthorizationEntityConfig.Field#MAX_DATA_MEMORY_RATIO}</p>
   *
   * @return the data memory ratio
   */
  @Override
  public Double getMaxDataMemoryRatio() {
    return (Double) values.get(Field.MAX_DATA_MEMORY_RATIO);
  }

  /**
   * Equality compares only the five field values. Leftover values and which values came from
   * defaults are ignored.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    // Exact class comparison, so instances of a subclass never equal an instance of this class.
    if (this.getClass() != obj.getClass()) {
      return false;
    }
    final AuthorizationEntityConfig other = (AuthorizationEntityConfig) obj;
    if (!Objects.equals(this.getPgxUser(), other.getPgxUser())) {
      return false;
    }
    if (!Objects.equals(this.getPgxRole(), other.getPgxRole())) {
      return false;
    }
    if (!Objects.equals(this.getPgxPermissions(), other.getPgxPermissions())) {
      return false;
    }
    if (!Objects.equals(this.getMaxDataMemorySize(), other.getMaxDataMemorySize())) {
      return false;
    }
    if (!Objects.equals(this.getMaxDataMemoryRatio(), other.getMaxDataMemoryRatio())) {
      return false;
    }
    return true;
  }

}
