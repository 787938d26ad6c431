/*
 * Holds parsed server settings as a map from each Field constant to its resolved value, together
 * with the set of fields whose value came from defaults and the raw input map. The static parse
 * methods turn a JSON stream, a raw map or Properties into a ParseResult through ConfigParser or
 * PropertiesConfigParser, then wrap its values and defaults in a new instance. Typed getters read
 * single entries from that shared values map, and equals compares them getter by getter. toString
 * serializes only the non-default entries through Jackson, masking fields flagged sensitive unless
 * asked not to.
 */
package oracle.pgx.config;

import com.fasterxml.jackson.annotation.JsonValue;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;

import oracle.pgx.common.util.ConfigJsonUtil;
import oracle.pgx.config.internal.ConfCategory;

/**
 * The class {@code PgxConfig} is the Java representation of the PGX server configuration.
 * <p>
 * If a configuration field is not specified, the default value of
 * the configuration field will be used.
 */
public class PgxConfig extends AbstractPgxConfig {

  /**
   * Describes each setting: its value type, whether it is required, its resolved default, optional
   * alternate keys, and flags for list, path, sensitive and hidden values. The parse methods pass
   * Field.values() to the parsers, so each constant here takes part in parsing. Its JSON key is
   * the constant name in lower case, and every constant carries the shared-memory category.
   */
  public enum Field implements ConfigField {
    /**
     * Constants with three arguments use the short constructor, so they have no aliases and are
     * not lists, paths, sensitive or hidden. The last argument is only the factory default handed
     * to AbstractConfig.getDefault.
     */
    @ConfCategory("shared-memory")
    ENABLE_GRAPH_LOADING_CACHE(Boolean.class,false, true) ,
    @ConfCategory("shared-memory")
    BASIC_SCHEDULER_CONFIG(BasicSchedulerConfig.class,false, Collections.emptyMap()) ,
    @ConfCategory("shared-memory")
    ENTERPRISE_SCHEDULER_CONFIG(EnterpriseSchedulerConfig.class,false, Collections.emptyMap()) ,
    @ConfCategory("shared-memory")
    MIN_FETCH_INTERVAL_SEC(Integer.class,false, 2) ,
    @ConfCategory("shared-memory")
    MIN_UPDATE_INTERVAL_SEC(Integer.class,false, 2) ,
    @ConfCategory("shared-memory")
    IN_PLACE_UPDATE_CONSISTENCY_MODEL(UpdateConsistencyModel.class,false, UpdateConsistencyModel.ALLOW_INCONSISTENCIES) ,
    @ConfCategory("shared-memory")
    MIN_ARRAY_COMPACTION_THRESHOLD(Double.class,false, 0.2) ,
    @ConfCategory("shared-memory")
    MAX_SNAPSHOT_COUNT(Integer.class,false, 0) ,
    /**
     * The four-argument form: the boolean after required marks the value as a path, and the
     * factory default here is null.
     */
    @ConfCategory("shared-memory")
    JAVA_HOME_DIR(String.class,false, true, null) ,
    @ConfCategory("shared-memory")
    ENABLE_GM_COMPILER(Boolean.class,false, true) ,
    @ConfCategory("shared-memory")
    GRAPH_ALGORITHM_LANGUAGE(Compiler.class,false, Compiler.JAVA) ,
    /**
     * Marked deprecated in Java, but it is still parsed, read by isUnsafeAllowForeignSyntax and
     * compared in equals like the other fields.
     */
    @Deprecated
    @ConfCategory("shared-memory")
    UNSAFE_ALLOW_FOREIGN_SYNTAX(Boolean.class,false, false) ,
    @ConfCategory("shared-memory")
    ALLOW_USER_AUTO_REFRESH(Boolean.class,false, false) ,
    @ConfCategory("shared-memory")
    IGNORE_INCOMPATIBLE_BACKEND_OPERATIONS(Boolean.class,false, false) ,
    @ConfCategory("shared-memory")
    ALLOW_OVERRIDE_SCHEDULING_INFORMATION(Boolean.class,false, true) ,
    @ConfCategory("shared-memory")
    UDF_CONFIG_DIRECTORY(String.class,false, true, null) ,
    @ConfCategory("shared-memory")
    ENABLE_CSRF_TOKEN_CHECKS(Boolean.class,false, true) ,
    @ConfCategory("shared-memory")
    TMP_DIR(String.class,false, true, null) ,
    /**
     * The five-argument form registers the key alias allow_remote_loading_locations, returned by
     * getKeyAliases. isArray true declares a list value whose element type is String, with an
     * empty list as factory default.
     */
    @ConfCategory("shared-memory")
    ALLOWED_REMOTE_LOADING_LOCATIONS(Collections.singletonList("allow_remote_loading_locations"), String.class,false, Collections.emptyList(), true) ,
    @ConfCategory("shared-memory")
    INIT_PGQL_ON_STARTUP(Boolean.class,false, true) ,
    /**
     * 10*1024*1024L evaluates left to right as (10*1024)*1024L = 10,485,760. The L suffix promotes
     * it to long, so the default matches the declared Long type.
     */
    @ConfCategory("shared-memory")
    MAX_HTTP_CLIENT_REQUEST_SIZE(Long.class,false, 10*1024*1024L) ,
    @ConfCategory("shared-memory")
    PGX_REALM(RealmConfig.class,false, Collections.emptyMap()) ,
    @ConfCategory("shared-memory")
    PGX_AUDIT(AuditConfig.class,false, Collections.emptyMap()) ,
    /**
     * The same list form as above, but with an empty alias list. Each element is typed
     * AuthorizationLocationConfig, and getFileLocations casts the stored value to a List of that
     * type.
     */
    @ConfCategory("shared-memory")
    FILE_LOCATIONS(Collections.emptyList(), AuthorizationLocationConfig.class,false, Collections.emptyList(), true) ,
    @ConfCategory("shared-memory")
    AUTHORIZATION_SESSION_CREATE_ALLOW_ALL(Boolean.class,false, false) ,
    /**
     * A list field like FILE_LOCATIONS, with elements typed AuthorizationEntityConfig and an empty
     * list as factory default.
     */
    @ConfCategory("shared-memory")
    AUTHORIZATION(Collections.emptyList(), AuthorizationEntityConfig.class,false, Collections.emptyList(), true) ,
    @ConfCategory("shared-memory")
    ENABLE_MEMORY_LIMITS_CHECKS(Boolean.class,false, true) ,
    @ConfCategory("shared-memory")
    DATA_MEMORY_LIMITS(DataMemoryLimitsConfig.class,false, Collections.emptyMap()) ,
    @ConfCategory("shared-memory")
    ENABLE_SHUTDOWN_CLEANUP_HOOK(Boolean.class,false, true) ,
    @ConfCategory("shared-memory")
    SESSION_IDLE_TIMEOUT_SECS(Integer.class,false, 0) ,
    @ConfCategory("shared-memory")
    SESSION_TASK_TIMEOUT_SECS(Integer.class,false, 0) ,
    @ConfCategory("shared-memory")
    ALLOW_IDLE_TIMEOUT_OVERWRITE(Boolean.class,false, true) ,
    @ConfCategory("shared-memory")
    ALLOW_TASK_TIMEOUT_OVERWRITE(Boolean.class,false, true) ,
    @ConfCategory("shared-memory")
    MAX_ACTIVE_SESSIONS(Integer.class,false, 1024) ,
    @ConfCategory("shared-memory")
    MAX_QUEUE_SIZE_PER_SESSION(Integer.class,false, -1) ,
    @ConfCategory("shared-memory")
    INTERVAL_TO_POLL_MAX(Integer.class,false, 1000) ,
    @ConfCategory("shared-memory")
    ADMIN_REQUEST_CACHE_TIMEOUT(Integer.class,false, 60) ,
    @ConfCategory("shared-memory")
    LAUNCH_WATCHDOGS(Boolean.class,false, false) ,
    @ConfCategory("shared-memory")
    STRICT_MODE(Boolean.class,false, true) ,
    /**
     * A list field of PreloadGraphConfig elements; getPreloadGraphs returns the stored list
     * without copying it.
     */
    @ConfCategory("shared-memory")
    PRELOAD_GRAPHS(Collections.emptyList(), PreloadGraphConfig.class,false, Collections.emptyList(), true) ,
    @ConfCategory("shared-memory")
    MEMORY_CLEANUP_INTERVAL(Integer.class,false, 600) ,
    @ConfCategory("shared-memory")
    RELEASE_MEMORY_THRESHOLD(Double.class,false, 0.85) ,
    @ConfCategory("shared-memory")
    READINESS_MEMORY_USAGE_RATIO(Double.class,false, 1.0) ,
    @ConfCategory("shared-memory")
    RUNNING_MEMORY_USAGE_RATIO(Double.class,false, 1.0) ,
    /**
     * The null factory default binds to the Object parameter of the three-argument constructor, so
     * this String field is not flagged as a path. The directory settings above use the
     * four-argument form and are flagged.
     */
    @ConfCategory("shared-memory")
    PGX_SERVER_BASE_URL(String.class,false, null) ,
    @ConfCategory("shared-memory")
    PERMISSION_CHECKS_INTERVAL(Integer.class,false, 60) ,
    @ConfCategory("shared-memory")
    GRAPH_SHARING_OPTION(GraphSharingOption.class,false, GraphSharingOption.ALLOW_DATA_SHARING) ,
    @ConfCategory("shared-memory")
    ENABLE_SNAPSHOT_PROPERTIES_PUBLISH_STATE_PROPAGATION(Boolean.class,false, true) ,
    @ConfCategory("shared-memory")
    ENABLE_ML_ACCELERATORS(Boolean.class,false, true) ,
    @ConfCategory("shared-memory")
    STRICT_TRANSPORT_SECURITY_CONFIG(StrictTransportSecurityConfig.class,false, Collections.emptyMap()) ,
    @ConfCategory("shared-memory")
    CONTENT_SECURITY_POLICY_CONFIG(ContentSecurityPolicyConfig.class,false, Collections.emptyMap()) ,
    @ConfCategory("shared-memory")
    NUM_SPIN_LOCKS(Integer.class,false, 1024) ,
    @ConfCategory("shared-memory")
    EXPLICIT_SPIN_LOCKS(Boolean.class,false, true) ,
    @ConfCategory("shared-memory")
    SCHEDULER(SchedulerStrategy.class,false, SchedulerStrategy.ENTERPRISE_SCHEDULER) ,
    @ConfCategory("shared-memory")
    TASK_LENGTH(Integer.class,false, 4096) ,
    @ConfCategory("shared-memory")
    SMALL_TASK_LENGTH(Integer.class,false, 128) ,
    @ConfCategory("shared-memory")
    MS_BFS_FRONTIER_TYPE_STRATEGY(FrontierTypeStrategy.class,false, FrontierTypeStrategy.AUTO_GROW) ,
    @ConfCategory("shared-memory")
    BFS_THRESHOLD_SINGLE_THREADED(Integer.class,false, 128) ,
    @ConfCategory("shared-memory")
    BFS_THRESHOLD_READ_BASED(Integer.class,false, 1024) ,
    @ConfCategory("shared-memory")
    BFS_ITERATE_QUE_TASK_SIZE(Integer.class,false, 128) ,
    @ConfCategory("shared-memory")
    BFS_THRESHOLD_PARENT_READ_BASED(Double.class,false, 0.05d) ,
    @ConfCategory("shared-memory")
    DFS_THRESHOLD_LARGE(Integer.class,false, 4096) ,
    @ConfCategory("shared-memory")
    CNI_STOP_RECURSION_DEFAULT(Integer.class,false, 96) ,
    @ConfCategory("shared-memory")
    CNI_SMALL_DEFAULT(Integer.class,false, 128) ,
    @ConfCategory("shared-memory")
    CNI_DIFF_FACTOR_DEFAULT(Integer.class,false, 8) ,
    /**
     * Integer.MAX_VALUE - 3 evaluates to 2147483644.
     */
    @ConfCategory("shared-memory")
    LARGE_ARRAY_THRESHOLD(Integer.class,false, Integer.MAX_VALUE - 3) ,
    @ConfCategory("shared-memory")
    MAX_OFF_HEAP_SIZE(Integer.class,false, "<available-physical-memory>") ,
    @ConfCategory("shared-memory")
    MAX_ON_HEAP_MEMORY_USAGE_RATIO(Double.class,false, 1.0d) ,
    @ConfCategory("shared-memory")
    CHARACTER_SET(String.class,false, "UTF-8") ,
    @ConfCategory("shared-memory")
    PARALLELISM(Integer.class,false, "<no-of-CPUs>") ,
    @ConfCategory("shared-memory")
    RANDOM_GENERATOR_STRATEGY(RandomGeneratorStrategy.class,false, RandomGeneratorStrategy.NON_DETERMINISTIC) ,
    @ConfCategory("shared-memory")
    RANDOM_SEED(Long.class,false, -24466691093057031L) ,
    @ConfCategory("shared-memory")
    PATTERN_MATCHING_SUPERNODE_CACHE_THRESHOLD(Integer.class,false, 1000) ,
    @ConfCategory("shared-memory")
    USE_INDEX_FOR_REACHABILITY_QUERIES(ReachabilityIndexCreationMode.class,false, ReachabilityIndexCreationMode.AUTO) ,
    @ConfCategory("shared-memory")
    REVISIT_THRESHOLD(Integer.class,false, 4096) ,
    @ConfCategory("shared-memory")
    ENTERPRISE_SCHEDULER_FLAGS(EnterpriseSchedulerFlagsConfig.class,false, Collections.emptyMap()) ,
    @ConfCategory("shared-memory")
    MEMORY_ALLOCATOR(MemoryAllocationStrategy.class,false, MemoryAllocationStrategy.BASIC_ALLOCATOR) ,
    @ConfCategory("shared-memory")
    MAX_DISTINCT_STRINGS_PER_POOL(Integer.class,false, 65536) ,
    @ConfCategory("shared-memory")
    STRING_POOLING_STRATEGY(StringPoolingStrategy.class,false, StringPoolingStrategy.ON_HEAP) ,
    @ConfCategory("shared-memory")
    USE_MEMORY_MAPPER_FOR_STORING_PGB(Boolean.class, false, true) ,
    @ConfCategory("shared-memory")
    USE_MEMORY_MAPPER_FOR_READING_PGB(Boolean.class, false, true) ,
    @ConfCategory("shared-memory")
    POOLING_FACTOR(Double.class, false, 0.25d) ,
    @ConfCategory("shared-memory")
    GRAPH_VALIDATION_LEVEL(GraphValidationLevel.class, false, GraphValidationLevel.LOW) ,
    @ConfCategory("shared-memory")
    ALLOW_LAZY_LOADING_FOR_DATABASE_GRAPHS(Boolean.class, false, false) ,
    /**
     * The lone semicolon ends the constant list; Java allows the trailing comma after the last
     * constant.
     */
    ;

