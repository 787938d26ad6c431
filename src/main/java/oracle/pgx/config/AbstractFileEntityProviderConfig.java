package oracle.pgx.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import oracle.pgx.api.beta.annotation.BetaApi;
import oracle.pgx.api.keys.ForeignKeyColumnDescriptor;
import oracle.pgx.api.keys.KeyColumnDescriptor;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.common.util.FileUtils;
import oracle.pgx.config.internal.ConfigUtils;
import oracle.pgx.config.internal.LegacyConfigUtils;

import org.apache.commons.vfs2.provider.UriParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for file-based entity provider configurations.
 */
public abstract class AbstractFileEntityProviderConfig extends EntityProviderConfig {
  private static final Logger LOG = LoggerFactory.getLogger(AbstractFileEntityProviderConfig.class);

  /**
   * Gets the URI of the file containing entities.
   *
   * @return URI of the file containing entities
   *
   * @see FileEntityProviderConfig#getUris() for full description
   */
  public abstract List<String> getUris();

  /**
   * @return the FileGraphStoringConfig
   */
  public abstract FileGraphStoringConfig getStoringOptions();

  /**
   * @return the attributes
   */
  @Override
  public abstract Map getAttributes();

  /**
   * @return separator between columns for file-providers, or null if not set
   */
  public abstract String getSeparator();

  /**
   * @return true if the input file data must be decompressed using gzip before loading.
   */
  public abstract Boolean isDetectGzip();

  /**
   * @return skip header for file-providers, or null if not set
   */
  public abstract Boolean isHeader();

  /**
   * Gets the column containing the entity key.
   *
   * @return column containing the entity key
   *
   * @see FileEntityProviderConfig#getKeyColumn() for full description
   */
  public abstract Object getKeyColumn();

  /**
   * Gets the column containing source vertex keys.
   *
   * @return column containing source vertex keys
   *
   * @see FileEntityProviderConfig#getSourceColumn() for full description
   */
  public abstract Object getSourceColumn();

  /**
   * Gets the description containing a source vertex keys.
   *
   * @return description containing a source vertex keys
   *
   * @see FileEntityProviderConfig#getSourceKeyColumns() for full description
   */
  @BetaApi
  public abstract List<? extends ForeignKeyColumnDescriptor> getSourceKeyColumns();

  /**
   * @return the source key columns
   *
   * @see FileEntityProviderConfig#getValidatedSourceKeyColumns()
   */
  @BetaApi
  public List<? extends ForeignKeyColumnDescriptor> getValidatedSourceKeyColumns() {
    return LegacyConfigUtils
        .extractForeignKeyColumnsFromFields(this, FileEntityProviderConfig.Field.SOURCE_COLUMN,
            FileEntityProviderConfig.Field.SOURCE_KEY_COLUMNS, getSourceKeyColumns());
  }

  /**
   * Gets the column containing destination vertex keys.
   *
   * @return column containing destination vertex keys
   *
   * @see FileEntityProviderConfig#getDestinationColumn() for full description
   */
  public abstract Object getDestinationColumn();

  /**
   * Gets the description containing a destination vertex keys.
   *
   * @return description containing a destination vertex keys
   *
   * @see FileEntityProviderConfig#getDestinationKeyColumns() for full description
   */
  @BetaApi
  public abstract List<? extends ForeignKeyColumnDescriptor> getDestinationKeyColumns();

  /**
   * Returns the destination descriptors.
   *
   * @return the destination descriptors
   *
   * @see FileEntityProviderConfig#getDestinationKeyColumns()
   */
  @BetaApi
  public List<? extends ForeignKeyColumnDescriptor> getValidatedDestinationKeyColumns() {
    return LegacyConfigUtils
        .extractForeignKeyColumnsFromFields(this, FileEntityProviderConfig.Field.DESTINATION_COLUMN,
            FileEntityProviderConfig.Field.DESTINATION_KEY_COLUMNS, getDestinationKeyColumns());
  }

