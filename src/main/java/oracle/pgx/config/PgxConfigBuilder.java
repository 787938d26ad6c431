package oracle.pgx.config;

import java.io.IOError;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import oracle.pgx.common.util.ConfigJsonUtil;

/**
 * Builder for {@link PgxConfig}.
 *
 */
public final class PgxConfigBuilder {

  /**
   * Creates a new builder, applies {@code builderSetup} to it and builds the config.
   *
   * @param builderSetup a consumer applied to the builder
   * @return a new {@link PgxConfig} instance
   * @see #build()
   * @see #build(String)
   */
  public static PgxConfig buildPgxConfig(Consumer<PgxConfigBuilder> builderSetup) {
    // The builder is local to this call. If builderSetup throws, the exception propagates and no
    // config is built.
    PgxConfigBuilder builder = new PgxConfigBuilder();
    builderSetup.accept(builder);
    return builder.build();
  }

  /**
   * Holds one entry per field, and a later put for the same field replaces the earlier value. A
   * field with no entry has not been set on this builder. Values are stored as given, with
   * primitives boxed, so an int setter stores an Integer and a long setter stores a Long.
   */
  private final Map<PgxConfig.Field, Object> values = new HashMap<PgxConfig.Field, Object>();

  /**
   * Constructor.
   */
  public PgxConfigBuilder() {
  }

  /**
   * Constructor.
   *
   * @param values values for the builder
   * @see #putAll(Map)
   */
  public PgxConfigBuilder(Map<PgxConfig.Field, Object> values) {
    this.putAll(values);
  }

  /**
   * Constructor.
   *
   * @param config a config to use as a base for this builder
   * @see #putAll(PgxConfig)
   */
  public PgxConfigBuilder(PgxConfig config) {
    putAll(config);
  }

  /**
   * Constructor. This constructor does a defensive copy (shallow).
   *
   * @param builder a builder to use as a base for this builder
   */
  public PgxConfigBuilder(PgxConfigBuilder builder) {
    // Entries are copied into this builder's own map, so later puts on either builder do not
    // affect the other. Arrays, lists and nested config objects stay shared between the two.
    putAll(builder.values);
  }

  /**
   * Puts multiple configuration values into this builder.
   *
   * @param values a map of config values to put into the builder
   * @return the builder
   */
  public PgxConfigBuilder putAll(Map<PgxConfig.Field, Object> values) {
    // Existing entries for the same fields are overwritten, and all other entries stay. Value
    // objects are shared with the given map, not copied.
    this.values.putAll(values);
    return this;
  }

  /**
   * Puts multiple configuration values from a {@link PgxConfig} instance into this builder.
   *
   * @param config a config
   * @return the builder
   */
  public PgxConfigBuilder putAll(PgxConfig config) {
    // Only the map from getValuesWithoutDefaults is copied in. Existing entries in this builder
    // are overwritten for the fields it contains and kept for the rest.
    putAll(config.getValuesWithoutDefaults());
    return this;
  }

  /**
   * Clears all values from the builder. It is equivalent to creating a new instance of this class,
   * except that the instance can be used multiple times.
   *
   * @return the builder
   */
  public PgxConfigBuilder clear() {
    // Only the map is emptied. Objects previously put into it, such as arrays handed to the
    // varargs setters, are not touched.
    this.values.clear();
    return this;
  }

  /**
   * Returns the built {@link PgxConfig} instance using the specified parent path.
   *
   * @param parentPath parent path that is used for all relative paths contained in this
   *        configuration
   * @return the built config
   */
  public PgxConfig build(String parentPath) {
    try {
      // The builder's map is written out as JSON and read back through PgxConfig.parse, so the
      // built config comes from parsing, not from this map directly. Every stored value must
      // therefore be something ConfigJsonUtil can write. The builder is left unchanged and can be
      // built again.
      return PgxConfig.parse(this.toInputStream(), true, parentPath);
    } catch (IOException e) {
      // IOError is an Error, not an Exception, so callers catching Exception will not see it.
      // Wrapping it keeps build free of a checked throws clause.
      throw new IOError(e);
    }
  }

  /**
   * Returns the built {@link PgxConfig} instance without a parent path.
   *
   * @return the built config
   */
  public PgxConfig build() {
    // Passes null as the parent path and goes through the same JSON round trip as build(String).
    return build(null);
  }

  /**
   * Each call writes a new JSON stream from the map as it is at that moment. Setters called
   * afterwards do not change a stream already returned.
   */
  public InputStream toInputStream() {
    try {
      return ConfigJsonUtil.toJsonInputStream(values);
    } catch (IOException e) {
      // Same wrapping as in build, so toInputStream also declares no checked exception.
      throw new IOError(e);
    }
  }

  /**
   * Returns an unmodifiable view of the configuration values currently configured in this builder.
   *
   * @return {@link Map} of Object keyed by {@link PgxConfig.Field}
   */
  public Map<PgxConfig.Field, Object> getValues() {
    // This is a live read-only view, not a snapshot. Setter calls made after getValues show
    // through it.
    return Collections.unmodifiableMap(this.values);
  }

  @Override
  public String toString() {
    // Map order follows HashMap iteration, so field order in this text is not fixed. Values stored
    // from the varargs setters are arrays, which print as type and identity, not as their
    // elements.
    return "PgxConfigBuilder" + values;
  }