    /**
     * Alternate keys for this field, returned by getKeyAliases. Only
     * ALLOWED_REMOTE_LOADING_LOCATIONS passes a non-empty list.
     */
    private final List<String> aliases;
    /**
     * Returned by getSingletonListKeyAliases; each of the three shorter constructors sets it to an
     * empty list.
     */
    private final List<String> singletonListAliases;
    /**
     * Declared value type. For the list fields it names the element type, while their getters cast
     * the whole stored value to a List of it.
     */
    private final Class<?> type;
    private final boolean required;
    /**
     * Resolved default, computed once per constant during enum class initialization by
     * AbstractConfig.getDefault, rather than the raw factory argument.
     */
    private final Object defaultVal;
    /**
     * True only for constants built with the five-argument list constructor and isArray true.
     */
    private final boolean array;
    /**
     * Set through the four-argument constructor; JAVA_HOME_DIR, UDF_CONFIG_DIRECTORY and TMP_DIR
     * pass true.
     */
    private final boolean path;
    /**
     * Read by hiddenSensitiveData to decide which values toString(true) replaces with asterisks.
     */
    private final boolean sensitive;
    /**
     * Exposed by isHidden; the package-private parse overloads forward a parseHiddenValues choice
     * to ConfigParser.
     */
    private final boolean hidden;