  /**
   * Makes a deep clone of this config as a builder.
   *
   * @return a config builder with the same content of this config
   */
  @Override
  public FileEntityProviderConfigBuilder toEntityProviderConfigBuilder() {
    // Precondition: this must be a FileEntityProviderConfig; any other subclass makes the cast
    // throw ClassCastException.
    return new FileEntityProviderConfigBuilder().copyFrom((FileEntityProviderConfig) this);
  }

  @Override
  public String getName() {
    // Only the first URI names the provider. A "jdbc:oracle:thin:" URI takes the "table_name"
    // attribute, defaulting to "table"; any other URI takes the file's base name.
    String uri = getUris().get(0);
    if (uri.startsWith("jdbc:oracle:thin:")) {
      return (String) getAttributes().getOrDefault("table_name", "table");
    } else {
      return FileUtils.getBaseName(uri);
    }
  }

  /**
   * Field-level checks run in this order; a failing check throws IllegalArgumentException and
   * later checks are skipped.
   */
  @Override
  protected void validate() {
    super.validate();
    // for legacy source/destination
    getValidatedSourceKeyColumns();
    getValidatedDestinationKeyColumns();
    // The two calls above keep no result; they run only for the checks they perform.
    validateIsFileFormat();
    validateHasSeparator();
    validateUriList();
    validateVectorComponentDelimiter();
    // Only CSV and PGB may name columns. Every other file format must leave key, source,
    // destination and property columns null.
    if (getFormat() == ProviderFormat.CSV || getFormat() == ProviderFormat.PGB) {
      validateColumns();
    } else {
      validateColumnsAreNull();
    }
    validateHasKeysIfRequired();
  }

  /**
   * Runs all single-provider checks first. Foreign keys are then checked against the graph's
   * vertex providers, and only when this is one of the graph's edge providers.
   */
  @Override
  protected void validate(AbstractPartitionedGraphConfig graphConfig) {
    validate();
    // foreign keys are only validated for edge providers of the graph
    if (!ConfigUtils.isEdgeProviderInConfig(this, graphConfig)) {
      return;
    }

    List<? extends ForeignKeyColumnDescriptor> sourceKeyColumns =
        getValidatedSourceKeyColumns();
    // A missing source key is not an error here; it is only logged.
    if (sourceKeyColumns.isEmpty()) {
      LOG.debug("No source key columns defined for {}", getName());
    } else {
      // The last argument is false for the source side and true for the destination side.
      ConfigUtils.validateForeignKey(graphConfig, getName(), getSourceVertexProvider(),
          sourceKeyColumns, false);
    }

    List<? extends ForeignKeyColumnDescriptor> destinationKeyColumns =
        getValidatedDestinationKeyColumns();
    if (destinationKeyColumns.isEmpty()) {
      LOG.debug("No destination key columns defined for {}", getName());
    } else {
      ConfigUtils.validateForeignKey(graphConfig, getName(), getDestinationVertexProvider(),
          destinationKeyColumns, true);
    }
  }

  private void validateIsFileFormat() {
    if (!getFormat().isFileFormat()) {
      throw new IllegalArgumentException(
          ErrorMessages.getMessage("EXPECTED_FILE_FORMAT", getFormat()));
    }
  }

  /**
   * Every file format except PGB counts as using a separator.
   */
  private boolean formatRequiresSeparator() {
    return (getFormat() != ProviderFormat.PGB);
  }

  private final void validateHasKeysIfRequired() {
  }

