package oracle.pgx.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import oracle.pgx.api.beta.annotation.BetaApi;
import oracle.pgx.api.keys.ForeignKeyColumnDescriptor;
import oracle.pgx.common.types.IdType;
import oracle.pgx.config.internal.ConfigUtils;

/**
 * Builder for {@link FileEntityProviderConfig}.
 */
public class FileEntityProviderConfigBuilder
    extends AbstractEntityProviderConfigBuilder<FileEntityProviderConfigBuilder, FileEntityProviderConfig> {
  private final List<String> uriList;

  /**
   * Instantiate a new {@link FileEntityProviderConfigBuilder}.
   */
  public FileEntityProviderConfigBuilder() {
    super();
    uriList = new ArrayList<>();
    // The same list object is stored in values, so addUri and setUris change what the built config
    // sees without storing it again.
    values.put(FileEntityProviderConfig.Field.URIS.toKey(), uriList);
  }

  /**
   * Instantiate a new {@link FileEntityProviderConfigBuilder} with format set to the provided
   * format
   *
   * @param format  in which the entity data is formatted
   */
  public FileEntityProviderConfigBuilder(ProviderFormat format) {
    // Delegating first ensures the URI list is registered before the format is set.
    this();
    setFormat(format);
  }

  @Override
  public FileEntityProviderConfigBuilder toEntityProviderConfigBuilder() {
    return this;
  }

  @Override
  protected void addDefaultIdTypeIfMissing(Map<String, Object> raw) {
    // edge tables default to LONG keys, vertex tables to INTEGER keys
    Function<String, Object> valGetter = raw::get;
    if (!hasValue(FileEntityProviderConfig.Field.KEY_TYPE, valGetter)) {
      // A table counts as an edge table only when both source and destination vertex providers are
      // given; a table with only one of them gets the INTEGER default.
      boolean isEdgeTable = hasValue(FileEntityProviderConfig.Field.SOURCE_VERTEX_PROVIDER, valGetter)
          && hasValue(FileEntityProviderConfig.Field.DESTINATION_VERTEX_PROVIDER, valGetter);
      IdType defaultKeyType = isEdgeTable ? IdType.LONG : IdType.INTEGER;
      raw.put(FileEntityProviderConfig.Field.KEY_TYPE.toKey(), defaultKeyType);
    }
  }


  @Override
  protected void addDefaultCreateIndexMappingIfMissing(Map<String, Object> raw) {
    Function<String, Object> valGetter = raw::get;
    boolean isEdgeTable = hasValue(FileEntityProviderConfig.Field.SOURCE_VERTEX_PROVIDER, valGetter)
        && hasValue(FileEntityProviderConfig.Field.DESTINATION_VERTEX_PROVIDER, valGetter);
    boolean createIndexMapping = !isEdgeTable;

    // An absent loading section is created empty so the create-key-mapping default always has
    // somewhere to go.
    if (!hasValue(FileEntityProviderConfig.Field.LOADING, valGetter)) {
      raw.put(FileEntityProviderConfig.Field.LOADING.toKey(), new LinkedHashMap<>());
    }

    Object loadingSectionObject = valGetter.apply(FileEntityProviderConfig.Field.LOADING.toKey());
    // Throws ClassCastException if the loading entry holds something other than a map.
    @SuppressWarnings("unchecked")
    Map<Object, Object> loadingSection = (Map<Object, Object>) loadingSectionObject;
    // putIfAbsent keeps an explicit create-key-mapping setting. Without one, edge tables default
    // to false and vertex tables to true.
    loadingSection.putIfAbsent(
        ProviderLoadingConfig.Field.CREATE_KEY_MAPPING.toKey(),
        createIndexMapping);
  }

  @Override
  protected FileEntityProviderConfig parseTableConfig(InputStream is) throws IOException {
    return FileEntityProviderConfig.parse(is, true, null, true);
  }

  @Override
  public FileEntityProviderConfigBuilder copyFrom(FileEntityProviderConfig tableConfig) {
    // Shared fields are copied first, then the file-specific ones on top.
    super.copyFrom(tableConfig);
    setSeparator(tableConfig.getSeparator());
    hasHeader(tableConfig.isHeader());

    // The URIs are copied into this builder's own list, so adding URIs later does not change the
    // list of tableConfig.
    setUris(tableConfig.getUris());
    setStoringOptions(tableConfig.getStoringOptions());

    setHasKeys(tableConfig.hasKeys());

    // Column fields are copied only when tableConfig set them itself. Copying a default would
    // store it as an explicit value in the new config.
    if (!tableConfig.hasDefaultValue(FileEntityProviderConfig.Field.KEY_COLUMN)) {
      setKeyColumn(tableConfig.getKeyColumn());
    }
    if (!tableConfig.hasDefaultValue(FileEntityProviderConfig.Field.SOURCE_COLUMN)) {
      setSourceColumn(tableConfig.getSourceColumn());
    }
    if (!tableConfig.hasDefaultValue(FileEntityProviderConfig.Field.DESTINATION_COLUMN)) {
      setDestinationColumn(tableConfig.getDestinationColumn());
    }
    if (!tableConfig.hasDefaultValue(FileEntityProviderConfig.Field.SOURCE_KEY_COLUMNS)) {
      setSourceKeyColumns(tableConfig.getSourceKeyColumns());
    }
    if (!tableConfig.hasDefaultValue(FileEntityProviderConfig.Field.DESTINATION_KEY_COLUMNS)) {
      setDestinationKeyColumns(tableConfig.getDestinationKeyColumns());
    }

    return getThis();
  }


  /**
   * Set format.
   *
   * @param format  the file format
   * @return this builder
   */
  public FileEntityProviderConfigBuilder setFormat(ProviderFormat format) {
    // Stored as a string, not as the enum constant. A null format throws NullPointerException.
    values.put(FileEntityProviderConfig.Field.FORMAT.toKey(), format.toString());
    return getThis();
  }


  /**
   * Set separator.
   *
   * @param separator  separator
   * @return this builder
   */
  public FileEntityProviderConfigBuilder setSeparator(String separator) {
    values.put(FileEntityProviderConfig.Field.SEPARATOR.toKey(), separator);
    return getThis();
  }

  /**
   * Set header.
   *
   * @param hasHeader  true if the file has a header line
   * @return this builder
   */
  public FileEntityProviderConfigBuilder hasHeader(boolean hasHeader) {
    values.put(FileEntityProviderConfig.Field.HEADER.toKey(), hasHeader);
    return getThis();
  }

  /**
   * Set detect gzip flag.
   *
   * @param detectGzip  true if the file should be detected as having the gzip format
   * @return this builder
   */
  public FileEntityProviderConfigBuilder detectGzip(boolean detectGzip) {
    values.put(FileEntityProviderConfig.Field.DETECT_GZIP.toKey(), detectGzip);
    return getThis();
  }

  /**
   * Append an uri to the list of uris of this builder.
   *
   * @param uri  the uri
   * @return this builder
   */
  public FileEntityProviderConfigBuilder addUri(String uri) {
    // Appends without checking for duplicates, so the same URI may appear more than once.
    uriList.add(uri);
    return getThis();
  }


  /**
   * Set the list of uris of this builder.
   *
   * @param uris  the list of uris
   * @return this builder
   */
  public FileEntityProviderConfigBuilder setUris(Iterable<String> uris) {
    // The list is cleared in place rather than replaced, because values still holds this same
    // list. A null argument throws after the list has already been emptied.
    uriList.clear();
    uris.forEach(uriList::add);
    return getThis();
  }


  /**
   * Set the list of uris of this builder.
   *
   * @param uris  the list of uris
   * @return this builder
   */
  public FileEntityProviderConfigBuilder setUris(String... uris) {
    // The list is cleared in place for the same reason as the Iterable overload. An empty array
    // leaves no URIs.
    uriList.clear();
    Arrays.stream(uris).forEach(uriList::add);
    return getThis();
  }

  /**
   * Set the delimiter used for vector component type properties.
   *
   * @param delimiter  the delimiter
   * @return this builder
   */
  public FileEntityProviderConfigBuilder setVectorComponentDelimiter(Character delimiter) {
    values.put(FileEntityProviderConfig.Field.VECTOR_COMPONENT_DELIMITER.toKey(), delimiter);
    return getThis();
  }

  /**
   * Set the storing options.
   *
   * @param storing  the storing options
   * @return this builder
   */
  public FileEntityProviderConfigBuilder setStoringOptions(FileGraphStoringConfig storing) {
    values.put(FileEntityProviderConfig.Field.STORING_OPTIONS.toKey(), storing);
    return getThis();
  }

  /**
   * Set the key column.
   *
   * @param column  an integer or a name
   * @return this builder
   */
  public FileEntityProviderConfigBuilder setKeyColumn(Object column) {
    // No check is made on the argument, so null or a value of another type is stored as given.
    values.put(FileEntityProviderConfig.Field.KEY_COLUMN.toKey(), column);
    return getThis();
  }

  /**
   * Set the source column.
   *
   * @param column  an integer or a name
   * @return this builder
   */
  public FileEntityProviderConfigBuilder setSourceColumn(Object column) {
    values.put(FileEntityProviderConfig.Field.SOURCE_COLUMN.toKey(), column);
    return getThis();
  }

  /**
   * Set the names of the columns that form a composite id.
   *
   * @param sourceKeyColumns  the list of column descriptors
   * @return this builder
   */
  @BetaApi
  public FileEntityProviderConfigBuilder setSourceKeyColumns(
      List<? extends ForeignKeyColumnDescriptor> sourceKeyColumns) {
    // The descriptors are converted to config objects when this is called, not when the config is
    // built.
    values.put(FileEntityProviderConfig.Field.SOURCE_KEY_COLUMNS.toKey(),
        ConfigUtils.asForeignKeyColumnConfigs(sourceKeyColumns));
    return this;
  }

  /**
   * Set the destination column.
   *
   * @param column  an integer or a name
   * @return this builder
   */
  public FileEntityProviderConfigBuilder setDestinationColumn(Object column) {
    values.put(FileEntityProviderConfig.Field.DESTINATION_COLUMN.toKey(), column);
    return getThis();
  }

  /**
   * Set the names of the columns that form a composite id.
   *
   * @param destinationKeyColumns  the list of column descriptors
   * @return this builder
   */
  @BetaApi
  public FileEntityProviderConfigBuilder setDestinationKeyColumns(
      List<? extends ForeignKeyColumnDescriptor> destinationKeyColumns) {
    values.put(FileEntityProviderConfig.Field.DESTINATION_KEY_COLUMNS.toKey(),
        ConfigUtils.asForeignKeyColumnConfigs(destinationKeyColumns));
    return this;
  }
}