    /**
     * The short form used by most constants: no aliases, and the list, path, sensitive and hidden
     * flags all false.
     */
    private Field(Class<?> type, boolean required, Object factoryDefaultVal) {
      this(Collections.emptyList(), Collections.emptyList(), type, required, factoryDefaultVal, false, false, false, false);
    }

    /**
     * Like the short form, but lets the constant mark its value as a path.
     */
    private Field(Class<?> type, boolean required, boolean path, Object factoryDefaultVal) {
      this(Collections.emptyList(), Collections.emptyList(), type, required, factoryDefaultVal, false, path, false, false);
    }

    /**
     * The form for list-valued fields, which may also carry key aliases; path, sensitive and
     * hidden stay false.
     */
    private Field(List<String> aliases, Class<?> type, boolean required, Object factoryDefaultVal, boolean isArray) {
      this(aliases, Collections.emptyList(), type, required, factoryDefaultVal, isArray, false, false, false);
    }

    /**
     * Every shorter constructor delegates here. Assignment order matters: getDefault receives this
     * while array, path, sensitive and hidden still hold their initial false, whereas aliases,
     * singletonListAliases, type and required are already set. Any flag lookup getDefault makes
     * during construction therefore sees false for the last four.
     */
    private Field(List<String> aliases, List<String> singletonListAliases, Class<?> type, boolean required, Object factoryDefaultVal, boolean isArray, boolean path, boolean sensitive, boolean hidden) {
      this.aliases = aliases;
      this.singletonListAliases = singletonListAliases;
      this.type = type;
      this.required = required;
      // Resolves the effective default from the source name pgx.json, this constant and the
      // factory default; whatever it returns is what getDefaultVal reports.
      this.defaultVal = AbstractConfig.getDefault("pgx.json", this, factoryDefaultVal);
      this.array = isArray;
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
      // Reports the default resolved in the constructor, which may differ from the factory value
      // written in the constant list.
      return defaultVal;
    }

    @Override
    @JsonValue
    public String toKey() {
      return name().toLowerCase();
    }

    /**
     * Delegates to toKey, so string conversion and JSON output give the same lower-case key.
     */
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
   * Reads the stream into a raw map with ConfigParser.parseRaw and hands it to the map overload,
   * passing strict and parentPath through unchanged. Read failures surface as IOException.
   */
  public static PgxConfig parse(InputStream is, boolean strict, String parentPath) throws IOException {
    return parse(ConfigParser.parseRaw(is), strict, parentPath);
  }

  /**
   * A package-private variant that also forwards parseHiddenValues, through the raw map, to the
   * matching map overload below.
   */
  static PgxConfig parse(InputStream is, boolean strict, String parentPath, boolean parseHiddenValues) throws IOException {
    return parse(ConfigParser.parseRaw(is), strict, parentPath, parseHiddenValues);
  }

  /**
   * Parses against all Field constants. The raw map itself is stored as leftoverValues, and the
   * parser's defaults set records which fields took default values.
   */
  public static PgxConfig parse(Map<String, Object> raw, boolean strict, String parentPath) {
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath);
    return new PgxConfig(pr.getValues(), raw, pr.getDefaults());
  }

  /**
   * The same as the overload above, with parseHiddenValues passed on to ConfigParser.
   */
  static PgxConfig parse(Map<String, Object> raw, boolean strict, String parentPath, boolean parseHiddenValues) {
    ParseResult<Field> pr = ConfigParser.parse(raw, Field.values(), strict, parentPath, parseHiddenValues);
    return new PgxConfig(pr.getValues(), raw, pr.getDefaults());
  }

  /**
   * Properties input produces no raw map, so null is passed and the constructor replaces it with
   * an empty map.
   */
  public static PgxConfig parse(Properties props, boolean strict) {
    ParseResult<Field> pr = PropertiesConfigParser.parse(props, Field.values(), strict);
    return new PgxConfig(pr.getValues(), null, pr.getDefaults());
  }