  private void validateHasSeparator() {
    // A null separator passes, because a default applies later; only an empty string is rejected.
    if (formatRequiresSeparator() && getSeparator() != null && getSeparator().isEmpty()) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("PARAMETER_IS_REQUIRED",
          FileEntityProviderConfig.Field.SEPARATOR.toKey()));
    }
  }

  private void validateUriList() {
    if (isEmptyList(getUris())) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("PARAMETER_IS_REQUIRED",
          FileEntityProviderConfig.Field.URIS.toKey()));
    }
  }

  private void validateVectorComponentDelimiter() {
    String separator = getSeparator();
    if (separator == null) { // apply default separator if not set
      separator = getFormat() == ProviderFormat.CSV ? "," : "\t ";
    }
    // With no separator set, the delimiter is checked against "," for CSV and against tab plus
    // space for other formats.
    ConfigUtils.validateVectorComponentDelimiter(formatRequiresSeparator(), separator,
        getVectorComponentDelimiter());
  }

  private void validateColumns() {
    // Key?
    if (getKeyColumn() != null) {
      validateColumn(getKeyColumn(), "key column");
    }
    // Key columns
    List<? extends KeyColumnDescriptor> keyColumns = getKeyColumns();
    for (int keyNr = 0; keyNr < keyColumns.size(); keyNr++) {
      validateColumn(keyColumns.get(keyNr).getName(), "key column #" + keyNr);
    }

    // Source?
    if (getSourceColumn() != null) {
      validateColumn(getSourceColumn(), "source");
    }
    // Source key columns
    List<? extends ForeignKeyColumnDescriptor> sourceKeyColumns = getSourceKeyColumns();
    if (sourceKeyColumns != null) {
      for (int skeyNr = 0; skeyNr < sourceKeyColumns.size(); skeyNr++) {
        validateColumn(sourceKeyColumns.get(skeyNr).getName(), "source key column #" + skeyNr);
      }
    }

    // Destination?
    if (getDestinationColumn() != null) {
      validateColumn(getDestinationColumn(), "destination");
    }
    // Destination key columns
    List<? extends ForeignKeyColumnDescriptor> destinationKeyColumns = getDestinationKeyColumns();
    if (destinationKeyColumns != null) {
      for (int dkeyNr = 0; dkeyNr < destinationKeyColumns.size(); dkeyNr++) {
        validateColumn(destinationKeyColumns.get(dkeyNr).getName(),
            "destination key column #" + dkeyNr);
      }
    }

    // Properties
    for (GraphPropertyConfig prop : getProps()) {
      if (prop.getColumn() != null) {
        validateColumn(prop.getColumn(), "property \"" + prop.getName() + "\"");
      }
    }

    if (!isHeader()) {
      // if no header, check all columns are indices and all or none are used
      validateNoneOrAllColumnIndices();
    }
  }

  /**
   * With a header, a null column is rejected. Without one, the column must parse as an integer of
   * at least 1, so indices are 1-based: "3" passes, "0" gives CSV_INVALID_COLUMN_INDEX, and "name"
   * gives CSV_COLUMN_NAME_WITHOUT_HEADER.
   */
  private void validateColumn(Object column, String errorMsg) {
    // If the file has no header columns can be specified only via indices
    if (column == null && isHeader()) {
      throw new IllegalArgumentException(
          ErrorMessages.getMessage("CSV_UNSPECIFIED_COLUMN", errorMsg, getName()));
    }
    if (!isHeader() && column != null) {
      // The index error thrown inside is an IllegalArgumentException, not a NumberFormatException,
      // so it passes this catch unchanged.
      try {
        int columnIndex = Integer.parseInt(column.toString());
        if (columnIndex < 1) {
          throw new IllegalArgumentException(
              ErrorMessages.getMessage("CSV_INVALID_COLUMN_INDEX", columnIndex));
        }
      } catch (NumberFormatException e) {
        throw new IllegalArgumentException(
            ErrorMessages.getMessage("CSV_COLUMN_NAME_WITHOUT_HEADER", errorMsg, getName()), e);
      }
    }
  }

  /**
   * A provider counts as an edge table when both source and destination vertex providers are set.
   * Otherwise it is a vertex provider if it has keys, and a row table if not.
   */
  private void validateNoneOrAllColumnIndices() {

    // check all columns are indices
    boolean isEdgeTable = getSourceVertexProvider() != null && getDestinationVertexProvider() != null;
    // vertex providers are the providers with keys that are not edge tables
    boolean isVertexProvider = !isEdgeTable && (hasKeys());
    boolean isRowTable = !isEdgeTable && !isVertexProvider;

    // if no header, check all columns are indices and all or none are used
    boolean firstColumnIsPresent;
    if (isEdgeTable) {
      firstColumnIsPresent = getSourceColumn() != null;
    } else if (isVertexProvider) {
      firstColumnIsPresent = getKeyColumn() != null;
    } else {
      // A row table with no properties counts as having no first column.
      firstColumnIsPresent = getProps().stream().findFirst().map(prop -> Objects.nonNull(prop.getColumn())).orElse(false);
    }
    // Every property column must match the reference column: all set or all null. Edge tables must
    // also match on the destination column, and on the key column when key mapping is enabled. For
    // example, source "1" with destination null fails.
    if (isEdgeTable && (isKeyMappingEnabled() && (getKeyColumn() != null) != firstColumnIsPresent
        || (getDestinationColumn() != null) != firstColumnIsPresent)
        || getProps().stream().anyMatch(prop -> (prop.getColumn() != null) != firstColumnIsPresent)) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("CSV_PARTIAL_COLUMN_INDICES", "graph"));
    }
  }

  /**
   * Legacy key column lists are not checked here, only the single key column.
   */
  private void validateColumnsAreNull() {
    checkColumnIsNull(getKeyColumn(), "key");
    checkColumnIsNull(getSourceColumn(), "source");
    checkColumnIsNull(getDestinationColumn(), "destination");
    for (GraphPropertyConfig prop : getProps()) {
      checkColumnIsNull(prop.getColumn(), "property \"" + prop.getName() + "\"");
    }
  }

  private void checkColumnIsNull(Object column, String errorMsg) {
    if (column != null) {
      throw new IllegalArgumentException(
          ErrorMessages.getMessage("COLUMNS_NOT_SUPPORTED_FOR_FORMAT", errorMsg, getName()));
    }
  }

  private boolean isEmptyList(List<?> list) {
    return list == null || list.isEmpty();
  }

  /**
   * The getClass() check means instances of different subclasses are never equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    AbstractFileEntityProviderConfig that = (AbstractFileEntityProviderConfig) o;

    if (!super.equals(that)) {
      return false;
    }
    if (!Objects.equals(isHeader(), that.isHeader())) {
      return false;
    }
    if (!Objects.equals(getSeparator(), that.getSeparator())) {
      return false;
    }
    if (!Objects.equals(getAttributes(), that.getAttributes())) {
      return false;
    }
    if (!Objects.equals(getStoringOptions(), that.getStoringOptions())) {
      return false;
    }
    if (!Objects.equals(isDetectGzip(), that.isDetectGzip())) {
      return false;
    }
    if (!Objects.equals(addSchemeIfNotPresent(getUris()), addSchemeIfNotPresent(that.getUris()))) {
      return false;
    }
    if (!Objects.equals(getKeyColumn(), that.getKeyColumn())) {
      return false;
    }
    if (!Objects.equals(getSourceColumn(), that.getSourceColumn())) {
      return false;
    }
    return Objects.equals(getDestinationColumn(), that.getDestinationColumn());
  }

  @Override
  public int hashCode() {
    // Fields are summed, so the order does not matter and null columns add 0. URIs use the same
    // normalization as equals, keeping equal objects at equal hash codes.
    int code = super.hashCode();
    code = code + isHeader().hashCode();
    code = code + (getSeparator() == null ? 0 : getSeparator().hashCode());
    code = code + getAttributes().hashCode();
    code = code + getStoringOptions().hashCode();
    code = code + isDetectGzip().hashCode();
    code = code + addSchemeIfNotPresent(getUris()).hashCode();
    code = code + (getKeyColumn() == null ? 0 : getKeyColumn().hashCode());
    code = code + (getSourceColumn() == null ? 0 : getSourceColumn().hashCode());
    code = code + (getDestinationColumn() == null ? 0 : getDestinationColumn().hashCode());
    return code;
  }

  protected List<String> getUrisWithScheme() {
    return addSchemeIfNotPresent(getUris());
  }

  /**
   * Returns a new list in the same order; the input list is not modified.
   */
  protected static List<String> addSchemeIfNotPresent(List<String> uriList) {
    List<String> list = new ArrayList<>(uriList.size());
    for (String uri : uriList) {
      list.add(addSchemeIfNotPresent(uri));
    }
    return list;
  }

  protected static String addSchemeIfNotPresent(String uri) {
    return UriParser.extractScheme(uri) == null ? "file://" + uri : uri;
  }
}