  /**
   * Enables graph load caching. See {@link PgxConfig.Field#ENABLE_GRAPH_LOADING_CACHE}.
   *
   * @param enableGraphLoadingCache true to enable graph load caching, false to disable it
   * @return the builder
   */
  public PgxConfigBuilder setEnableGraphLoadingCache(boolean enableGraphLoadingCache) {
    values.put(PgxConfig.Field.ENABLE_GRAPH_LOADING_CACHE, enableGraphLoadingCache);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#BASIC_SCHEDULER_CONFIG}.
   *
   * @param basicSchedulerConfig configuration for the basic scheduler
   * @return the builder
   */
  public PgxConfigBuilder setBasicSchedulerConfig(BasicSchedulerConfig basicSchedulerConfig) {
    values.put(PgxConfig.Field.BASIC_SCHEDULER_CONFIG, basicSchedulerConfig);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#BASIC_SCHEDULER_CONFIG}.
   *
   * @param basicSchedulerConfigBuilderSetup setup function for a basic scheduler config builder
   * @return the builder
   */
  public PgxConfigBuilder setBasicSchedulerConfig(
      Consumer<BasicSchedulerConfigBuilder> basicSchedulerConfigBuilderSetup) {
    // A new sub-builder is made on every call, so the result replaces any basic scheduler config
    // set before. It is never merged with the earlier one.
    BasicSchedulerConfigBuilder basicSchedulerConfigBuilder = new BasicSchedulerConfigBuilder();
    basicSchedulerConfigBuilderSetup.accept(basicSchedulerConfigBuilder);
    return setBasicSchedulerConfig(basicSchedulerConfigBuilder.build());
  }

  /**
   * See {@link PgxConfig.Field#ENTERPRISE_SCHEDULER_CONFIG}.
   *
   * @param enterpriseSchedulerConfig configuration for the enterprise scheduler
   * @return the builder
   */
  public PgxConfigBuilder setEnterpriseSchedulerConfig(
      EnterpriseSchedulerConfig enterpriseSchedulerConfig) {
    values.put(PgxConfig.Field.ENTERPRISE_SCHEDULER_CONFIG, enterpriseSchedulerConfig);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#ENTERPRISE_SCHEDULER_CONFIG}.
   *
   * @param enterpriseSchedulerConfigBuilderSetup setup function for an enterprise scheduler config
   *        builder
   * @return the builder
   */
  public PgxConfigBuilder setEnterpriseSchedulerConfig(
      Consumer<EnterpriseSchedulerConfigBuilder> enterpriseSchedulerConfigBuilderSetup) {
    // A new sub-builder is made on every call, so any earlier enterprise scheduler config is
    // replaced wholesale.
    EnterpriseSchedulerConfigBuilder enterpriseSchedulerConfigBuilder =
        new EnterpriseSchedulerConfigBuilder();
    enterpriseSchedulerConfigBuilderSetup.accept(enterpriseSchedulerConfigBuilder);
    return setEnterpriseSchedulerConfig(enterpriseSchedulerConfigBuilder.build());
  }

  /**
   * See {@link PgxConfig.Field#MIN_FETCH_INTERVAL_SEC}.
   *
   * @param minFetchIntervalSec minimum interval in seconds between data checks for loading a new
   *        snapshot for dynamic graphs
   * @return the builder
   */
  public PgxConfigBuilder setMinFetchIntervalSec(int minFetchIntervalSec) {
    values.put(PgxConfig.Field.MIN_FETCH_INTERVAL_SEC, minFetchIntervalSec);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#MIN_UPDATE_INTERVAL_SEC}.
   *
   * @param minUpdateIntervalSec minimum interval in seconds between updates of a dynamic graph
   * @return the builder
   */
  public PgxConfigBuilder setMinUpdateIntervalSec(int minUpdateIntervalSec) {
    values.put(PgxConfig.Field.MIN_UPDATE_INTERVAL_SEC, minUpdateIntervalSec);
    return this;
  }

  /**
   * The default consistency model for in-place updates.
   *
   * @param inPlaceUpdateConsistencyModel default consistency model
   * @return the builder
   */
  public PgxConfigBuilder setInPlaceUpdateConsistencyModel(
      UpdateConsistencyModel inPlaceUpdateConsistencyModel) {
    values.put(PgxConfig.Field.IN_PLACE_UPDATE_CONSISTENCY_MODEL, inPlaceUpdateConsistencyModel);
    return this;
  }

  /**
   * Threshold for the ratio of free entries in arrays. If the ratio of free entries in an array
   * exceeds this value, the array will be compacted.
   *
   * @param minArrayCompactionThreshold threshold for the ratio of deleted entries in an array at
   *        which it will be compacted
   * @return the builder
   */
  public PgxConfigBuilder setMinArrayCompactionThreshold(double minArrayCompactionThreshold) {
    // No range check is done here, and any double is stored as given.
    values.put(PgxConfig.Field.MIN_ARRAY_COMPACTION_THRESHOLD, minArrayCompactionThreshold);
    return this;
  }

  /**
   * Maximum number of "historical" snapshots of dynamic graphs that are kept in memory. If the
   * number of snapshots exceeds this value, the oldest snapshot will be released.
   *
   * @param maxSnapshotCount maximum snapshot count to keep in memory
   * @return the builder
   */
  public PgxConfigBuilder setMaxSnapshotCount(int maxSnapshotCount) {
    values.put(PgxConfig.Field.MAX_SNAPSHOT_COUNT, maxSnapshotCount);
    return this;
  }

  /**
   * Path to the directory where Java is installed.
   *
   * @param javaHomeDir absolute path to Java directory
   * @return the builder
   */
  public PgxConfigBuilder setJavaHomeDir(String javaHomeDir) {
    // A null argument stores a null value under the key, which differs from leaving the field
    // unset in this map.
    values.put(PgxConfig.Field.JAVA_HOME_DIR, javaHomeDir);
    return this;
  }

  /**
   * Enable the GM compiler.
   *
   * @param enableGmCompiler if set to true, the GM compiler is enabled
   * @return the builder
   */
  public PgxConfigBuilder setEnableGmCompiler(boolean enableGmCompiler) {
    values.put(PgxConfig.Field.ENABLE_GM_COMPILER, enableGmCompiler);
    return this;
  }

  /**
   * Selects the graph algorithm language.
   *
   * @param graphAlgorithmLanguage Java or GM
   * @return the builder
   */
  public PgxConfigBuilder setGraphAlgorithmLanguage(Compiler graphAlgorithmLanguage) {
    values.put(PgxConfig.Field.GRAPH_ALGORITHM_LANGUAGE, graphAlgorithmLanguage);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#UNSAFE_ALLOW_FOREIGN_SYNTAX}.
   *
   * @param uNSAFEAllowForeignSyntax if set to true, the GM compiler is configured to try also
   *        Java's and C++'s more lenient compiler behavior
   * @return the builder
   */
  public PgxConfigBuilder setUNSAFEAllowForeignSyntax(boolean uNSAFEAllowForeignSyntax) {
    values.put(PgxConfig.Field.UNSAFE_ALLOW_FOREIGN_SYNTAX, uNSAFEAllowForeignSyntax);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#ALLOW_USER_AUTO_REFRESH}.
   *
   * @param allowUserAutoRefresh if this is set to true (by the admin), then a user can also start
   *        the auto refresh of graphs which have set their auto-refresh intervals to something
   *        bigger than minUpdateIntervalSec (non-strict mode) or minFetchIntervalSec (strict mode)
   * @return the builder
   */
  public PgxConfigBuilder setAllowUserAutoRefresh(boolean allowUserAutoRefresh) {
    values.put(PgxConfig.Field.ALLOW_USER_AUTO_REFRESH, allowUserAutoRefresh);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#IGNORE_INCOMPATIBLE_BACKEND_OPERATIONS}.
   *
   * @param ignoreIncompatibleBackendOperations if set to true, the driver will not fail on
   *        operations which are currently incompatible with the backend and ignore them.
   * @return the builder
   */
  public PgxConfigBuilder setIgnoreIncompatibleBackendOperations(
      boolean ignoreIncompatibleBackendOperations) {
    values.put(PgxConfig.Field.IGNORE_INCOMPATIBLE_BACKEND_OPERATIONS,
        ignoreIncompatibleBackendOperations);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#ALLOW_OVERRIDE_SCHEDULING_INFORMATION}.
   *
   * @param allowOverrideSchedulingInformation when set to {@code true}, the priority and memory
   *        quota explicitly specified in the request sent to the Enterprise Scheduler will override
   *        default or background priority if the current user does not have the required role, and
   *        will override default memory quota if the current user does not have the required
   *        permission.
   * @return the builder
   */
  public PgxConfigBuilder setAllowOverrideSchedulingInformation(
      boolean allowOverrideSchedulingInformation) {
    values.put(PgxConfig.Field.ALLOW_OVERRIDE_SCHEDULING_INFORMATION,
        allowOverrideSchedulingInformation);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#UDF_CONFIG_DIRECTORY}.
   *
   * @param udfConfigDirectory directory containing the UDF configuration
   * @return the builder
   */
  public PgxConfigBuilder setUdfConfigDirectory(String udfConfigDirectory) {
    values.put(PgxConfig.Field.UDF_CONFIG_DIRECTORY, udfConfigDirectory);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#NUM_SPIN_LOCKS}.
   *
   * @param numSpinLocks number of spin locks
   * @return the builder
   */
  public PgxConfigBuilder setNumSpinLocks(int numSpinLocks) {
    values.put(PgxConfig.Field.NUM_SPIN_LOCKS, numSpinLocks);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#EXPLICIT_SPIN_LOCKS}.
   *
   * @param explicitSpinLocks if set to true, a spin lock array is created for explicit use inside
   *        GM algorithms.
   * @return the builder
   */
  public PgxConfigBuilder setExplicitSpinLocks(boolean explicitSpinLocks) {
    values.put(PgxConfig.Field.EXPLICIT_SPIN_LOCKS, explicitSpinLocks);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#SCHEDULER}.
   *
   * @param scheduler scheduling strategy to be used
   * @return the builder
   */
  public PgxConfigBuilder setScheduler(SchedulerStrategy scheduler) {
    values.put(PgxConfig.Field.SCHEDULER, scheduler);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#TASK_LENGTH}.
   *
   * @param taskLength size of tasks during parallel processing
   * @return the builder
   */
  public PgxConfigBuilder setTaskLength(int taskLength) {
    values.put(PgxConfig.Field.TASK_LENGTH, taskLength);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#SMALL_TASK_LENGTH}.
   *
   * @param smallTaskLength size of tasks during parallel CNI
   * @return the builder
   */
  public PgxConfigBuilder setSmallTaskLength(int smallTaskLength) {
    values.put(PgxConfig.Field.SMALL_TASK_LENGTH, smallTaskLength);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#MS_BFS_FRONTIER_TYPE_STRATEGY}.
   *
   * @param msBfsFrontierTypeStrategy used for iterating over nodes in BBFS frontier
   * @return the builder
   */
  public PgxConfigBuilder setMsBfsFrontierTypeStrategy(
      FrontierTypeStrategy msBfsFrontierTypeStrategy) {
    values.put(PgxConfig.Field.MS_BFS_FRONTIER_TYPE_STRATEGY, msBfsFrontierTypeStrategy);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#BFS_THRESHOLD_SINGLE_THREADED}.
   *
   * @param bfsThresholdSingleThreaded single-threaded BFS if #nodes + #edges &lt; this threshold
   * @return the builder
   */
  public PgxConfigBuilder setBfsThresholdSingleThreaded(int bfsThresholdSingleThreaded) {
    values.put(PgxConfig.Field.BFS_THRESHOLD_SINGLE_THREADED, bfsThresholdSingleThreaded);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#BFS_THRESHOLD_READ_BASED}.
   *
   * @param bfsThresholdReadBased read-based BFS if #nodes &gt; this threshold
   * @return the builder
   */
  public PgxConfigBuilder setBfsThresholdReadBased(int bfsThresholdReadBased) {
    values.put(PgxConfig.Field.BFS_THRESHOLD_READ_BASED, bfsThresholdReadBased);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#BFS_ITERATE_QUE_TASK_SIZE}.
   *
   * @param bfsIterateQueTaskSize the queue size when iterating over queue of visited nodes to find
   *        children
   * @return the builder
   */
  public PgxConfigBuilder setBfsIterateQueTaskSize(int bfsIterateQueTaskSize) {
    values.put(PgxConfig.Field.BFS_ITERATE_QUE_TASK_SIZE, bfsIterateQueTaskSize);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#BFS_THRESHOLD_PARENT_READ_BASED}.
   *
   * @param bfsThresholdParentReadBased parent-read BFS if # edges &gt; this threshold * # nodes
   * @return the builder
   */
  public PgxConfigBuilder setBfsThresholdParentReadBased(double bfsThresholdParentReadBased) {
    values.put(PgxConfig.Field.BFS_THRESHOLD_PARENT_READ_BASED, bfsThresholdParentReadBased);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#DFS_THRESHOLD_LARGE}.
   *
   * @param dfsThresholdLarge DFS optimization for smaller queues if #nodes less than this
   *        threshold
   * @return the builder
   */
  public PgxConfigBuilder setDfsThresholdLarge(int dfsThresholdLarge) {
    values.put(PgxConfig.Field.DFS_THRESHOLD_LARGE, dfsThresholdLarge);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#CNI_STOP_RECURSION_DEFAULT}.
   *
   * @param cniStopRecursionDefault stop recursion at this level
   * @return the builder
   */
  public PgxConfigBuilder setCniStopRecursionDefault(int cniStopRecursionDefault) {
    values.put(PgxConfig.Field.CNI_STOP_RECURSION_DEFAULT, cniStopRecursionDefault);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#CNI_SMALL_DEFAULT}.
   *
   * @param cniSmallDefault number of IDs smaller than this number is considered to be small
   * @return the builder
   */
  public PgxConfigBuilder setCniSmallDefault(int cniSmallDefault) {
    values.put(PgxConfig.Field.CNI_SMALL_DEFAULT, cniSmallDefault);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#CNI_DIFF_FACTOR_DEFAULT}.
   *
   * @param cniDiffFactorDefault difference factor of recursion depth of CNI
   * @return the builder
   */
  public PgxConfigBuilder setCniDiffFactorDefault(int cniDiffFactorDefault) {
    values.put(PgxConfig.Field.CNI_DIFF_FACTOR_DEFAULT, cniDiffFactorDefault);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#LARGE_ARRAY_THRESHOLD}.
   *
   * @param largeArrayThreshold size of array above which the array can only be allocated off-heap
   *        (if that is enabled).
   * @return the builder
   */
  public PgxConfigBuilder setLargeArrayThreshold(int largeArrayThreshold) {
    values.put(PgxConfig.Field.LARGE_ARRAY_THRESHOLD, largeArrayThreshold);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#MAX_OFF_HEAP_SIZE}.
   *
   * @param maxOffHeapSize maximum off-heap size in MB that can be allocated. Use -1 for ignoring
   *        this parameter.
   * @return the builder
   */
  public PgxConfigBuilder setMaxOffHeapSize(int maxOffHeapSize) {
    // The value is stored as given, with no check here that it is -1 or positive.
    values.put(PgxConfig.Field.MAX_OFF_HEAP_SIZE, maxOffHeapSize);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#MAX_ON_HEAP_MEMORY_USAGE_RATIO}.
   *
   * @param maxOnHeapMemoryUsageRatio value between 0 and 1 representing the fraction of the maximum
   *        heap available to JVM
   * @return the builder
   */
  public PgxConfigBuilder setMaxOnHeapMemoryUsageRatio(double maxOnHeapMemoryUsageRatio) {
    // No range check is done here, and any double is stored as given.
    values.put(PgxConfig.Field.MAX_ON_HEAP_MEMORY_USAGE_RATIO, maxOnHeapMemoryUsageRatio);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#CHARACTER_SET}.
   *
   * @param characterSet character set used for formatting strings
   * @return the builder
   */
  public PgxConfigBuilder setCharacterSet(String characterSet) {
    values.put(PgxConfig.Field.CHARACTER_SET, characterSet);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#PARALLELISM}.
   *
   * @param parallelism number of parallel jobs
   * @return the builder
   */
  public PgxConfigBuilder setParallelism(int parallelism) {
    values.put(PgxConfig.Field.PARALLELISM, parallelism);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#RANDOM_GENERATOR_STRATEGY}.
   *
   * @param randomGeneratorStrategy random generation strategy
   * @return the builder
   */
  public PgxConfigBuilder setRandomGeneratorStrategy(
      RandomGeneratorStrategy randomGeneratorStrategy) {
    values.put(PgxConfig.Field.RANDOM_GENERATOR_STRATEGY, randomGeneratorStrategy);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#RANDOM_SEED}.
   *
   * @param randomSeed seed for random generators
   * @return the builder
   */
  public PgxConfigBuilder setRandomSeed(long randomSeed) {
    // Stored as a Long, because the parameter is long.
    values.put(PgxConfig.Field.RANDOM_SEED, randomSeed);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#PATTERN_MATCHING_SUPERNODE_CACHE_THRESHOLD}.
   *
   * @param patternMatchingSupernodeCacheThreshold threshold percentage for the number of edges
   *        originating from a node's neighbor which results in caching the neighbors
   * @return the builder
   */
  public PgxConfigBuilder setPatternMatchingSupernodeCacheThreshold(
      int patternMatchingSupernodeCacheThreshold) {
    values.put(PgxConfig.Field.PATTERN_MATCHING_SUPERNODE_CACHE_THRESHOLD,
        patternMatchingSupernodeCacheThreshold);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#USE_INDEX_FOR_REACHABILITY_QUERIES}.
   *
   * @param useIndexForReachabilityQueries tells whether a reachability index should be built to
   *        make reachability query evaluation faster
   * @return the builder
   */
  public PgxConfigBuilder setUseIndexForReachabilityQueries(
      ReachabilityIndexCreationMode useIndexForReachabilityQueries) {
    values.put(PgxConfig.Field.USE_INDEX_FOR_REACHABILITY_QUERIES,
        useIndexForReachabilityQueries);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#REVISIT_THRESHOLD}.
   *
   * @param revisitThreshold maximum number of times a vertex can be revisited during
   *        matching-pattern search
   * @return the builder
   */
  public PgxConfigBuilder setRevisitThreshold(int revisitThreshold) {
    values.put(PgxConfig.Field.REVISIT_THRESHOLD, revisitThreshold);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#ENTERPRISE_SCHEDULER_FLAGS}.
   *
   * @param enterpriseSchedulerFlags feature configuration of the Enterprise Scheduler
   * @return the builder
   */
  public PgxConfigBuilder setEnterpriseSchedulerFlags(
      EnterpriseSchedulerFlagsConfig enterpriseSchedulerFlags) {
    values.put(PgxConfig.Field.ENTERPRISE_SCHEDULER_FLAGS, enterpriseSchedulerFlags);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#ENTERPRISE_SCHEDULER_FLAGS}.
   * 
   * @param enterpriseSchedulerFlagsBuilderSetup setup function for enterprise scheduler flags
   *        config builder
   * @return the builder
   */
  public PgxConfigBuilder setEnterpriseSchedulerFlags(
      Consumer<EnterpriseSchedulerFlagsConfigBuilder> enterpriseSchedulerFlagsBuilderSetup) {
    // A new sub-builder is made on every call, so earlier enterprise scheduler flags are replaced,
    // not merged.
    EnterpriseSchedulerFlagsConfigBuilder enterpriseSchedulerFlagsBuilder =
        new EnterpriseSchedulerFlagsConfigBuilder();
    enterpriseSchedulerFlagsBuilderSetup.accept(enterpriseSchedulerFlagsBuilder);
    return setEnterpriseSchedulerFlags(enterpriseSchedulerFlagsBuilder.build());
  }

  /**
   * See {@link PgxConfig.Field#MEMORY_ALLOCATOR}.
   *
   * @param memoryAllocator off-heap memory allocation strategy
   * @return the builder
   */
  public PgxConfigBuilder setMemoryAllocator(MemoryAllocationStrategy memoryAllocator) {
    values.put(PgxConfig.Field.MEMORY_ALLOCATOR, memoryAllocator);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#MAX_DISTINCT_STRINGS_PER_POOL}.
   *
   * @param maxDistinctStringsPerPool number of distinct strings allowed in a string pool
   * @return the builder
   */
  public PgxConfigBuilder setMaxDistinctStringsPerPool(int maxDistinctStringsPerPool) {
    values.put(PgxConfig.Field.MAX_DISTINCT_STRINGS_PER_POOL, maxDistinctStringsPerPool);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#STRING_POOLING_STRATEGY}.
   *
   * @param stringPoolingStrategy string pooling strategy
   * @return the builder
   */
  public PgxConfigBuilder setStringPoolingStrategy(
      StringPoolingStrategy stringPoolingStrategy) {
    values.put(PgxConfig.Field.STRING_POOLING_STRATEGY, stringPoolingStrategy);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#USE_MEMORY_MAPPER_FOR_STORING_PGB}.
   *
   * @param useMemoryMapperForStoringPgb if true, a custom memory allocator to persist graphs to
   *        disk is used
   * @return the builder
   */
  public PgxConfigBuilder setUseMemoryMapperForStoringPgb(
      boolean useMemoryMapperForStoringPgb) {
    values.put(PgxConfig.Field.USE_MEMORY_MAPPER_FOR_STORING_PGB,
        useMemoryMapperForStoringPgb);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#USE_MEMORY_MAPPER_FOR_READING_PGB}.
   *
   * @param useMemoryMapperForReadingPgb if true, memory mapper is used to read persisted graphs
   *        from {@code *.pgb} files
   * @return the builder
   */
  public PgxConfigBuilder setUseMemoryMapperForReadingPgb(boolean useMemoryMapperForReadingPgb) {
    values.put(PgxConfig.Field.USE_MEMORY_MAPPER_FOR_READING_PGB,
        useMemoryMapperForReadingPgb);
    return this;
  }


  /**
   * See {@link PgxConfig.Field#POOLING_FACTOR}.
   *
   * @param poolingFactor threshold number of unique strings to string ratio at which pooling will
   *        be enabled. Once switched on, it will always remain enabled.
   * @return the builder
   */
  public PgxConfigBuilder setPoolingFactor(double poolingFactor) {
    values.put(PgxConfig.Field.POOLING_FACTOR, poolingFactor);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#GRAPH_VALIDATION_LEVEL}.
   *
   * @param graphValidationLevel the default graph validation level to be used
   * @return the builder
   */
  public PgxConfigBuilder setGraphValidationLevel(
      GraphValidationLevel graphValidationLevel) {
    values.put(PgxConfig.Field.GRAPH_VALIDATION_LEVEL, graphValidationLevel);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#ALLOW_LAZY_LOADING_FOR_DATABASE_GRAPHS}.
   *
   * @param allowLazyLoadingForDatabaseGraphs when set to {@code true}, allow the use of lazy
   *        loading instead of fast loading for database graphs
   * @return the builder
   */
  public PgxConfigBuilder setAllowLazyLoadingForDatabaseGraphs(
      boolean allowLazyLoadingForDatabaseGraphs) {
    values.put(PgxConfig.Field.ALLOW_LAZY_LOADING_FOR_DATABASE_GRAPHS,
        allowLazyLoadingForDatabaseGraphs);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#ENABLE_CSRF_TOKEN_CHECKS}.
   *
   * @param enableCsrfTokenChecks whether CSRF token checks should be performed on the REST API
   * @return the builder
   */
  public PgxConfigBuilder setEnableCsrfTokenChecks(boolean enableCsrfTokenChecks) {
    values.put(PgxConfig.Field.ENABLE_CSRF_TOKEN_CHECKS, enableCsrfTokenChecks);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#TMP_DIR}.
   *
   * @param tmpDir temporary directory used when storing generated code
   * @return the builder
   */
  public PgxConfigBuilder setTmpDir(String tmpDir) {
    // A null argument stores a null value under the key, which differs from leaving the field
    // unset in this map.
    values.put(PgxConfig.Field.TMP_DIR, tmpDir);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#ALLOWED_REMOTE_LOADING_LOCATIONS}.
   *
   * @param allowedRemoteLoadingLocations list of regular expressions specifying remote URLs that
   *        are allowed to be loaded from. Example: [ "http://localhost/.*" ].
   * @return the builder
   */
  public PgxConfigBuilder setAllowedRemoteLoadingLocations(
      String... allowedRemoteLoadingLocations) {
    // The varargs array is stored without copying, so changes the caller makes to it before build
    // are picked up. With no arguments an empty array is stored, and the field counts as set. With
    // a null array the key is present with a null value.
    values.put(PgxConfig.Field.ALLOWED_REMOTE_LOADING_LOCATIONS,
        allowedRemoteLoadingLocations);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#INIT_PGQL_ON_STARTUP}.
   *
   * @param initPgqlOnStartup if enabled, PGQL will be initialized on start up
   * @return the builder
   */
  public PgxConfigBuilder setInitPgqlOnStartup(boolean initPgqlOnStartup) {
    values.put(PgxConfig.Field.INIT_PGQL_ON_STARTUP, initPgqlOnStartup);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#MAX_HTTP_CLIENT_REQUEST_SIZE}.
   *
   * @param maxHttpClientRequestSize sets the maximum size that the http client will accept as a
   *        request
   * @return the builder
   */
  public PgxConfigBuilder setMaxHttpClientRequestSize(long maxHttpClientRequestSize) {
    // Stored as a Long, because the parameter is long.
    values.put(PgxConfig.Field.MAX_HTTP_CLIENT_REQUEST_SIZE, maxHttpClientRequestSize);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#PGX_REALM}.
   *
   * @param pgxRealm security realm configuration
   * @return the builder
   */
  public PgxConfigBuilder setPgxRealm(RealmConfig pgxRealm) {
    values.put(PgxConfig.Field.PGX_REALM, pgxRealm);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#PGX_REALM}.
   * 
   * @param pgxRealmBuilderSetup setup function for realm config builder
   * @return the builder
   */
  public PgxConfigBuilder setPgxRealm(Consumer<RealmConfigBuilder> pgxRealmBuilderSetup) {
    // A new realm builder is made on every call, so any realm set earlier is replaced wholesale.
    RealmConfigBuilder pgxRealmBuilder = new RealmConfigBuilder();
    pgxRealmBuilderSetup.accept(pgxRealmBuilder);
    return setPgxRealm(pgxRealmBuilder.build());
  }

  /**
   * See {@link PgxConfig.Field#PGX_AUDIT}.
   *
   * @param pgxAudit security audit configuration
   * @return the builder
   */
  public PgxConfigBuilder setPgxAudit(AuditConfig pgxAudit) {
    values.put(PgxConfig.Field.PGX_AUDIT, pgxAudit);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#PGX_AUDIT}.
   * 
   * @param pgxAuditBuilderSetup setup function for audit config builder
   * @return the builder
   */
  public PgxConfigBuilder setPgxAudit(
      Consumer<AuditConfigBuilder> pgxAuditBuilderSetup) {
    // A new audit builder is made on every call, so any audit config set earlier is replaced
    // wholesale.
    AuditConfigBuilder pgxAuditBuilder = new AuditConfigBuilder();
    pgxAuditBuilderSetup.accept(pgxAuditBuilder);
    return setPgxAudit(pgxAuditBuilder.build());
  }

  /**
   * See {@link PgxConfig.Field#FILE_LOCATIONS}.
   *
   * @param fileLocations an array of JsonString objects, which are used to configure the location
   *        of files
   * @return the builder
   */
  public PgxConfigBuilder setFileLocations(Object... fileLocations) {
    // Shares the FILE_LOCATIONS key with the List overload, so whichever is called last wins. The
    // array is stored without copying.
    values.put(PgxConfig.Field.FILE_LOCATIONS, fileLocations);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#AUTHORIZATION_SESSION_CREATE_ALLOW_ALL}.
   *
   * @param authorizationSessionCreateAllowAll whether all users are allowed to create sessions
   * @return the builder
   */
  public PgxConfigBuilder setAuthorizationSessionCreateAllowAll(
      boolean authorizationSessionCreateAllowAll) {
    values.put(PgxConfig.Field.AUTHORIZATION_SESSION_CREATE_ALLOW_ALL,
        authorizationSessionCreateAllowAll);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#AUTHORIZATION}.
   *
   * @param authorization an array of JsonString objects, which are used to configure access control
   * @return the builder
   */
  public PgxConfigBuilder setAuthorization(Object... authorization) {
    // Shares the AUTHORIZATION key with the List overload, so the last call wins. The array is
    // stored without copying, and with no arguments an empty array is set.
    values.put(PgxConfig.Field.AUTHORIZATION, authorization);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#ENABLE_MEMORY_LIMITS_CHECKS}.
   *
   * @param enableMemoryLimitsChecks if {@code true}, memory limits checks are enabled
   * @return the builder
   */
  public PgxConfigBuilder setEnableMemoryLimitsChecks(boolean enableMemoryLimitsChecks) {
    values.put(PgxConfig.Field.ENABLE_MEMORY_LIMITS_CHECKS, enableMemoryLimitsChecks);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#DATA_MEMORY_LIMITS}.
   * 
   * @param dataMemoryLimits configuration for the data memory limits
   * @return the builder
   */
  public PgxConfigBuilder setDataMemoryLimits(DataMemoryLimitsConfig dataMemoryLimits) {
    values.put(PgxConfig.Field.DATA_MEMORY_LIMITS, dataMemoryLimits);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#DATA_MEMORY_LIMITS}.
   * 
   * @param dataMemoryLimitsBuilderSetup setup function for the data memory limits builder
   * @return the builder
   */
  public PgxConfigBuilder setDataMemoryLimits(
      Consumer<DataMemoryLimitsConfigBuilder> dataMemoryLimitsBuilderSetup) {
    // A new limits builder is made on every call, so any data memory limits set earlier are
    // replaced wholesale.
    DataMemoryLimitsConfigBuilder dataMemoryLimitsBuilder = new DataMemoryLimitsConfigBuilder();
    dataMemoryLimitsBuilderSetup.accept(dataMemoryLimitsBuilder);
    return setDataMemoryLimits(dataMemoryLimitsBuilder.build());
  }

  /**
   * See {@link PgxConfig.Field#ENABLE_SHUTDOWN_CLEANUP_HOOK}.
   *
   * @param enableShutdownCleanupHook if set to {@code true}, the shutdown hook is enabled for
   *        closing sessions and cleaning up data.
   * @return the builder
   */
  public PgxConfigBuilder setEnableShutdownCleanupHook(boolean enableShutdownCleanupHook) {
    values.put(PgxConfig.Field.ENABLE_SHUTDOWN_CLEANUP_HOOK, enableShutdownCleanupHook);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#SESSION_IDLE_TIMEOUT_SECS}.
   *
   * @param sessionIdleTimeoutSecs idle timeout for the session
   * @return the builder
   */
  public PgxConfigBuilder setSessionIdleTimeoutSecs(int sessionIdleTimeoutSecs) {
    values.put(PgxConfig.Field.SESSION_IDLE_TIMEOUT_SECS, sessionIdleTimeoutSecs);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#SESSION_TASK_TIMEOUT_SECS}.
   *
   * @param sessionTaskTimeoutSecs task timeout for the session
   * @return the builder
   */
  public PgxConfigBuilder setSessionTaskTimeoutSecs(int sessionTaskTimeoutSecs) {
    values.put(PgxConfig.Field.SESSION_TASK_TIMEOUT_SECS, sessionTaskTimeoutSecs);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#ALLOW_IDLE_TIMEOUT_OVERWRITE}.
   *
   * @param allowIdleTimeoutOverwrite whether the user is allowed to overwrite the
   *        default idle session timeout
   * @return the builder
   */
  public PgxConfigBuilder setAllowIdleTimeoutOverwrite(boolean allowIdleTimeoutOverwrite) {
    values.put(PgxConfig.Field.ALLOW_IDLE_TIMEOUT_OVERWRITE,
        allowIdleTimeoutOverwrite);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#ALLOW_TASK_TIMEOUT_OVERWRITE}.
   *
   * @param allowTaskTimeoutOverwrite whether the user is allowed to overwrite the
   *        default task session timeout
   * @return the builder
   */
  public PgxConfigBuilder setAllowTaskTimeoutOverwrite(boolean allowTaskTimeoutOverwrite) {
    values.put(PgxConfig.Field.ALLOW_TASK_TIMEOUT_OVERWRITE,
        allowTaskTimeoutOverwrite);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#MAX_ACTIVE_SESSIONS}.
   *
   * @param maxActiveSessions maximum number of active sessions
   * @return the builder
   */
  public PgxConfigBuilder setMaxActiveSessions(int maxActiveSessions) {
    values.put(PgxConfig.Field.MAX_ACTIVE_SESSIONS, maxActiveSessions);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#MAX_QUEUE_SIZE_PER_SESSION}.
   *
   * @param maxQueueSizePerSession maximum queue size per session
   * @return the builder
   */
  public PgxConfigBuilder setMaxQueueSizePerSession(int maxQueueSizePerSession) {
    values.put(PgxConfig.Field.MAX_QUEUE_SIZE_PER_SESSION, maxQueueSizePerSession);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#INTERVAL_TO_POLL_MAX}.
   *
   * @param intervalToPollMax maximum polling interval
   * @return the builder
   */
  public PgxConfigBuilder setIntervalToPollMax(int intervalToPollMax) {
    values.put(PgxConfig.Field.INTERVAL_TO_POLL_MAX, intervalToPollMax);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#ADMIN_REQUEST_CACHE_TIMEOUT}.
   *
   * @param adminRequestCacheTimeout timeout for admin request cache
   * @return the builder
   */
  public PgxConfigBuilder setAdminRequestCacheTimeout(int adminRequestCacheTimeout) {
    values.put(PgxConfig.Field.ADMIN_REQUEST_CACHE_TIMEOUT,
        adminRequestCacheTimeout);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#LAUNCH_WATCHDOGS}.
   *
   * @param launchWatchdogs launch watchdogs
   * @return the builder
   */
  public PgxConfigBuilder setLaunchWatchdogs(boolean launchWatchdogs) {
    values.put(PgxConfig.Field.LAUNCH_WATCHDOGS, launchWatchdogs);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#STRICT_MODE}.
   *
   * @param strictMode enable strict mode
   * @return the builder
   */
  public PgxConfigBuilder setStrictMode(boolean strictMode) {
    values.put(PgxConfig.Field.STRICT_MODE, strictMode);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#PRELOAD_GRAPHS}.
   *
   * @param preloadGraphs an array of config objects that specify graphs to pre-load into the PGX
   *        server
   * @return the builder
   */
  public PgxConfigBuilder setPreloadGraphs(Object... preloadGraphs) {
    // Shares the PRELOAD_GRAPHS key with the List overload, so the last call wins. The array is
    // stored without copying.
    values.put(PgxConfig.Field.PRELOAD_GRAPHS, preloadGraphs);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#MEMORY_CLEANUP_INTERVAL}.
   *
   * @param memoryCleanupInterval the interval at which PGX may trigger GC to release memory (if
   *        this is enabled)
   * @return the builder
   */
  public PgxConfigBuilder setMemoryCleanupInterval(
      int memoryCleanupInterval) {
    values.put(PgxConfig.Field.MEMORY_CLEANUP_INTERVAL, memoryCleanupInterval);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#RELEASE_MEMORY_THRESHOLD}.
   *
   * @param releaseMemoryThreshold the state of the server memory must be to a state above the given
   *        threshold, otherwise memory cleanup will be triggered
   * @return the builder
   */
  public PgxConfigBuilder setReleaseMemoryThreshold(double releaseMemoryThreshold) {
    // No range check is done here, and the double is stored as given.
    values.put(PgxConfig.Field.RELEASE_MEMORY_THRESHOLD, releaseMemoryThreshold);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#READINESS_MEMORY_USAGE_RATIO}.
   *
   * @param readinessMemoryUsageRatio the percentage of memory used before the readiness endpoint
   *        kicks in
   * @return the builder
   */
  public PgxConfigBuilder setReadinessMemoryUsageRatio(double readinessMemoryUsageRatio) {
    // No range check is done here, and the ratio is stored as given.
    values.put(PgxConfig.Field.READINESS_MEMORY_USAGE_RATIO,
        readinessMemoryUsageRatio);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#RUNNING_MEMORY_USAGE_RATIO}.
   *
   * @param runningMemoryUsageRatio the percentage of memory used before the server terminates
   * @return the builder
   */
  public PgxConfigBuilder setRunningMemoryUsageRatio(double runningMemoryUsageRatio) {
    // No range check is done here, and the ratio is stored as given.
    values.put(PgxConfig.Field.RUNNING_MEMORY_USAGE_RATIO, runningMemoryUsageRatio);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#PGX_SERVER_BASE_URL}.
   *
   * @param pgxServerBaseUrl the base URL of the PGX server
   * @return the builder
   */
  public PgxConfigBuilder setPgxServerBaseUrl(String pgxServerBaseUrl) {
    values.put(PgxConfig.Field.PGX_SERVER_BASE_URL, pgxServerBaseUrl);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#PERMISSION_CHECKS_INTERVAL}.
   *
   * @param permissionChecksInterval the interval in seconds at which PGX rechecks the data source
   *        database for modified permissions
   * @return the builder
   */
  public PgxConfigBuilder setPermissionChecksInterval(int permissionChecksInterval) {
    values.put(PgxConfig.Field.PERMISSION_CHECKS_INTERVAL, permissionChecksInterval);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#GRAPH_SHARING_OPTION}.
   * 
   * @param graphSharingOption the option to use.
   * @return the builder
   */
  public PgxConfigBuilder setGraphSharingOption(GraphSharingOption graphSharingOption) {
    values.put(PgxConfig.Field.GRAPH_SHARING_OPTION, graphSharingOption);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#ENABLE_SNAPSHOT_PROPERTIES_PUBLISH_STATE_PROPAGATION}.
   * 
   * @param enableSnapshotPropertiesPublishStatePropagation whether the server should be configured
   *        to enable or disable the propagation.
   * @return the builder
   */
  public PgxConfigBuilder setEnableSnapshotPropertiesPublishStatePropagation(
      boolean enableSnapshotPropertiesPublishStatePropagation) {
    values.put(PgxConfig.Field.ENABLE_SNAPSHOT_PROPERTIES_PUBLISH_STATE_PROPAGATION,
        enableSnapshotPropertiesPublishStatePropagation);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#ENABLE_ML_ACCELERATORS}.
   * 
   * @param enableMlAccelerators whether the server should be configured to enable or disable ML
   *        graph accelerators.
   * @return the builder
   */
  public PgxConfigBuilder setEnableMlAccelerators(boolean enableMlAccelerators) {
    values.put(PgxConfig.Field.ENABLE_ML_ACCELERATORS, enableMlAccelerators);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#STRICT_TRANSPORT_SECURITY_CONFIG}.
   * 
   * @return the builder
   */
  public PgxConfigBuilder setStrictTransportSecurityConfig(
      StrictTransportSecurityConfig strictTransportSecurityConfig) {
    values.put(PgxConfig.Field.STRICT_TRANSPORT_SECURITY_CONFIG, strictTransportSecurityConfig);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#STRICT_TRANSPORT_SECURITY_CONFIG}.
   * 
   * @return the builder
   */
  public PgxConfigBuilder setStrictTransportSecurityConfig(
      Consumer<StrictTransportSecurityConfigBuilder> strictTransportSecurityConfigBuilderSetup) {
    // A new builder is made on every call, so any earlier strict transport security config is
    // replaced wholesale.
    StrictTransportSecurityConfigBuilder builder = new StrictTransportSecurityConfigBuilder();
    strictTransportSecurityConfigBuilderSetup.accept(builder);
    return setStrictTransportSecurityConfig(builder.build());
  }

  /**
   * See {@link PgxConfig.Field#CONTENT_SECURITY_POLICY_CONFIG}.
   * 
   * @return the builder
   */
  public PgxConfigBuilder setContentSecurityPolicyConfig(
      ContentSecurityPolicyConfig contentSecurityPolicyConfig) {
    values.put(PgxConfig.Field.CONTENT_SECURITY_POLICY_CONFIG, contentSecurityPolicyConfig);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#CONTENT_SECURITY_POLICY_CONFIG}.
   * 
   * @return the builder
   */
  public PgxConfigBuilder setContentSecurityPolicyConfig(
      Consumer<ContentSecurityPolicyConfigBuilder> contentSecurityPolicyConfigBuilderSetup) {
    // A new builder is made on every call, so any earlier content security policy config is
    // replaced wholesale.
    ContentSecurityPolicyConfigBuilder builder = new ContentSecurityPolicyConfigBuilder();
    contentSecurityPolicyConfigBuilderSetup.accept(builder);
    return setContentSecurityPolicyConfig(builder.build());
  }

  /**
   * See {@link PgxConfig.Field#FILE_LOCATIONS}.
   *
   * @param fileLocations a List of JsonString objects, which are used to configure the location of
   *        files
   * @return the builder
   */
  public PgxConfigBuilder setFileLocations(List<?> fileLocations) {
    // Replaces any array set through the varargs overload. The list itself is stored, so later
    // changes to it before build are included.
    values.put(PgxConfig.Field.FILE_LOCATIONS, fileLocations);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#AUTHORIZATION}.
   *
   * @param authorization a List of JsonString objects, which are used to configure access control
   * @return the builder
   */
  public PgxConfigBuilder setAuthorization(List<?> authorization) {
    // Replaces any array set through the varargs overload. The list is stored, not copied.
    values.put(PgxConfig.Field.AUTHORIZATION, authorization);
    return this;
  }

  /**
   * See {@link PgxConfig.Field#PRELOAD_GRAPHS}.
   *
   * @param preloadGraphs a List of config objects that specify graphs to pre-load into the PGX
   *        server
   * @return the builder
   */
  public PgxConfigBuilder setPreloadGraphs(List<?> preloadGraphs) {
    // Replaces any array set through the varargs overload. The list is stored, not copied.
    values.put(PgxConfig.Field.PRELOAD_GRAPHS, preloadGraphs);
    return this;
  }

}