  /**
   * Enum.values returns a fresh array on each call, so callers may change the result without
   * affecting the enum.
   */
  public static Field[] getConfigFields() {
    return Field.values();
  }


  /**
   * Resolved value for each field, defaults included. Every getter and equals read from this map,
   * and getValues returns it without copying.
   */
  private final Map<Field, Object> values;
  /**
   * Fields whose value came from defaults; getValuesWithoutDefaults filters them out, and
   * hasDefaultValue answers from this set.
   */
  private final Set<Field> defaults;
  /**
   * The raw map from the map-based parse overloads, or an empty map for Properties input.
   */
  private final Map<String, Object> leftoverValues;


  /**
   * Stores the three inputs as given, without copying. It then calls the inherited initialize,
   * which runs last so it sees all three fields already assigned.
   */
  protected PgxConfig(Map<Field, Object> values, Map<String, Object> leftoverValues, Set<Field> defaults) {
    this.values = values;
    // Replacing null means getLeftoverValues and any code in initialize never receive null here.
    this.leftoverValues = leftoverValues == null ? Collections.emptyMap() : leftoverValues;
    this.defaults = defaults;
    initialize();
  }

  /**
   * Returns the internal map itself, not a copy.
   */
  @Override
  public Map<Field, Object> getValues() {
    return values;
  }

  /**
   * True when every key in values is also in defaults, because getValuesWithoutDefaults then
   * removes all entries.
   */
  public boolean isEmpty() {
    return getValuesWithoutDefaults().isEmpty();
  }

  /**
   * Answers from the defaults set recorded at parse time, not by comparing the current value with
   * getDefaultVal.
   */
  public boolean hasDefaultValue(Field field) {
    return defaults.contains(field);
  }

  @JsonValue
  public Map<Field, Object> getValuesWithoutDefaults() {
    // Copying first keeps the removals below from touching the shared values map.
    Map<Field, Object> valuesWithoutDefaults = new HashMap<>(values);
    for (Field field : defaults) {
      valuesWithoutDefaults.remove(field);
    }
    return valuesWithoutDefaults;
  }

  public Map<String, Object> getLeftoverValues() {
    return leftoverValues;
  }

  /**
   * Masks sensitive values by default.
   */
  @Override
  public String toString() {
    return toString(true);
  }

