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
 * Holds the HSTS settings keyed by Field. The defaults set records which entries were filled from
 * defaults rather than given explicitly.
 */
public class StrictTransportSecurityConfig extends AbstractStrictTransportSecurityConfig {

  /**
   * Config entries.
   */
  public enum Field implements ConfigField {
    /**
     * The number of seconds a web browser should remember that a site is only to be accessed using
     * HTTPS.
     */
    MAX_AGE_SECONDS(Collections.emptyList(), Collections.emptyList(), Integer.class, false,
        31536000, false, false, false, false),
    /**
     * <code>true</code> if this rule applies to all of the site's subdomains as well, false
     * otherwise.
     */
    INCLUDE_SUB_DOMAINS(Collections.emptyList(), Collections.emptyList(), Boolean.class, false,
        true, false, false, false, false),
    /**
     * <code>true</code> if the site should be added to the browser's HTTP Strict Transport Security
     * (HSTS) preload list, false otherwise.
     */
    PRELOAD(Collections.emptyList(), Collections.emptyList(), Boolean.class, false,
        false, false, false, false, false);

    /**
     * This must stay a compile-time constant. An enum constructor may read a static field only if
     * it is a constant variable.
     */
    private static final String CONFIG_NAME = "strict.transport.security.json";
    private final List<String> aliases;
    private final List<String> singletonListAliases;
    private final Class<?> type;
    private final boolean required;
    private final Object defaultVal;
    private final boolean array;
    private final boolean path;
    private final boolean sensitive;
    private final boolean hidden;

    Field(List<String> aliases, List<String> singletonListAliases, Class<?> type, boolean required, Object factoryDefaultVal,
        boolean array, boolean path, boolean sensitive, boolean hidden) {
      this.aliases = aliases;
      this.singletonListAliases = singletonListAliases;
      this.type = type;
      this.required = required;
      // The default is resolved once per constant, when the enum class is initialized.
      this.defaultVal = AbstractConfig.getDefault(CONFIG_NAME, this, factoryDefaultVal);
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
     * The JSON key is the lowercased constant name, e.g. MAX_AGE_SECONDS becomes
     * "max_age_seconds". Renaming a constant therefore changes the key expected in config files.
     */
    @Override
    @JsonValue
    public String toKey() {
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

  private final Map<Field, Object> values;
  private final Set<Field> defaults;
  private final Map<String, Object> leftoverValues;

  /**
   * Creates an instance of this object from the JSON formatted input stream.
   *
   * @param is
   *          the input stream
   *
   * @param strict
   *          whether the input stream is required to exactly follow the expected schema (no
   *          additional properties allowed)
   *
   * @param parentPath
   *          user-friendly description of parent, added as a prefix to parse error messages to help
   *          pinpointing the subobject causing the error (can be null)
   *
   * @throws IOException
   *           if there is an error parsing the data
   *
   * @return an instance of this object.
   */
  public static StrictTransportSecurityConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
    // The stream is read into a raw map first, so the map overload does all validation.
    return parse(ConfigParser.parseRaw(is), strict, parentPath);
  }

  /**
   * Creates an instance of this object from the JSON formatted input stream.
   *
   * @param is
   *          the input stream
   *
   * @param strict
   *          whether the input stream is required to exactly follow the expected schema (no
   *          additional properties allowed)
   *
   * @param parentPath
   *          user-friendly description of parent, added as a prefix to parse error messages to help
   *          pinpointing the subobject causing the error (can be null)
   *
   * @throws IOException
   *           if there is an error parsing the data
   *
   * @return an instance of this object.
   */
  static StrictTransportSecurityConfig parse(InputStream is, boolean strict, String parentPath, boolean parseHiddenValues)
      throws IOException {
    return parse(ConfigParser.parseRaw(is), strict, parentPath, parseHiddenValues);
  }

  /**
   * Creates an instance of this object from the Map.
   *
   * @param raw
   *          the raw Map of the configuration data
   *
   * @param strict
   *          if true, raw is required to only contain entries that exist in this object
   *
   * @param parentPath
   *          user-friendly description of parent, added as a prefix to parse error messages to help
   *          pinpointing the subobject causing the error (can be null)
   *
   * @return an instance of this object
   */
  public static StrictTransportSecurityConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
    // The whole raw map is kept as the leftover values, exactly as given.
    return new StrictTransportSecurityConfig(pr.getValues(), raw, pr.getDefaults());
  }

