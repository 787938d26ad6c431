package oracle.pgx.config;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import oracle.pgx.common.types.IdStrategy;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.ConfigJsonUtil;
import oracle.pgx.config.internal.ConfigUtils;
import oracle.pgx.config.internal.ConvertibleToGraphConfigBuilder;

/**
 * Abstract class for all Graph Config Builders
 * 
 */
public abstract class AbstractGraphConfigBuilder<T extends AbstractGraphConfigBuilder<T, GC>, GC extends GraphConfig>
    implements
      ConvertibleToGraphConfigBuilder {

  /**
   * Holds the whole config tree that build() serializes. The nested lists and maps registered in
   * the constructor are live references, so adding to them changes this map without another put.
   */
  protected final Map<String, Object> values = new HashMap<>();

  private final List<Map<String, Object>> vertexProps = new LinkedList<>();
  private final List<Map<String, Object>> edgeProps = new LinkedList<>();

  protected final Map<String, Object> loadingValues = new HashMap<>();
  private final Map<String, Object> errorHandlingValues = new HashMap<>();

  private final Map<String, String> attributes = new HashMap<>();

  /**
   * Registers the nested collections by reference under their keys. Because they are final and
   * never re-put, later mutations through them show up here. They are present, possibly empty,
   * even if nothing is ever added.
   */
  public AbstractGraphConfigBuilder() {
    values.put(FileGraphConfig.Field.VERTEX_PROPS.toKey(), vertexProps);
    values.put(FileGraphConfig.Field.EDGE_PROPS.toKey(), edgeProps);
    values.put(FileGraphConfig.Field.LOADING_OPTIONS.toKey(), loadingValues);
    values.put(FileGraphConfig.Field.ERROR_HANDLING.toKey(), errorHandlingValues);
    values.put(FileGraphConfig.Field.ATTRIBUTES.toKey(), attributes);
  }

  /**
   * Returns the factory for the config format
   * 
   * @return the corresponding ConfigFactory
   */
  protected abstract AbstractGraphConfigFactory<GC> getFactory();

  @SuppressWarnings("unchecked")
  protected T getThis() {
    return (T) this;
  }

  @Override
  public T toGraphConfigBuilder() {
    return (T) this;
  }

  /**
   * Builds a graph config object from the values configured.
   *
   * @return the constructed graph config
   */
  @SuppressWarnings("unchecked")
  public GC build() {
    // Serializes the current values to JSON bytes and parses them back through the format's
    // factory. The factory does all validation, and the builder's state is not changed, so build()
    // can be called repeatedly.
    try (InputStream is = new ByteArrayInputStream(ConfigJsonUtil.writeValueAsBytes(values))) {
      return getFactory().fromInputStream(is);
    } catch (IOException e) {
      // Malformed or rejected values come back as IllegalArgumentException, keeping the original
      // exception as the cause.
      throw new IllegalArgumentException(e.getMessage(), e);
    }
  }

  /**
   * Copies all values from the specified {@link GraphConfig} into this builder.
   *
   * @param graphConfig
   *          the graph config to copy the values from
   * @return this {@code Builder}, to support chained calls
   */
  public T copyFrom(GC graphConfig) {
    // Subclasses can override this to copy format-specific fields, but copyBaseFrom is final so
    // the shared part stays identical.
    return copyBaseFrom(graphConfig);
  }

  /**
   * Merges the given config into this builder rather than replacing its state. Properties are
   * appended, so copying twice or into a builder that already has properties yields duplicate
   * entries. Loading and error-handling keys are overwritten one by one.
   */
  public final T copyBaseFrom(GraphConfig graphConfig) {
    // format
    if (!values.containsKey(FileGraphConfig.Field.FORMAT.toKey())) {
      values.put(FileGraphConfig.Field.FORMAT.toKey(), graphConfig.getFormat());
    }

    // top level
    GraphOptimizedFor graphOptimizedFor = graphConfig.getOptimizedFor();
    // Null optimizedFor, partitionWhileLoading and keystoreAlias are skipped, so earlier settings
    // survive. The unguarded setters below overwrite with whatever the source returns, including
    // null.
    if (graphOptimizedFor != null) {
      setOptimizedFor(graphOptimizedFor);
    }
    setArrayCompactionThreshold(graphConfig.getArrayCompactionThreshold());
    setVertexIdStrategy(graphConfig.getValidatedVertexIdStrategy());
    setEdgeIdStrategy(graphConfig.getValidatedEdgeIdStrategy());
    setVertexIdType(graphConfig.getVertexIdType());
    setEdgeIdType(graphConfig.getEdgeIdType());
    if (graphConfig.getPartitionWhileLoading() != null) {
      setPartitionWhileLoading(graphConfig.getPartitionWhileLoading());
    }

    if (graphConfig.getKeystoreAlias() != null) {
      setKeystoreAlias(graphConfig.getKeystoreAlias());
    }

    // These format lists are stored as given; no copy is taken here.
    setLocalDateFormat(graphConfig.getLocalDateFormat());
    setTimeFormat(graphConfig.getTimeFormat());
    setTimestampFormat(graphConfig.getTimestampFormat());
    setTimeWithTimezoneFormat(graphConfig.getTimeWithTimezoneFormat());
    setTimestampWithTimezoneFormat(graphConfig.getTimestampWithTimezoneFormat());

    // error handling
    setErrorHandlingOnMissingVertex(graphConfig.getErrorHandling().getOnMissingVertex());

    // loading options
    graphConfig.getLoadingOptions().getValuesWithoutDefaults()
        .forEach((key, value) -> loadingValues.put(key.toKey(), value));

    // error handling
    graphConfig.getErrorHandling().getValuesWithoutDefaults()
        .forEach((key, value) -> errorHandlingValues.put(key.toKey(), value));

    // vertex props
    graphConfig.getVertexProps().forEach(propConfig -> addVertexVectorProperty(propConfig.getName(),
        propConfig.getType(), propConfig.getDimension(), propConfig.getDefault(),
        propConfig.getColumn()));

    // edge props
    graphConfig.getEdgeProps().forEach(propConfig -> addEdgeVectorProperty(propConfig.getName(),
        propConfig.getType(), propConfig.getDimension(), propConfig.getDefault(),
        propConfig.getColumn()));

    // tags
    graphConfig.getAttributes()
        .forEach((key, value) -> addAttribute(String.valueOf(key), String.valueOf(value)));

    return getThis();
  }


  /**
   * Adds a Vertex property configurable.<br>
   * See {@link #addVertexProperty(String, PropertyType, Object, Object)}
   * 
   * @param name
   *          property name
   * @param type
   *          property type
   * @param defaultVal
   *          property default value
   * 
   * @return this instance
   */
  public T addNodeProperty(String name, PropertyType type, Object defaultVal) {
    return addVertexProperty(name, type, defaultVal);
  }

  /**
   * Adds a Vertex property configurable.<br>
   * See {@link #addVertexProperty(String, PropertyType)}
   * 
   * @param name
   *          property name
   * @param type
   *          property type
   * 
   * @return this instance
   */
  public T addNodeProperty(String name, PropertyType type) {
    return addVertexProperty(name, type);
  }

  /**
   * Adds a Vertex property configurable.
   * 
   * @param name
   *          property name
   * @param type
   *          property type
   * @param defaultVal
   *          property default value if your data is CSV
   * 
   * @return this instance
   */
  public T addVertexProperty(String name, PropertyType type, Object defaultVal) {
    // Dimension 0 is what every non-vector overload passes.
    return addVertexVectorProperty(name, type, 0, defaultVal);
  }

  /**
   * Adds a Vertex string property configurable.
   * 
   * @param name
   *          property name
   * @param defaultVal
   *          property default value if your data is CSV
   * 
   * @param stringPoolingStrategy
   *          String pooling strategy
   * @param maxDistinctStringPerPool
   *          The number of distinct Strings per pool
   * 
   * @return this instance
   */
  public T addVertexStringProperty(String name, Object defaultVal,
      StringPoolingStrategy stringPoolingStrategy, Integer maxDistinctStringPerPool) {
    // No column is given, so the entry stores a null column.
    return addVertexStringProperty(name, 0, defaultVal, null, stringPoolingStrategy,
        maxDistinctStringPerPool);
  }

  /**
   * Adds an Edge string property configurable.
   * 
   * @param name
   *          property name
   * @param defaultVal
   *          property default value if your data is CSV
   * 
   * @param stringPoolingStrategy
   *          String pooling strategy
   * @param maxDistinctStringPerPool
   *          The number of distinct Strings per pool
   * 
   * @return this instance
   */
  public T addEdgeStringProperty(String name, Object defaultVal,
      StringPoolingStrategy stringPoolingStrategy, Integer maxDistinctStringPerPool) {
    return addEdgeStringProperty(name, 0, defaultVal, null, stringPoolingStrategy,
        maxDistinctStringPerPool);
  }

  /**
   * Adds a Vertex property configurable.
   * 
   * @param name
   *          property name
   * @param type
   *          property type
   * @param defaultVal
   *          property default value if your data is CSV
   * @param column
   *          column number (required if you data is CSV)
   * 
   * @return this instance
   */
  public T addVertexProperty(String name, PropertyType type, Object defaultVal,
      Object column) {
    return addVertexVectorProperty(name, type, 0, defaultVal, column);
  }

  /**
   * Adds a Vertex vector property configurable.
   * 
   * @param name
   *          property name
   * @param type
   *          property type
   * @param dimension
   *          vector property dimension
   * @param defaultVal
   *          property default value if your data is CSV
   * 
   * @return this instance
   */
  public T addVertexVectorProperty(String name, PropertyType type, int dimension,
      Object defaultVal) {
    return addVertexVectorProperty(name, type, dimension, defaultVal, null);
  }

  /**
   * Adds a Vertex vector property configurable.
   * 
   * @param name
   *          property name
   * @param type
   *          property type
   * @param dimension
   *          vector property dimension
   * @param defaultVal
   *          property default value if your data is CSV
   * @param column
   *          column number (required if you data is CSV)
   * 
   * @return this instance
   */
  public T addVertexVectorProperty(String name, PropertyType type, int dimension,
      Object defaultVal, Object column) {
    // Validation in createPropertyConfig runs before the add, so an invalid type and dimension
    // combination never enters the list.
    vertexProps.add(createPropertyConfig(name, type, dimension, defaultVal, column));
    return getThis();
  }

  /**
   * Adds a Vertex vector string property configurable.
   * 
   * @param name
   *          property name
   * @param dimension
   *          vector property dimension
   * @param defaultVal
   *          property default value if your data is CSV
   * @param column
   *          column number (required if you data is CSV)
   * @param stringPoolingStrategy
   *          String pooling strategy
   * @param maxDistinctStringPerPool
   *          The number of distinct Strings per pool
   * 
   * @return this instance
   */
  public T addVertexStringProperty(String name, int dimension, Object defaultVal, Object column,
      StringPoolingStrategy stringPoolingStrategy, Integer maxDistinctStringPerPool) {
    // Name uniqueness is not checked here; adding the same name twice keeps both entries.
    vertexProps.add(createStringPropertyConfig(name, dimension, defaultVal, column,
        stringPoolingStrategy, maxDistinctStringPerPool));
    return getThis();
  }

  /**
   * Adds a Edge vector string property configurable.
   * 
   * @param name
   *          property name
   * @param dimension
   *          vector property dimension
   * @param defaultVal
   *          property default value if your data is CSV
   * @param column
   *          column number (required if you data is CSV)
   * @param stringPoolingStrategy
   *          String pooling strategy
   * @param maxDistinctStringPerPool
   *          The number of distinct Strings per pool
   * 
   * @return this instance
   */
  public T addEdgeStringProperty(String name, int dimension, Object defaultVal, Object column,
      StringPoolingStrategy stringPoolingStrategy, Integer maxDistinctStringPerPool) {
    edgeProps.add(createStringPropertyConfig(name, dimension, defaultVal, column,
        stringPoolingStrategy, maxDistinctStringPerPool));
    return getThis();
  }

  /**
   * Adds a Vertex property configurable.
   * 
   * @param name
   *          property name
   * @param type
   *          property type
   * 
   * @return this instance
   */
  public T addVertexProperty(String name, PropertyType type) {
    // Goes through the three-argument overload, so default and column are both stored as null.
    return addVertexProperty(name, type, null);
  }

  /**
   * Adds a Vertex vector property configurable.
   * 
   * @param name
   *          property name
   * @param type
   *          property type
   * @param dimension
   *          vector property dimension
   * 
   * @return this instance
   */
  public T addVertexVectorProperty(String name, PropertyType type, int dimension) {
    return addVertexVectorProperty(name, type, dimension, null);
  }

  /**
   * Adds an Edge property configurable.
   * 
   * @param name
   *          property name
   * @param type
   *          property type
   * @param defaultVal
   *          property default value if your data is CSV
   * 
   * @return this instance
   */
  public T addEdgeProperty(String name, PropertyType type, Object defaultVal) {
    return addEdgeVectorProperty(name, type, 0, defaultVal);
  }

  /**
   * Adds an Edge property configurable.
   * 
   * @param name
   *          property name
   * @param type
   *          property type
   * @param defaultVal
   *          property default value if your data is CSV
   * @param column
   *          column number (required if you data is CSV)
   * 
   * @return this instance
   */
  public T addEdgeProperty(String name, PropertyType type, Object defaultVal,
      Object column) {
    return addEdgeVectorProperty(name, type, 0, defaultVal, column);
  }

  /**
   * Adds an Edge vector property configurable.
   * 
   * @param name
   *          property name
   * @param type
   *          property type
   * @param dimension
   *          vector property dimension
   * @param defaultVal
   *          property default value if your data is CSV
   * 
   * @return this instance
   */
  public T addEdgeVectorProperty(String name, PropertyType type, int dimension,
      Object defaultVal) {
    return addEdgeVectorProperty(name, type, dimension, defaultVal, null);
  }

  /**
   * Adds an Edge vector property configurable.
   * 
   * @param name
   *          property name
   * @param type
   *          property type
   * @param dimension
   *          vector property dimension
   * @param defaultVal
   *          property default value if your data is CSV
   * @param column
   *          column number (required if you data is CSV)
   * 
   * @return this instance
   */
  public T addEdgeVectorProperty(String name, PropertyType type, int dimension, Object defaultVal,
      Object column) {
    edgeProps.add(createPropertyConfig(name, type, dimension, defaultVal, column));
    return getThis();
  }

  /**
   * Adds an Edge property configurable.
   * 
   * @param name
   *          property name
   * @param type
   *          property type
   * 
   * @return this instance
   */
  public T addEdgeProperty(String name, PropertyType type) {
    // The cast keeps the call bound to the overload whose third parameter is the default value.
    return addEdgeProperty(name, type, (Object) null);
  }

  /**
   * Adds an Edge vector property configurable.
   * 
   * @param name
   *          property name
   * @param type
   *          property type
   * @param dimension
   *          vector property dimension
   * 
   * @return this instance
   */
  public T addEdgeVectorProperty(String name, PropertyType type, int dimension) {
    return addEdgeVectorProperty(name, type, dimension, null);
  }

  /**
   * Removes a vertex property from this builder if exists, has no effect otherwise.
   * 
   * @param name
   *          name of the property to delete
   * @return this instance
   */
  public T removeVertexProperty(String name) {
    // Removes every entry with that name, not just the first. A null argument matches nothing
    // because equals(null) is false.
    vertexProps.removeIf(prop -> prop.get(GraphPropertyConfig.Field.NAME.toKey()).equals(name));
    return getThis();
  }

  /**
   * Removes a edge property from this builder if exists, has no effect otherwise.
   * 
   * @param name
   *          name of the property to delete
   * @return this instance
   */
  public T removeEdgeProperty(String name) {
    edgeProps.removeIf(prop -> prop.get(GraphPropertyConfig.Field.NAME.toKey()).equals(name));
    return getThis();
  }

  /**
   * Removes all vertex properties
   * 
   * @return this instance
   */
  public T clearVertexProperties() {
    vertexProps.clear();
    return getThis();
  }

  /**
   * Removes all edge properties
   * 
   * @return this instance
   */
  public T clearEdgeProperties() {
    edgeProps.clear();
    return getThis();
  }

  /**
   * Builds one property entry as a flat map keyed by GraphPropertyConfig field keys. Null default
   * and column are stored as explicit null entries rather than being left out. The type must be
   * non-null because toString() is called on it.
   */
  private Map<String, Object> createPropertyConfig(String name, PropertyType type, int dimension,
      Object defaultVal, Object column) {
    // Rejects a type and dimension combination before any map is built.
    ConfigUtils.validateVectorPropertyType(type, dimension);

    Map<String, Object> propValues = new HashMap<>();
    propValues.put(GraphPropertyConfig.Field.NAME.toKey(), name);
    propValues.put(GraphPropertyConfig.Field.TYPE.toKey(), type.toString());
    propValues.put(GraphPropertyConfig.Field.DIMENSION.toKey(), dimension);
    propValues.put(GraphPropertyConfig.Field.DEFAULT.toKey(), defaultVal);
    propValues.put(GraphPropertyConfig.Field.COLUMN.toKey(), column);
    return propValues;
  }

  /**
   * Same shape as createPropertyConfig, with the type fixed to STRING and two pooling fields
   * added, which may be null.
   */
  private Map<String, Object> createStringPropertyConfig(String name, int dimension,
      Object defaultVal, Object column, StringPoolingStrategy stringPoolingStrategy,
      Integer maxDistinctStringPerPool) {
    ConfigUtils.validateVectorPropertyType(PropertyType.STRING, dimension);

    Map<String, Object> propValues = new HashMap<>();
    propValues.put(GraphPropertyConfig.Field.NAME.toKey(), name);
    propValues.put(GraphPropertyConfig.Field.TYPE.toKey(), PropertyType.STRING.toString());
    propValues.put(GraphPropertyConfig.Field.DIMENSION.toKey(), dimension);
    propValues.put(GraphPropertyConfig.Field.DEFAULT.toKey(), defaultVal);
    propValues.put(GraphPropertyConfig.Field.COLUMN.toKey(), column);
    propValues.put(GraphPropertyConfig.Field.STRING_POOLING_STRATEGY.toKey(),
        stringPoolingStrategy);
    propValues.put(GraphPropertyConfig.Field.MAX_DISTINCT_STRINGS_PER_POOL.toKey(),
        maxDistinctStringPerPool);
    return propValues;
  }

  /**
   * Sets the optimization strategy.
   * 
   * @param strategy
   *          the optimization strategy
   * 
   * @return this instance
   */
  public T setOptimizedFor(GraphOptimizedFor strategy) {
    values.put(FileGraphConfig.Field.OPTIMIZED_FOR.toKey(), strategy);
    return getThis();
  }

  /**
   * Sets the partition-while-loading setting.
   *
   * @param partitionWhileLoading
   *          the partition-while-loading setting
   * @return this instance
   */
  public T setPartitionWhileLoading(PartitionWhileLoading partitionWhileLoading) {
    values.put(FileGraphConfig.Field.PARTITION_WHILE_LOADING.toKey(), partitionWhileLoading);
    return getThis();
  }

  /**
   * Sets the password.
   * 
   * @param password
   *          the password
   * 
   * @return this instance
   */
  public T setPassword(String password) {
    // The password is kept as given in values and is serialized by build() unless redactPassword()
    // runs first.
    values.put(FileGraphConfig.Field.PASSWORD.toKey(), password);
    return getThis();
  }

  /**
   * Sets the keystore alias.
   * 
   * @param keystoreAlias
   *          the keystore alias
   * 
   * @return this instance
   */
  public T setKeystoreAlias(String keystoreAlias) {
    values.put(FileGraphConfig.Field.KEYSTORE_ALIAS.toKey(), keystoreAlias);
    return getThis();
  }

  /**
   * Sets the array compaction threshold.
   * 
   * @param arrayCompactionThreshold
   *          the array compaction threshold
   * 
   * @return this instance
   */
  public T setArrayCompactionThreshold(Double arrayCompactionThreshold) {
    values.put(FileGraphConfig.Field.ARRAY_COMPACTION_THRESHOLD.toKey(), arrayCompactionThreshold);
    return getThis();
  }

  /**
   * Sets the vertex id strategy.
   * 
   * @param idStrategy
   *          id strategy to use
   * @return this instance
   */
  public T setVertexIdStrategy(IdStrategy idStrategy) {
    // Stored as the strategy's text; null stays as an explicit null entry, so it also overrides an
    // earlier value.
    values.put(FileGraphConfig.Field.VERTEX_ID_STRATEGY.toKey(),
        idStrategy == null ? null : idStrategy.toString());
    return getThis();
  }

  /**
   * Sets the edge id strategy.
   * 
   * @param idStrategy
   *          id strategy to use
   * @return this instance
   */
  public T setEdgeIdStrategy(IdStrategy idStrategy) {
    values.put(FileGraphConfig.Field.EDGE_ID_STRATEGY.toKey(), idStrategy == null ? null : idStrategy.toString());
    return getThis();
  }

  /**
   * Sets the vertex id type.
   * 
   * @param vertexIdType
   *          vertex id type to use
   * @return this instance
   */
  public T setVertexIdType(IdType vertexIdType) {
    // Same text-or-null rule as the id strategy setters.
    values.put(FileGraphConfig.Field.VERTEX_ID_TYPE.toKey(),
        vertexIdType == null ? null : vertexIdType.toString());
    return getThis();
  }

  /**
   * Sets the edge id type.
   * 
   * @param edgeIdType
   *          edge id type to use
   * @return this instance
   */
  public T setEdgeIdType(IdType edgeIdType) {
    values.put(FileGraphConfig.Field.EDGE_ID_TYPE.toKey(), edgeIdType == null ? null : edgeIdType.toString());
    return getThis();
  }

  /**
   * Adds a tag (key, value) to the attributes.
   * 
   * @param key
   *          the tag key
   * @param value
   *          the tag value
   * 
   * @return this instance
   */
  public T addAttribute(String key, String value) {
    // An existing key is overwritten; the last value wins.
    attributes.put(key, value);
    return getThis();
  }

  /**
   * Sets format for importing local date columns.
   *
   * @param localDateFormatList
   *          the list of formats
   * @return the builder instance
   */
  public T setLocalDateFormat(List<String> localDateFormatList) {
    values.put(FileGraphConfig.Field.LOCAL_DATE_FORMAT.toKey(), localDateFormatList);
    return getThis();
  }

  /**
   * Sets format for importing time columns.
   *
   * @param timeFormatList
   *          the list of formats
   * @return the builder instance
   */

  public T setTimeFormat(List<String> timeFormatList) {
    values.put(FileGraphConfig.Field.TIME_FORMAT.toKey(), timeFormatList);
    return getThis();
  }

  /**
   * Sets format for importing timestamp columns.
   *
   * @param timestampFormatList
   *          the list of formats
   * @return the builder instance
   */
  public T setTimestampFormat(List<String> timestampFormatList) {
    values.put(FileGraphConfig.Field.TIMESTAMP_FORMAT.toKey(), timestampFormatList);
    return getThis();
  }

  /**
   * Sets format for importing time with timezone columns.
   *
   * @param timeWithTimezoneFormatList
   *          the list of formats
   * @return the builder instance
   */
  public T setTimeWithTimezoneFormat(List<String> timeWithTimezoneFormatList) {
    values.put(FileGraphConfig.Field.TIME_WITH_TIMEZONE_FORMAT.toKey(), timeWithTimezoneFormatList);
    return getThis();
  }

  /**
   * Sets format for importing timestamp with timezone columns.
   *
   * @param timestampWithTimezoneFormatList
   *          the list of formats
   * @return the builder instance
   */
  public T setTimestampWithTimezoneFormat(List<String> timestampWithTimezoneFormatList) {
    values.put(FileGraphConfig.Field.TIMESTAMP_WITH_TIMEZONE_FORMAT.toKey(), timestampWithTimezoneFormatList);
    return getThis();
  }

  /**
   * Indicates whether label value histograms should be created.
   *
   * @param flag
   *          if true, label value histograms should be created
   *
   * @return this instance
   */
  public T setCreateLabelHistogram(boolean flag) {
    loadingValues.put(GraphLoadingConfig.Field.CREATE_LABEL_HISTOGRAM.toKey(), flag);
    return getThis();
  }

  /**
   * Indicates whether default values should be discarded when loading partitions.
   *
   * @param discardDefaultValues
   *          if true, default values will be ignored, if false, they will be used
   *          to initialize properties
   *
   * @return this instance
   */
  public T setPartitionDiscardDefaultValues(boolean discardDefaultValues) {
    // Stored in the loading options map, which is nested under LOADING_OPTIONS.
    loadingValues.put(GraphLoadingConfig.Field.PARTITION_DISCARD_DEFAULT_VALUES.toKey(),
        discardDefaultValues);
    return getThis();
  }

  /**
   * Sets the fetch interval (in sec).
   * 
   * @param seconds
   *          the interval in seconds
   * 
   * @return this instance
   */
  public T setFetchIntervalSec(int seconds) {
    loadingValues.put(GraphLoadingConfig.Field.FETCH_INTERVAL_SEC.toKey(), seconds);
    return getThis();
  }

  /**
   * Sets the update interval (in sec).
   * 
   * @param seconds
   *          the interval in seconds
   * 
   * @return this instance
   */
  public T setUpdateIntervalSec(int seconds) {
    loadingValues.put(GraphLoadingConfig.Field.UPDATE_INTERVAL_SEC.toKey(), seconds);
    return getThis();
  }

  /**
   * Enables auto refresh.
   * 
   * @param autoRefresh
   *          the auto refresh flag
   * 
   * @return this instance
   */
  public T setAutoRefresh(boolean autoRefresh) {
    loadingValues.put(GraphLoadingConfig.Field.AUTO_REFRESH.toKey(), autoRefresh);
    return getThis();
  }

  /**
   * Sets the update threshold.
   * 
   * @param threshold
   *          the update threshold
   * 
   * @return this instance
   */
  public T setUpdateThreshold(int threshold) {
    loadingValues.put(GraphLoadingConfig.Field.UPDATE_THRESHOLD.toKey(), threshold);
    return getThis();
  }

  /**
   * Sets the frequency at which the loading progress is reported back.
   *
   * @param frequency
   *          the loading progress reporting frequency
   *
   * @return this instance
   */
  public T setLoadingProgressReportingFrequency(long frequency) {
    loadingValues.put(GraphLoadingConfig.Field.LOADING_PROGRESS_REPORTING_FREQUENCY.toKey(),
        frequency);
    return getThis();
  }

  /**
   * Enables the creation of an vertex-ID index at loading time.
   *
   * @param create
   *          the create vertex ID index flag
   *
   * @return this instance
   */
  public T setCreateVertexIdIndex(boolean create) {
    loadingValues.put(GraphLoadingConfig.Field.CREATE_VERTEX_ID_INDEX.toKey(), create);
    return getThis();
  }

  /**
   * Enables the creation of an original-vertex-ID mapping at loading time.
   *
   * @param create
   *          the create vertex ID mapping flag
   *
   * @return this instance
   */
  public T setCreateVertexIdMapping(boolean create) {
    loadingValues.put(GraphLoadingConfig.Field.CREATE_VERTEX_ID_MAPPING.toKey(), create);
    return getThis();
  }

  /**
   * Enables the creation of an edge-ID index at loading time.
   *
   * @param create
   *          the create edge ID index flag
   *
   * @return this instance
   */
  public T setCreateEdgeIdIndex(boolean create) {
    loadingValues.put(GraphLoadingConfig.Field.CREATE_EDGE_ID_INDEX.toKey(), create);
    return getThis();
  }

  /**
   * Enables the creation of an original-edge-ID mapping at loading time.
   *
   * @param create
   *          the create edge ID mapping flag
   *
   * @return this instance
   */
  public T setCreateEdgeIdMapping(boolean create) {
    loadingValues.put(GraphLoadingConfig.Field.CREATE_EDGE_ID_MAPPING.toKey(), create);
    return getThis();
  }

  /**
   * Enables properties to be updated in-place.
   *
   * @param updatePropertiesInPlace
   *          boolean flag indicating whether properties should be updated in-place
   * @return this instance
   */
  public T setUpdatePropertiesInPlace(boolean updatePropertiesInPlace) {
    loadingValues.put(GraphLoadingConfig.Field.UPDATE_PROPERTIES_IN_PLACE.toKey(),
        updatePropertiesInPlace);
    return getThis();
  }

  /**
   * Enables or disables strict mode.
   *
   * @param strictMode
   *          strict mode setting
   * @return this instance
   */
  public T setStrictMode(boolean strictMode) {
    loadingValues.put(GraphLoadingConfig.Field.STRICT_MODE.toKey(), strictMode);
    return getThis();
  }

  /**
   * Enable or disable vertex ID duplicate check. This check helps to detect duplicate vertex IDs.
   *
   * @param checkVertexIdDuplicates
   *          true enables the duplicate check, false disables it
   * @return this instance
   */
  public T enableVertexIdDuplicateCheck(boolean checkVertexIdDuplicates) {
    errorHandlingValues.put(
        GraphErrorHandlingConfig.Field.ENABLE_VERTEX_ID_DUPLICATE_CHECK.toKey(),
        checkVertexIdDuplicates);
    return getThis();
  }

  /**
   * Enable or disable edge ID duplicate check. This check helps to detect duplicate edge IDs.
   *
   * @param checkEdgeIdDuplicates
   *          true enables the duplicate check, false disables it
   * @return this instance
   */
  public T enableEdgeIdDuplicateCheck(boolean checkEdgeIdDuplicates) {
    errorHandlingValues.put(GraphErrorHandlingConfig.Field.ENABLE_EDGE_ID_DUPLICATE_CHECK.toKey(),
        checkEdgeIdDuplicates);
    return getThis();
  }

  /**
   * Action used in case of duplicate entity ID
   *
   * @param action
   *          the action to take
   * @return this instance
   */
  public T setErrorHandlingOnDuplicateEntityId(OnMismatch action) {
    // action must be non-null because toKey() is called on it. The same holds for the other
    // toKey-based error-handling setters below.
    errorHandlingValues.put(GraphErrorHandlingConfig.Field.ON_DUPLICATE_ENTITY_ID.toKey(),
        action.toKey());
    return getThis();
  }

  /**
   * Action used in case of missed prop key
   *
   * @param action
   *          the action to take
   * @return this instance
   */
  public T setErrorHandlingOnMissedPropKey(OnMismatch action) {
    errorHandlingValues.put(GraphErrorHandlingConfig.Field.ON_MISSED_PROP_KEY.toKey(),
        action.toKey());
    return getThis();
  }

  /**
   * Action used in case of type conversion issue
   *
   * @param action
   *          the action to take
   * @return this instance
   */
  public T setErrorHandlingOnPropConversion(OnMismatch action) {
    errorHandlingValues.put(GraphErrorHandlingConfig.Field.ON_PROP_CONVERSION.toKey(),
        action.toKey());
    return getThis();
  }

  /**
   * Action used in case of mismatch between actual property type and the expected one
   *
   * @param action
   *          the action to take
   * @return this instance
   */
  public T setErrorHandlingOnTypeMismatch(OnMismatch action) {
    errorHandlingValues.put(GraphErrorHandlingConfig.Field.ON_TYPE_MISMATCH.toKey(),
        action.toKey());
    return getThis();
  }

  /**
   * Action used in case of missing vertex for an edge
   *
   * @param action
   *          the action to take
   * @return this instance
   */
  public T setErrorHandlingOnMissingVertex(OnMissingVertex action) {
    // Stores the enum itself, not its key text; copyBaseFrom passes the source's current value
    // here.
    errorHandlingValues.put(GraphErrorHandlingConfig.Field.ON_MISSING_VERTEX.toKey(),
        action);
    return getThis();
  }

  /**
   * Action used in case of vector length mismatch (for example expected dimension is 3 but
   * found 5)
   *
   * @param action
   *          the action to take
   * @return this instance
   */
  public T setErrorHandlingOnVectorLengthMismatch(OnMismatch action) {
    errorHandlingValues.put(GraphErrorHandlingConfig.Field.ON_VECTOR_LENGTH_MISMATCH.toKey(),
        action);
    return getThis();
  }

  /**
   * Action used in case of parsing issue
   * 
   * @param action
   *          the action to take
   * @return this instance
   */
  public T setErrorHandlingOnParsingIssue(OnMismatch action) {
    errorHandlingValues.put(GraphErrorHandlingConfig.Field.ON_PARSING_ISSUE.toKey(),
        action);
    return getThis();
  }

  /**
   * Sets boolean flag determining if vertex labels are to be loaded.
   *
   * @param flag
   *          set to false/true to not/load labels
   * @return this instance
   */
  public T setLoadVertexLabels(boolean flag) {
    loadingValues.put(GraphLoadingConfig.Field.LOAD_VERTEX_LABELS.toKey(), flag);
    return getThis();
  }

  /**
   * Sets boolean flag determining if the edge label is to be loaded.
   *
   * @param flag
   *          set to false/true to not/load EdgeLabel
   * @return this instance
   */
  public T setLoadEdgeLabel(boolean flag) {
    loadingValues.put(GraphLoadingConfig.Field.LOAD_EDGE_LABEL.toKey(), flag);
    return getThis();
  }

  /**
   * Sets the property name for which the value should be used as vertex labels.
   *
   * @param labelPropertyName
   *          the property name to be used as labels
   * @return this instance
   */
  public T setUseVertexPropertyValueAsLabel(String labelPropertyName) {
    loadingValues.put(GraphLoadingConfig.Field.USE_VERTEX_PROPERTY_VALUE_AS_LABEL.toKey(),
        labelPropertyName);
    return getThis();
  }

  /**
   * Sets the property value delimiter.
   *
   * @param delimiter
   *          the delimiter to be used as delimiter for property values
   * @return this instance
   */
  public T setPropertyValueDelimiter(String delimiter) {
    loadingValues.put(GraphLoadingConfig.Field.PROPERTY_VALUE_DELIMITER.toKey(),
        delimiter);
    return getThis();
  }

  /**
   * Sets the label value delimiter. Same as {@link #setPropertyValueDelimiter(String)}.
   *
   * @param delimiter
   *          the delimiter to be used as delimiter for label values
   * @return this instance
   */
  public T setLabelValueDelimiter(String delimiter) {
    // Writes the same key as setPropertyValueDelimiter, so whichever of the two runs last sets
    // both.
    return setPropertyValueDelimiter(delimiter);
  }

  /**
   * Sets boolean flag determining if vertices are to be skipped for loading.
   * 
   * @param flag
   *          set to true/false to skip/load vertices
   * @return this instance
   */
  public T setSkipVertexLoading(boolean flag) {
    loadingValues.put(GraphLoadingConfig.Field.SKIP_VERTICES.toKey(), flag);
    return getThis();
  }

  /**
   * Sets boolean flag determining if edges are to be skipped for loading.
   * 
   * @param flag
   *          set to true/false to skip/load edges
   * @return this instance
   */
  public T setSkipEdgeLoading(boolean flag) {
    loadingValues.put(GraphLoadingConfig.Field.SKIP_EDGES.toKey(), flag);
    return getThis();
  }

  /**
   * Set the source of graph snapshots.
   * 
   * @param source
   *          the source of graph snapshots
   * 
   * @return this instance
   */
  public T setSnapshotsSource(SnapshotsSource source) {
    // Stores the enum itself in the loading options.
    loadingValues.put(GraphLoadingConfig.Field.SNAPSHOTS_SOURCE.toKey(),
        source);
    return getThis();
  }

  /**
   * Replaces the password, if one is set, with a masked value.
   *
   * @return this instance
   */
  public T redactPassword() {
    // A missing or null password is left as is, so redaction never adds a password entry. A set
    // password is overwritten in place, so any build() afterwards carries the mask instead.
    if (values.get(FileGraphConfig.Field.PASSWORD.toKey()) != null) {
      setPassword("*******");
    }
    return getThis();
  }

}