  /**
   * Throws UnsupportedOperationException when the inherited canSerialize reports false, before any
   * JSON is built.
   */
  public String toString(boolean hideSensitiveData) {
    if (!canSerialize()) {
      throw new UnsupportedOperationException("some objects part of this config cannot be serialized");
    }
    try {
      // With hiding on, a plain map with masked entries is serialized. Otherwise this object is
      // serialized, which Jackson turns into getValuesWithoutDefaults through @JsonValue. Either
      // way the output starts from the non-default entries.
      Object configValues = hideSensitiveData ? hiddenSensitiveData() : this;
      return ConfigJsonUtil.toJson(configValues);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Starts from the non-default entries but walks every key in values. A sensitive field that only
   * holds its default is therefore still added, shown as the mask string: a sensitive field X
   * taken from defaults appears as X -> *******.
   */
  private final Map<Field, Object> hiddenSensitiveData() {
    final Map<Field, Object> hiddenValues = new HashMap<>(getValuesWithoutDefaults());
    for (final Field f : values.keySet()) {
      if (f.isSensitive()) {
        hiddenValues.put(f, "*******");
      }
    }
    return hiddenValues;
  }


  /**
   * Like every getter below, this one returns the stored object cast to the field's type, or null
   * when values has no entry for the field. A stored object of another type makes the cast throw
   * ClassCastException.
   */
  @SuppressWarnings("unchecked")
  public Boolean isEnableGraphLoadingCache() {
    return (Boolean) values.get(Field.ENABLE_GRAPH_LOADING_CACHE);
  }


  @SuppressWarnings("unchecked")
  public BasicSchedulerConfig getBasicSchedulerConfig() {
    return (BasicSchedulerConfig) values.get(Field.BASIC_SCHEDULER_CONFIG);
  }


  @SuppressWarnings("unchecked")
  public EnterpriseSchedulerConfig getEnterpriseSchedulerConfig() {
    return (EnterpriseSchedulerConfig) values.get(Field.ENTERPRISE_SCHEDULER_CONFIG);
  }


  @SuppressWarnings("unchecked")
  public Integer getMinFetchIntervalSec() {
    return (Integer) values.get(Field.MIN_FETCH_INTERVAL_SEC);
  }


  @SuppressWarnings("unchecked")
  public Integer getMinUpdateIntervalSec() {
    return (Integer) values.get(Field.MIN_UPDATE_INTERVAL_SEC);
  }


  @SuppressWarnings("unchecked")
  public UpdateConsistencyModel getInPlaceUpdateConsistencyModel() {
    return (UpdateConsistencyModel) values.get(Field.IN_PLACE_UPDATE_CONSISTENCY_MODEL);
  }


  @SuppressWarnings("unchecked")
  public Double getMinArrayCompactionThreshold() {
    return (Double) values.get(Field.MIN_ARRAY_COMPACTION_THRESHOLD);
  }


  @SuppressWarnings("unchecked")
  public Integer getMaxSnapshotCount() {
    return (Integer) values.get(Field.MAX_SNAPSHOT_COUNT);
  }


  @SuppressWarnings("unchecked")
  public String getJavaHomeDir() {
    return (String) values.get(Field.JAVA_HOME_DIR);
  }


  /**
   * The Boolean getters return an object, not a primitive, so unboxing a missing entry at the call
   * site throws NullPointerException.
   */
  @SuppressWarnings("unchecked")
  public Boolean isEnableGmCompiler() {
    return (Boolean) values.get(Field.ENABLE_GM_COMPILER);
  }


  @SuppressWarnings("unchecked")
  public Compiler getGraphAlgorithmLanguage() {
    return (Compiler) values.get(Field.GRAPH_ALGORITHM_LANGUAGE);
  }


  @SuppressWarnings("unchecked")
  public Boolean isUnsafeAllowForeignSyntax() {
    return (Boolean) values.get(Field.UNSAFE_ALLOW_FOREIGN_SYNTAX);
  }


  @SuppressWarnings("unchecked")
  public Boolean isAllowUserAutoRefresh() {
    return (Boolean) values.get(Field.ALLOW_USER_AUTO_REFRESH);
  }


  @SuppressWarnings("unchecked")
  public Boolean isIgnoreIncompatibleBackendOperations() {
    return (Boolean) values.get(Field.IGNORE_INCOMPATIBLE_BACKEND_OPERATIONS);
  }


  @SuppressWarnings("unchecked")
  public Boolean isAllowOverrideSchedulingInformation() {
    return (Boolean) values.get(Field.ALLOW_OVERRIDE_SCHEDULING_INFORMATION);
  }


  @SuppressWarnings("unchecked")
  @Override
  public String getUdfConfigDirectory() {
    return (String) values.get(Field.UDF_CONFIG_DIRECTORY);
  }


  @SuppressWarnings("unchecked")
  @Override
  public Boolean isEnableCsrfTokenChecks() {
    return (Boolean) values.get(Field.ENABLE_CSRF_TOKEN_CHECKS);
  }


  @SuppressWarnings("unchecked")
  @Override
  public String getTmpDir() {
    return (String) values.get(Field.TMP_DIR);
  }


  /**
   * The stored list is returned as is, not copied. The unchecked cast does not check element
   * types, so a wrong element type would surface only when an element is used.
   */
  @SuppressWarnings("unchecked")
  @Override
  public List<String> getAllowedRemoteLoadingLocations() {
    return (List<String>) values.get(Field.ALLOWED_REMOTE_LOADING_LOCATIONS);
  }


  @SuppressWarnings("unchecked")
  public Boolean isInitPgqlOnStartup() {
    return (Boolean) values.get(Field.INIT_PGQL_ON_STARTUP);
  }


  @SuppressWarnings("unchecked")
  @Override
  public Long getMaxHttpClientRequestSize() {
    return (Long) values.get(Field.MAX_HTTP_CLIENT_REQUEST_SIZE);
  }


  @SuppressWarnings("unchecked")
  public RealmConfig getPgxRealm() {
    return (RealmConfig) values.get(Field.PGX_REALM);
  }


  @SuppressWarnings("unchecked")
  public AuditConfig getPgxAudit() {
    return (AuditConfig) values.get(Field.PGX_AUDIT);
  }


  /**
   * The same unchecked list cast as above, here with AuthorizationLocationConfig elements.
   */
  @SuppressWarnings("unchecked")
  @Override
  public List<AuthorizationLocationConfig> getFileLocations() {
    return (List<AuthorizationLocationConfig>) values.get(Field.FILE_LOCATIONS);
  }


  @SuppressWarnings("unchecked")
  public Boolean isAuthorizationSessionCreateAllowAll() {
    return (Boolean) values.get(Field.AUTHORIZATION_SESSION_CREATE_ALLOW_ALL);
  }


  @SuppressWarnings("unchecked")
  @Override
  public List<AuthorizationEntityConfig> getAuthorization() {
    return (List<AuthorizationEntityConfig>) values.get(Field.AUTHORIZATION);
  }


  @SuppressWarnings("unchecked")
  public Boolean isEnableMemoryLimitsChecks() {
    return (Boolean) values.get(Field.ENABLE_MEMORY_LIMITS_CHECKS);
  }


  @SuppressWarnings("unchecked")
  @Override
  public DataMemoryLimitsConfig getDataMemoryLimits() {
    return (DataMemoryLimitsConfig) values.get(Field.DATA_MEMORY_LIMITS);
  }


  @SuppressWarnings("unchecked")
  public Boolean isEnableShutdownCleanupHook() {
    return (Boolean) values.get(Field.ENABLE_SHUTDOWN_CLEANUP_HOOK);
  }


  @SuppressWarnings("unchecked")
  public Integer getSessionIdleTimeoutSecs() {
    return (Integer) values.get(Field.SESSION_IDLE_TIMEOUT_SECS);
  }


  @SuppressWarnings("unchecked")
  public Integer getSessionTaskTimeoutSecs() {
    return (Integer) values.get(Field.SESSION_TASK_TIMEOUT_SECS);
  }


  @SuppressWarnings("unchecked")
  public Boolean isAllowIdleTimeoutOverwrite() {
    return (Boolean) values.get(Field.ALLOW_IDLE_TIMEOUT_OVERWRITE);
  }


  @SuppressWarnings("unchecked")
  public Boolean isAllowTaskTimeoutOverwrite() {
    return (Boolean) values.get(Field.ALLOW_TASK_TIMEOUT_OVERWRITE);
  }


  @SuppressWarnings("unchecked")
  public Integer getMaxActiveSessions() {
    return (Integer) values.get(Field.MAX_ACTIVE_SESSIONS);
  }


  @SuppressWarnings("unchecked")
  public Integer getMaxQueueSizePerSession() {
    return (Integer) values.get(Field.MAX_QUEUE_SIZE_PER_SESSION);
  }


  @SuppressWarnings("unchecked")
  @Override
  public Integer getIntervalToPollMax() {
    return (Integer) values.get(Field.INTERVAL_TO_POLL_MAX);
  }


  @SuppressWarnings("unchecked")
  @Override
  public Integer getAdminRequestCacheTimeout() {
    return (Integer) values.get(Field.ADMIN_REQUEST_CACHE_TIMEOUT);
  }


  @SuppressWarnings("unchecked")
  public Boolean isLaunchWatchdogs() {
    return (Boolean) values.get(Field.LAUNCH_WATCHDOGS);
  }


  @SuppressWarnings("unchecked")
  public Boolean isStrictMode() {
    return (Boolean) values.get(Field.STRICT_MODE);
  }


  /**
   * The same unchecked list cast, with PreloadGraphConfig elements; the returned list is the one
   * held in values.
   */
  @SuppressWarnings("unchecked")
  @Override
  public List<PreloadGraphConfig> getPreloadGraphs() {
    return (List<PreloadGraphConfig>) values.get(Field.PRELOAD_GRAPHS);
  }


  @SuppressWarnings("unchecked")
  public Integer getMemoryCleanupInterval() {
    return (Integer) values.get(Field.MEMORY_CLEANUP_INTERVAL);
  }


  @SuppressWarnings("unchecked")
  public Double getReleaseMemoryThreshold() {
    return (Double) values.get(Field.RELEASE_MEMORY_THRESHOLD);
  }


  @SuppressWarnings("unchecked")
  public Double getReadinessMemoryUsageRatio() {
    return (Double) values.get(Field.READINESS_MEMORY_USAGE_RATIO);
  }


  @SuppressWarnings("unchecked")
  public Double getRunningMemoryUsageRatio() {
    return (Double) values.get(Field.RUNNING_MEMORY_USAGE_RATIO);
  }


  @SuppressWarnings("unchecked")
  public String getPgxServerBaseUrl() {
    return (String) values.get(Field.PGX_SERVER_BASE_URL);
  }


  @SuppressWarnings("unchecked")
  public Integer getPermissionChecksInterval() {
    return (Integer) values.get(Field.PERMISSION_CHECKS_INTERVAL);
  }


  @SuppressWarnings("unchecked")
  public GraphSharingOption getGraphSharingOption() {
    return (GraphSharingOption) values.get(Field.GRAPH_SHARING_OPTION);
  }


  @SuppressWarnings("unchecked")
  public Boolean isEnableSnapshotPropertiesPublishStatePropagation() {
    return (Boolean) values.get(Field.ENABLE_SNAPSHOT_PROPERTIES_PUBLISH_STATE_PROPAGATION);
  }


  @SuppressWarnings("unchecked")
  public Boolean isEnableMlAccelerators() {
    return (Boolean) values.get(Field.ENABLE_ML_ACCELERATORS);
  }


  @SuppressWarnings("unchecked")
  public StrictTransportSecurityConfig getStrictTransportSecurityConfig() {
    return (StrictTransportSecurityConfig) values.get(Field.STRICT_TRANSPORT_SECURITY_CONFIG);
  }


  @SuppressWarnings("unchecked")
  public ContentSecurityPolicyConfig getContentSecurityPolicyConfig() {
    return (ContentSecurityPolicyConfig) values.get(Field.CONTENT_SECURITY_POLICY_CONFIG);
  }


  @SuppressWarnings("unchecked")
  public Integer getNumSpinLocks() {
    return (Integer) values.get(Field.NUM_SPIN_LOCKS);
  }


  @SuppressWarnings("unchecked")
  public Boolean isExplicitSpinLocks() {
    return (Boolean) values.get(Field.EXPLICIT_SPIN_LOCKS);
  }


  @SuppressWarnings("unchecked")
  public SchedulerStrategy getScheduler() {
    return (SchedulerStrategy) values.get(Field.SCHEDULER);
  }


  @SuppressWarnings("unchecked")
  public Integer getTaskLength() {
    return (Integer) values.get(Field.TASK_LENGTH);
  }


  @SuppressWarnings("unchecked")
  public Integer getSmallTaskLength() {
    return (Integer) values.get(Field.SMALL_TASK_LENGTH);
  }


  @SuppressWarnings("unchecked")
  public FrontierTypeStrategy getMsBfsFrontierTypeStrategy() {
    return (FrontierTypeStrategy) values.get(Field.MS_BFS_FRONTIER_TYPE_STRATEGY);
  }


  @SuppressWarnings("unchecked")
  public Integer getBfsThresholdSingleThreaded() {
    return (Integer) values.get(Field.BFS_THRESHOLD_SINGLE_THREADED);
  }


  @SuppressWarnings("unchecked")
  public Integer getBfsThresholdReadBased() {
    return (Integer) values.get(Field.BFS_THRESHOLD_READ_BASED);
  }


  @SuppressWarnings("unchecked")
  public Integer getBfsIterateQueTaskSize() {
    return (Integer) values.get(Field.BFS_ITERATE_QUE_TASK_SIZE);
  }


  @SuppressWarnings("unchecked")
  public Double getBfsThresholdParentReadBased() {
    return (Double) values.get(Field.BFS_THRESHOLD_PARENT_READ_BASED);
  }


  @SuppressWarnings("unchecked")
  public Integer getDfsThresholdLarge() {
    return (Integer) values.get(Field.DFS_THRESHOLD_LARGE);
  }


  @SuppressWarnings("unchecked")
  public Integer getCniStopRecursionDefault() {
    return (Integer) values.get(Field.CNI_STOP_RECURSION_DEFAULT);
  }


  @SuppressWarnings("unchecked")
  public Integer getCniSmallDefault() {
    return (Integer) values.get(Field.CNI_SMALL_DEFAULT);
  }


  @SuppressWarnings("unchecked")
  public Integer getCniDiffFactorDefault() {
    return (Integer) values.get(Field.CNI_DIFF_FACTOR_DEFAULT);
  }


  @SuppressWarnings("unchecked")
  public Integer getLargeArrayThreshold() {
    return (Integer) values.get(Field.LARGE_ARRAY_THRESHOLD);
  }


  @SuppressWarnings("unchecked")
  public Integer getMaxOffHeapSize() {
    return (Integer) values.get(Field.MAX_OFF_HEAP_SIZE);
  }


  @SuppressWarnings("unchecked")
  public Double getMaxOnHeapMemoryUsageRatio() {
    return (Double) values.get(Field.MAX_ON_HEAP_MEMORY_USAGE_RATIO);
  }


  @SuppressWarnings("unchecked")
  public String getCharacterSet() {
    return (String) values.get(Field.CHARACTER_SET);
  }


  @SuppressWarnings("unchecked")
  public Integer getParallelism() {
    return (Integer) values.get(Field.PARALLELISM);
  }


  @SuppressWarnings("unchecked")
  public RandomGeneratorStrategy getRandomGeneratorStrategy() {
    return (RandomGeneratorStrategy) values.get(Field.RANDOM_GENERATOR_STRATEGY);
  }


  @SuppressWarnings("unchecked")
  public Long getRandomSeed() {
    return (Long) values.get(Field.RANDOM_SEED);
  }


  @SuppressWarnings("unchecked")
  public Integer getPatternMatchingSupernodeCacheThreshold() {
    return (Integer) values.get(Field.PATTERN_MATCHING_SUPERNODE_CACHE_THRESHOLD);
  }


  @SuppressWarnings("unchecked")
  public ReachabilityIndexCreationMode getUseIndexForReachabilityQueries() {
    return (ReachabilityIndexCreationMode) values.get(Field.USE_INDEX_FOR_REACHABILITY_QUERIES);
  }


  @SuppressWarnings("unchecked")
  public Integer getRevisitThreshold() {
    return (Integer) values.get(Field.REVISIT_THRESHOLD);
  }


  @SuppressWarnings("unchecked")
  public EnterpriseSchedulerFlagsConfig getEnterpriseSchedulerFlags() {
    return (EnterpriseSchedulerFlagsConfig) values.get(Field.ENTERPRISE_SCHEDULER_FLAGS);
  }


  @SuppressWarnings("unchecked")
  public MemoryAllocationStrategy getMemoryAllocator() {
    return (MemoryAllocationStrategy) values.get(Field.MEMORY_ALLOCATOR);
  }


  @SuppressWarnings("unchecked")
  public Integer getMaxDistinctStringsPerPool() {
    return (Integer) values.get(Field.MAX_DISTINCT_STRINGS_PER_POOL);
  }


  @SuppressWarnings("unchecked")
  public StringPoolingStrategy getStringPoolingStrategy() {
    return (StringPoolingStrategy) values.get(Field.STRING_POOLING_STRATEGY);
  }


  @SuppressWarnings("unchecked")
  public Boolean useMemoryMapperForStoringPgb() {
    return (Boolean) values.get(Field.USE_MEMORY_MAPPER_FOR_STORING_PGB);
  }


  @SuppressWarnings("unchecked")
  public Boolean useMemoryMapperForReadingPgb() {
    return (Boolean) values.get(Field.USE_MEMORY_MAPPER_FOR_READING_PGB);
  }


  @SuppressWarnings("unchecked")
  public Double getPoolingFactor() {
    return (Double) values.get(Field.POOLING_FACTOR);
  }


  @SuppressWarnings("unchecked")
  public GraphValidationLevel getGraphValidationLevel() {
    return (GraphValidationLevel) values.get(Field.GRAPH_VALIDATION_LEVEL);
  }


  @SuppressWarnings("unchecked")
  public Boolean isAllowLazyLoadingForDatabaseGraphs() {
    return (Boolean) values.get(Field.ALLOW_LAZY_LOADING_FOR_DATABASE_GRAPHS);
  }

  /**
   * Builds a new fixed-size list of nine fields on each call. Arrays.asList allows set but throws
   * UnsupportedOperationException on add or remove. The result does not depend on this instance's
   * values.
   */
  public List<Field> getBackendFields() {
    return Arrays.asList(Field.TMP_DIR, Field.PGX_REALM, Field.ENABLE_MEMORY_LIMITS_CHECKS, Field.STRICT_MODE,
            Field.MEMORY_CLEANUP_INTERVAL, Field.RELEASE_MEMORY_THRESHOLD, Field.GRAPH_SHARING_OPTION,
            Field.ENABLE_SNAPSHOT_PROPERTIES_PUBLISH_STATE_PROPAGATION, Field.ALLOW_LAZY_LOADING_FOR_DATABASE_GRAPHS);
  }

  /**
   * Compares resolved values only, one getter at a time in Field declaration order, through
   * Objects.equals, which treats two nulls as equal. leftoverValues and the defaults set are not
   * compared, so a value given explicitly equals the same value taken from defaults.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    // getClass is used rather than instanceof, so an instance of a subclass never equals a plain
    // PgxConfig, even with identical values.
    if (getClass() != obj.getClass()) {
      return false;
    }
    PgxConfig other = (PgxConfig) obj;
    if (!Objects.equals(isEnableGraphLoadingCache(), other.isEnableGraphLoadingCache())) {
      return false;
    }
    if (!Objects.equals(getBasicSchedulerConfig(), other.getBasicSchedulerConfig())) {
      return false;
    }
    if (!Objects.equals(getEnterpriseSchedulerConfig(), other.getEnterpriseSchedulerConfig())) {
      return false;
    }
    if (!Objects.equals(getMinFetchIntervalSec(), other.getMinFetchIntervalSec())) {
      return false;
    }
    if (!Objects.equals(getMinUpdateIntervalSec(), other.getMinUpdateIntervalSec())) {
      return false;
    }
    if (!Objects.equals(getInPlaceUpdateConsistencyModel(), other.getInPlaceUpdateConsistencyModel())) {
      return false;
    }
    // Doubles compare through Double.equals, so 0.0 and -0.0 differ while two NaN values count as
    // equal.
    if (!Objects.equals(getMinArrayCompactionThreshold(), other.getMinArrayCompactionThreshold())) {
      return false;
    }
    if (!Objects.equals(getMaxSnapshotCount(), other.getMaxSnapshotCount())) {
      return false;
    }
    if (!Objects.equals(getJavaHomeDir(), other.getJavaHomeDir())) {
      return false;
    }
    if (!Objects.equals(isEnableGmCompiler(), other.isEnableGmCompiler())) {
      return false;
    }
    if (!Objects.equals(getGraphAlgorithmLanguage(), other.getGraphAlgorithmLanguage())) {
      return false;
    }
    if (!Objects.equals(isUnsafeAllowForeignSyntax(), other.isUnsafeAllowForeignSyntax())) {
      return false;
    }
    if (!Objects.equals(isAllowUserAutoRefresh(), other.isAllowUserAutoRefresh())) {
      return false;
    }
    if (!Objects.equals(isIgnoreIncompatibleBackendOperations(), other.isIgnoreIncompatibleBackendOperations())) {
      return false;
    }
    if (!Objects.equals(isAllowOverrideSchedulingInformation(), other.isAllowOverrideSchedulingInformation())) {
      return false;
    }
    if (!Objects.equals(getUdfConfigDirectory(), other.getUdfConfigDirectory())) {
      return false;
    }
    if (!Objects.equals(isEnableCsrfTokenChecks(), other.isEnableCsrfTokenChecks())) {
      return false;
    }
    if (!Objects.equals(getTmpDir(), other.getTmpDir())) {
      return false;
    }
    if (!Objects.equals(getAllowedRemoteLoadingLocations(), other.getAllowedRemoteLoadingLocations())) {
      return false;
    }
    if (!Objects.equals(isInitPgqlOnStartup(), other.isInitPgqlOnStartup())) {
      return false;
    }
    if (!Objects.equals(getMaxHttpClientRequestSize(), other.getMaxHttpClientRequestSize())) {
      return false;
    }
    // Nested config objects compare through their own equals, which decides how deep this check
    // goes.
    if (!Objects.equals(getPgxRealm(), other.getPgxRealm())) {
      return false;
    }
    if (!Objects.equals(getPgxAudit(), other.getPgxAudit())) {
      return false;
    }
    // Lists compare element by element in order, so the same entries in a different order are
    // unequal.
    if (!Objects.equals(getFileLocations(), other.getFileLocations())) {
      return false;
    }
    if (!Objects.equals(isAuthorizationSessionCreateAllowAll(), other.isAuthorizationSessionCreateAllowAll())) {
      return false;
    }
    if (!Objects.equals(getAuthorization(), other.getAuthorization())) {
      return false;
    }
    if (!Objects.equals(isEnableMemoryLimitsChecks(), other.isEnableMemoryLimitsChecks())) {
      return false;
    }
    if (!Objects.equals(getDataMemoryLimits(), other.getDataMemoryLimits())) {
      return false;
    }
    if (!Objects.equals(isEnableShutdownCleanupHook(), other.isEnableShutdownCleanupHook())) {
      return false;
    }
    if (!Objects.equals(getSessionIdleTimeoutSecs(), other.getSessionIdleTimeoutSecs())) {
      return false;
    }
    if (!Objects.equals(getSessionTaskTimeoutSecs(), other.getSessionTaskTimeoutSecs())) {
      return false;
    }
    if (!Objects.equals(isAllowIdleTimeoutOverwrite(), other.isAllowIdleTimeoutOverwrite())) {
      return false;
    }
    if (!Objects.equals(isAllowTaskTimeoutOverwrite(), other.isAllowTaskTimeoutOverwrite())) {
      return false;
    }
    if (!Objects.equals(getMaxActiveSessions(), other.getMaxActiveSessions())) {
      return false;
    }
    if (!Objects.equals(getMaxQueueSizePerSession(), other.getMaxQueueSizePerSession())) {
      return false;
    }
    // Integers compare by value through Integer.equals, so boxed values outside the small-value
    // cache still match.
    if (!Objects.equals(getIntervalToPollMax(), other.getIntervalToPollMax())) {
      return false;
    }
    if (!Objects.equals(getAdminRequestCacheTimeout(), other.getAdminRequestCacheTimeout())) {
      return false;
    }
    if (!Objects.equals(isLaunchWatchdogs(), other.isLaunchWatchdogs())) {
      return false;
    }
    if (!Objects.equals(isStrictMode(), other.isStrictMode())) {
      return false;
    }
    if (!Objects.equals(getPreloadGraphs(), other.getPreloadGraphs())) {
      return false;
    }
    if (!Objects.equals(getMemoryCleanupInterval(), other.getMemoryCleanupInterval())) {
      return false;
    }
    if (!Objects.equals(getReleaseMemoryThreshold(), other.getReleaseMemoryThreshold())) {
      return false;
    }
    if (!Objects.equals(getReadinessMemoryUsageRatio(), other.getReadinessMemoryUsageRatio())) {
      return false;
    }
    if (!Objects.equals(getRunningMemoryUsageRatio(), other.getRunningMemoryUsageRatio())) {
      return false;
    }
    if (!Objects.equals(getPgxServerBaseUrl(), other.getPgxServerBaseUrl())) {
      return false;
    }
    if (!Objects.equals(getPermissionChecksInterval(), other.getPermissionChecksInterval())) {
      return false;
    }
    if (!Objects.equals(getGraphSharingOption(), other.getGraphSharingOption())) {
      return false;
    }
    if (!Objects.equals(isEnableSnapshotPropertiesPublishStatePropagation(),
            other.isEnableSnapshotPropertiesPublishStatePropagation())) {
      return false;
    }
    if (!Objects.equals(isEnableMlAccelerators(), other.isEnableMlAccelerators())) {
      return false;
    }
    if (!Objects.equals(getStrictTransportSecurityConfig(), other.getStrictTransportSecurityConfig())) {
      return false;
    }
    if (!Objects.equals(getContentSecurityPolicyConfig(), other.getContentSecurityPolicyConfig())) {
      return false;
    }
    if (!Objects.equals(getNumSpinLocks(), other.getNumSpinLocks())) {
      return false;
    }
    if (!Objects.equals(isExplicitSpinLocks(), other.isExplicitSpinLocks())) {
      return false;
    }
    // Enum-typed settings compare by identity, which is what Enum.equals uses.
    if (!Objects.equals(getScheduler(), other.getScheduler())) {
      return false;
    }
    if (!Objects.equals(getTaskLength(), other.getTaskLength())) {
      return false;
    }
    if (!Objects.equals(getSmallTaskLength(), other.getSmallTaskLength())) {
      return false;
    }
    if (!Objects.equals(getMsBfsFrontierTypeStrategy(), other.getMsBfsFrontierTypeStrategy())) {
      return false;
    }
    if (!Objects.equals(getBfsThresholdSingleThreaded(), other.getBfsThresholdSingleThreaded())) {
      return false;
    }
    if (!Objects.equals(getBfsThresholdReadBased(), other.getBfsThresholdReadBased())) {
      return false;
    }
    if (!Objects.equals(getBfsIterateQueTaskSize(), other.getBfsIterateQueTaskSize())) {
      return false;
    }
    if (!Objects.equals(getBfsThresholdParentReadBased(), other.getBfsThresholdParentReadBased())) {
      return false;
    }
    if (!Objects.equals(getDfsThresholdLarge(), other.getDfsThresholdLarge())) {
      return false;
    }
    if (!Objects.equals(getCniStopRecursionDefault(), other.getCniStopRecursionDefault())) {
      return false;
    }
    if (!Objects.equals(getCniSmallDefault(), other.getCniSmallDefault())) {
      return false;
    }
    if (!Objects.equals(getCniDiffFactorDefault(), other.getCniDiffFactorDefault())) {
      return false;
    }
    if (!Objects.equals(getLargeArrayThreshold(), other.getLargeArrayThreshold())) {
      return false;
    }
    if (!Objects.equals(getMaxOffHeapSize(), other.getMaxOffHeapSize())) {
      return false;
    }
    if (!Objects.equals(getMaxOnHeapMemoryUsageRatio(), other.getMaxOnHeapMemoryUsageRatio())) {
      return false;
    }
    // Strings compare case-sensitively, so UTF-8 and utf-8 would differ.
    if (!Objects.equals(getCharacterSet(), other.getCharacterSet())) {
      return false;
    }
    if (!Objects.equals(getParallelism(), other.getParallelism())) {
      return false;
    }
    if (!Objects.equals(getRandomGeneratorStrategy(), other.getRandomGeneratorStrategy())) {
      return false;
    }
    if (!Objects.equals(getRandomSeed(), other.getRandomSeed())) {
      return false;
    }
    if (!Objects.equals(getPatternMatchingSupernodeCacheThreshold(),
            other.getPatternMatchingSupernodeCacheThreshold())) {
      return false;
    }
    if (!Objects.equals(getUseIndexForReachabilityQueries(), other.getUseIndexForReachabilityQueries())) {
      return false;
    }
    if (!Objects.equals(getRevisitThreshold(), other.getRevisitThreshold())) {
      return false;
    }
    if (!Objects.equals(getEnterpriseSchedulerFlags(), other.getEnterpriseSchedulerFlags())) {
      return false;
    }
    if (!Objects.equals(getMemoryAllocator(), other.getMemoryAllocator())) {
      return false;
    }
    if (!Objects.equals(getMaxDistinctStringsPerPool(), other.getMaxDistinctStringsPerPool())) {
      return false;
    }
    if (!Objects.equals(getStringPoolingStrategy(), other.getStringPoolingStrategy())) {
      return false;
    }
    if (!Objects.equals(useMemoryMapperForStoringPgb(), other.useMemoryMapperForStoringPgb())) {
      return false;
    }
    if (!Objects.equals(useMemoryMapperForReadingPgb(), other.useMemoryMapperForReadingPgb())) {
      return false;
    }
    if (!Objects.equals(getPoolingFactor(), other.getPoolingFactor())) {
      return false;
    }
    if (!Objects.equals(getGraphValidationLevel(), other.getGraphValidationLevel())) {
      return false;
    }
    if (!Objects.equals(isAllowLazyLoadingForDatabaseGraphs(), other.isAllowLazyLoadingForDatabaseGraphs())) {
      return false;
    }
    // Reached only when every check above matched.
    return true;
  }
}