  static StrictTransportSecurityConfig parse(Map<String, Object> raw, boolean strict, String parentPath, boolean parseHiddenValues) {
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath, parseHiddenValues);
    return new StrictTransportSecurityConfig(pr.getValues(), raw, pr.getDefaults());
  }

  /**
   * Creates an instance of this object from the Properties.
   *
   * @param props
   *          the Properties of the configuration data
   *
   * @param strict
   *          if true, props is required to only contain entries that exist in this object
   *
   * @return an instance of this object
   */
  public static StrictTransportSecurityConfig parse(Properties props, boolean strict) {
    ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
    // Properties input has no raw map, so null is passed and becomes an empty map in the
    // constructor.
    return new StrictTransportSecurityConfig(pr.getValues(), null, pr.getDefaults());
  }

  /**
   * Returns all the config fields.
   */
  public static Field[] getConfigFields() {
    return Field.values();
  }

  protected StrictTransportSecurityConfig(Map<Field, Object> values,
      Map<String, Object> leftoverValues,
      Set<Field> defaults) {
    this.values = values;
    // This keeps getLeftoverValues from ever returning null.
    this.leftoverValues = leftoverValues == null ? Collections.emptyMap() : leftoverValues;
    this.defaults = defaults;
    // initialize() runs last, after values, leftoverValues and defaults are all assigned.
    initialize();
  }

  @Override
  public Map<Field, Object> getValues() {
    return values;
  }

  /**
   * This is true when nothing was set explicitly, including when every entry came from defaults.
   */
  public boolean isEmpty() {
    return getValuesWithoutDefaults().isEmpty();
  }

  public boolean hasDefaultValue(Field field) {
    return defaults.contains(field);
  }

  /**
   * Only explicitly set entries are serialized, so parsing the output again refills the rest from
   * defaults. Each call returns a fresh map, so changing it does not affect this config.
   */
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
    // This check runs before any serialization is attempted.
    if (!canSerialize()) {
      throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
    }

    try {
      Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
      return ConfigJsonUtil.toJson(configValues);
    } catch (IOException e) {
      // The IOException is wrapped unchecked so that toString declares no checked exception.
      throw new RuntimeException(e);
    }
  }

  private final Map<Field, Object> hiddenSensitiveData() {
    // This loop runs over all keys in values, not only the non-default ones. A sensitive field
    // holding a default value is therefore added back, masked.
    Map<StrictTransportSecurityConfig.Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
    for (StrictTransportSecurityConfig.Field f : values.keySet()) {
      if (f.isSensitive()) {
        hiddenValues.put(f, "*******");
      }
    }
    return hiddenValues;
  }

  @Override
  public Integer getMaxAgeSeconds() {
    // This returns null if the parse result holds no entry for the field.
    return (Integer) values.get(Field.MAX_AGE_SECONDS);
  }

  @Override
  public Boolean isIncludeSubDomains() {
    return (Boolean) values.get(Field.INCLUDE_SUB_DOMAINS);
  }

  @Override
  public Boolean isPreload() {
    return (Boolean) values.get(Field.PRELOAD);
  }

  /**
   * Only the three setting values are compared. Leftover values and whether a value came from
   * defaults are ignored, so a defaulted value equals the same value set explicitly.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    if (this.getClass() != obj.getClass()) {
      return false;
    }
    StrictTransportSecurityConfig other = (StrictTransportSecurityConfig) obj;
    if (!Objects.equals(this.getMaxAgeSeconds(), other.getMaxAgeSeconds())) {
      return false;
    }
    if (!Objects.equals(this.isIncludeSubDomains(), other.isIncludeSubDomains())) {
      return false;
    }
    if (!Objects.equals(this.isPreload(), other.isPreload())) {
      return false;
    }
    return true;
  }
}
