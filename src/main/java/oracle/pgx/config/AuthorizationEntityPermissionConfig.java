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
 * User interface for the configuration of a permission of a PGX authorization entity.
 */
public class AuthorizationEntityPermissionConfig extends AbstractAuthorizationEntityPermissionConfig {

  /**
   * All the fields that can be used in the configuration object.
   */
  public enum Field
      implements
      ConfigField {

    /**
     * <p>The file location the permission applies to.</p>
     */
    FILE_LOCATION(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, false,
        false),

    /**
     * <p>The preloaded graph the permission applies to.</p>
     */
    PRELOADED_GRAPH(Collections.emptyList(), Collections.emptyList(), String.class, false, null, false, false, false,
        false),

    /**
     * <p>The PGX permission granted.</p>
     */
    GRANT(Collections.emptyList(), Collections.emptyList(), PgxConfigPermission.class, true, null, false, false, false,
        false);

    /**
     * Constructor argument order is aliases, singleton aliases, type, required, default, array,
     * path, sensitive, hidden. GRANT is required and has no default. The two location fields are
     * optional, and none is sensitive.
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
     * factoryDefaultVal.
     */
    Field(List<String> aliases, List<String> singletonListAliases, Class<?> type, boolean required,
        Object factoryDefaultVal, boolean array, boolean path, boolean sensitive, boolean hidden) {
      this.aliases = aliases;
      this.singletonListAliases = singletonListAliases;
      this.type = type;
      this.required = required;
      this.defaultVal = getDefault("authorization.entity.permission.json", this, factoryDefaultVal);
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
      // The lower-cased constant name is the key, for example PRELOADED_GRAPH becomes
      // "preloaded_graph". Renaming a constant changes the accepted key.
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
   * Parses an authorization entity permission configuration from the provided JSON content via an InputStream.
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
   * @return the resulting parsed authorization entity permission configuration
   *
   * @throws IOException
   *           if an IO related exception happens.
   *
   * @see #getConfigFields()
   */
  public static AuthorizationEntityPermissionConfig parse(InputStream is, boolean strict, String parentPath)
      throws IOException {
    // Reads the stream into a raw map, then takes the map-based path.
    return parse(ConfigParser.parseRaw(is), strict, parentPath);
  }

  /**
   * Parses an authorization entity permission configuration from the provided JSON content via an InputStream.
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
   * @return the resulting parsed authorization entity permission configuration
   *
   * @throws IOException
   *           if an IO related exception happens.
   *
   * @see #getConfigFields()
   */
  static AuthorizationEntityPermissionConfig parse(InputStream is, boolean strict,
      String parentPath, boolean parseHiddenValues) throws IOException {
    return parse(ConfigParser.parseRaw(is), strict, parentPath, parseHiddenValues);
  }

  /**
   * Parses an authorization entity permission configuration from the provided Map representation of a json file.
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
   * @return the resulting parsed authorization entity permission configuration
   *
   * @throws IllegalArgumentException
   *           if errors are encountered while parsing the configuration
   *
   * @see #getConfigFields()
   */
  public static AuthorizationEntityPermissionConfig parse(Map<String, Object> raw, boolean strict,
      String parentPath) {
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
    // The raw input map is kept by reference as the leftover values.
    return new AuthorizationEntityPermissionConfig(pr.getValues(), raw, pr.getDefaults());
  }

  /**
   * Parses an authorization entity permission configuration from the provided Map representation of a json file.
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
   * @return the resulting parsed authorization entity permission configuration
   *
   * @throws IllegalArgumentException
   *           if errors are encountered while parsing the configuration
   *
   * @see #getConfigFields()
   */
  static AuthorizationEntityPermissionConfig parse(Map<String, Object> raw, boolean strict,
      String parentPath, boolean parseHiddenValues) {
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath, parseHiddenValues);
    return new AuthorizationEntityPermissionConfig(pr.getValues(), raw, pr.getDefaults());
  }

  /**
   * Parses an authorization entity permission configuration from the provided a Properties object.
   *
   * @param props
   *          the Properties object
   * @param strict
   *          true if the configuration should be parsed in strict mode (i.e., ONLY the keys specified in
   *          {code #getConfigFields()} will be allowed), false otherwise
   *
   * @return the resulting parsed authorization entity permission configuration
   *
   * @throws IllegalArgumentException
   *           if errors are encountered while parsing the configuration
   *
   * @see #getConfigFields()
   */
  public static AuthorizationEntityPermissionConfig parse(Properties props, boolean strict) {
    ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
    // Properties input has no raw map, so leftover values end up empty.
    return new AuthorizationEntityPermissionConfig(pr.getValues(), null, pr.getDefaults());
  }

  /**
   * Returns all possible authorization entity permission configuration keys.
   *
   * @return all possible authorization entity permission configuration keys
   */
  public static Field[] getConfigFields() {
    return Field.values();
  }

  private final Map<Field, Object> values;
  private final Set<Field> defaults;
  private final Map<String, Object> leftoverValues;

  /**
   * Creates a new authorization entity permission configuration with the given values and leftover values.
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
  protected AuthorizationEntityPermissionConfig(Map<Field, Object> values, Map<String, Object> leftoverValues,
      Set<Field> defaults) {
    this.values = values;
    // Substituting an empty map means getLeftoverValues never returns null.
    this.leftoverValues = leftoverValues == null ? Collections.emptyMap() : leftoverValues;
    this.defaults = defaults;

    // Called last so that all three fields are assigned when it runs.
    initialize();
  }

  @Override
  public Map<Field, Object> getValues() {
    // Returns the internal map itself, defaults included.
    return values;
  }

  public boolean isEmpty() {
    // True when every value came from a default.
    return getValuesWithoutDefaults().isEmpty();
  }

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
   * an authorization entity permission config value to serialize defined fields.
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
    // Iterates all keys, defaults included, so a sensitive field with a default would appear
    // masked.
    for(Field f:values.keySet()) {
      if(f.isSensitive()) {hiddenValues.put(f, "*******");}
    }
    return hiddenValues;
  }

  @Override
  public String getFileLocation() {
    return (String) values.get(Field.FILE_LOCATION);
  }

  @Override
  public String getPreloadedGraph() {
    return (String) values.get(Field.PRELOADED_GRAPH);
  }

  @Override
  public PgxConfigPermission getGrant() {
    // The cast requires the parsed GRANT value to be a PgxConfigPermission.
    return (PgxConfigPermission) values.get(Field.GRANT);
  }

  /**
   * Equality compares only file location, preloaded graph and grant. Leftover values and default
   * tracking are ignored.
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
    final AuthorizationEntityPermissionConfig other = (AuthorizationEntityPermissionConfig) obj;
    if (!Objects.equals(this.getFileLocation(), other.getFileLocation())) {
      return false;
    }
    if (!Objects.equals(this.getPreloadedGraph(), other.getPreloadedGraph())) {
      return false;
    }
    if (!Objects.equals(this.getGrant(), other.getGrant())) {
      return false;
    }
    return true;
  }

}
