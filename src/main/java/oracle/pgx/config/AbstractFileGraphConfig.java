package oracle.pgx.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.common.util.FileUtils;
import oracle.pgx.config.internal.ConfigUtils;

import org.apache.commons.vfs2.provider.UriParser;

/**
 * This class is a base class for implementing file based graph configurations.
 */
public abstract class AbstractFileGraphConfig extends GraphConfig {
  /**
   * @return a config builder with the same content of this config
   */
  @Override
  public AbstractFileGraphConfigBuilder toGraphConfigBuilder() {
    // Precondition: this must be a FileGraphConfig; any other subclass makes the cast throw
    // ClassCastException.
    return new FileGraphConfigBuilder().copyFrom((FileGraphConfig) this);
  }

  public String getUri() {
    // Works only for exactly one vertex URI; an empty list or several URIs throw
    // UnsupportedOperationException.
    if (getUris().size() == 1) {
      return getUris().get(0);
    } else {
      throw new UnsupportedOperationException("CANNOT_GET_SINGLE_URI_FROM_LIST");
    }
  }

  /**
   * "The" URIs of a graph config are its vertex URIs; edge URIs are not included.
   */
  public List<String> getUris() {
    return getVertexUris();
  }

  /**
   * @return the FileGraphStoringConfig
   */
  public abstract FileGraphStoringConfig getStoringOptions();

  /**
   * @return File URI of vertex data source
   */
  public abstract List<String> getVertexUris();

  /**
   * @return File URI of edge data source
   */
  public abstract List<String> getEdgeUris();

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
   * @return column containing the global vertex id, or null to use the current row index
   */
  public abstract Object getVertexIdColumn();

  /**
   * @return column containing the vertex labels, or null to use the default table label
   */
  public abstract Object getVertexLabelsColumn();

  /**
   * @return column containing the global edge id, or null to get default edge id
   */
  public abstract Object getEdgeIdColumn();

  /**
   * @return column containing the edge source, or null to get default edge source
   */
  public abstract Object getEdgeSourceColumn();

  /**
   * @return column containing the edge destination, or null to get default edge destination
   */
  public abstract Object getEdgeDestinationColumn();

  /**
   * @return column containing the edge label, or null to get default edge label
   */
  public abstract Object getEdgeLabelColumn();

  @Override
  public String getName() {
    // Only the first vertex URI names the graph. A "jdbc:oracle:thin:" URI takes the "graph_name"
    // attribute, defaulting to "graph"; any other URI takes the file's base name.
    String uri = getUris().get(0);
    if (uri.startsWith("jdbc:oracle:thin:")) {
      return (String) getAttributes().getOrDefault("graph_name", "graph");
    } else {
      return FileUtils.getBaseName(uri);
    }
  }

  @Override
  protected void validate() {
    validateIsFileFormat();
    super.validate();
    // Partitioning by label while loading is rejected for TWO_TABLES, because here the datastore
    // is a file.
    if (getFormat() == Format.TWO_TABLES && Objects.equals(PartitionWhileLoading.BY_LABEL, getPartitionWhileLoading())) {
      throw new IllegalArgumentException(ErrorMessages.getMessage(
          "PARTITIONING_WHILE_LOADING_NOT_SUPPORTED_BY_TWO_TABLES_NOT_RDBMS", getFormat(), TwoTablesDatastore.FILE));
    }
    validateHasSeparator();
    validateUriLists();
    validateVectorComponentDelimiter();
    // Only CSV may name columns; every other format must leave all columns null.
    if (getFormat() == Format.CSV) {
      validateColumns();
    } else {
      validateColumnsAreNull();
    }
  }

  protected List<String> getEdgeUrisWithScheme() {
    return addSchemeIfNotPresent(getEdgeUris());
  }

  protected List<String> getVertexUrisWithScheme() {
    return addSchemeIfNotPresent(getVertexUris());
  }

  private void validateIsFileFormat() {
    if (getFormat() == null || !isFileFormat()) {
      throw new IllegalArgumentException(
          ErrorMessages.getMessage("EXPECTED_FILE_FORMAT", getFormat()));
    }
  }

  private boolean formatRequiresSeparator() {
    // PGB and GRAPHML are exempt, so an empty separator is rejected only for the remaining
    // formats.
    return getFormat() != Format.PGB && getFormat() != Format.GRAPHML;
  }

  private void validateHasSeparator() {
    if (formatRequiresSeparator() && getSeparator() != null && getSeparator().isEmpty()) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("PARAMETER_IS_REQUIRED",
          FileGraphConfig.Field.SEPARATOR.toKey()));
    }
  }

  private void validateUriLists() {
    if (isEmptyList(getVertexUris())) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("PARAMETER_IS_REQUIRED",
          FileGraphConfig.Field.VERTEX_URIS.toKey()));
    }
    // Edge URIs are required only for formats that keep vertices and edges in separate files.
    if (hasVerticesAndEdgesSeparatedFileFormat() && isEmptyList(getEdgeUris())) {
      throw new IllegalArgumentException(ErrorMessages.getMessage("PARAMETER_IS_REQUIRED",
          FileGraphConfig.Field.EDGE_URIS.toKey()));
    }
  }

  private void validateVectorComponentDelimiter() {
    String separator = getSeparator();
    if (separator == null) { // apply default separator if not set
      separator = getFormat() == Format.CSV ? "," : "\t ";
    }
    // With no separator set, the delimiter is checked against "," for CSV and against tab plus
    // space for other formats.
    ConfigUtils.validateVectorComponentDelimiter(formatRequiresSeparator(), separator,
        getVectorComponentDelimiter());
  }

  private boolean isEmptyList(List<?> list) {
    return list == null || list.isEmpty();
  }

  private void validateColumns() {
    // Vertex id, edge source and edge destination are always checked. Vertex labels, edge id and
    // edge label are checked only when their loading is enabled.
    validateColumn(getVertexIdColumn(), "vertex id");
    if (isVertexLabelsLoadingEnabled()) {
      validateColumn(getVertexLabelsColumn(), "vertex labels");
    }
    if (isLoadEdgeKeys()) {
      validateColumn(getEdgeIdColumn(), "edge id");
    }
    validateColumn(getEdgeSourceColumn(), "edge source");
    validateColumn(getEdgeDestinationColumn(), "edge destination");
    if (isEdgeLabelLoadingEnabled()) {
      validateColumn(getEdgeLabelColumn(), "edge label");
    }
    validateProperties(getVertexProps());
    validateProperties(getEdgeProps());
    if (!isHeader()) {
      // if no header, check all columns are indices and all or none are used
      validateNoneOrAllColumnIndices();
    }
  }

  private void validateProperties(List<GraphPropertyConfig> props) {
    for (GraphPropertyConfig prop : props) {
      if (prop.getColumn() != null) {
        validateColumn(prop.getColumn(), "property \"" + prop.getName() + "\"");
      }
    }
  }

  /**
   * With a header, a null column is rejected. Without one, the column must be an integer of at
   * least 1: "2" passes, "0" gives CSV_INVALID_COLUMN_INDEX, and "src" gives
   * CSV_COLUMN_NAME_WITHOUT_HEADER.
   */
  private void validateColumn(Object column, String errorMsg) {
    // If the file has no header columns can be specified only via indices
    if (column == null && isHeader()) {
      throw new IllegalArgumentException(
          ErrorMessages.getMessage("CSV_UNSPECIFIED_COLUMN", errorMsg, "graph configuration"));
    }
    if (!isHeader() && column != null) {
      // if no header, column must be a integer greater than 0
      try {
        // The index error is not a NumberFormatException, so the catch below does not rewrap it.
        int columnIndex = Integer.parseInt(column.toString());
        if (columnIndex < 1) {
          throw new IllegalArgumentException(
              ErrorMessages.getMessage("CSV_INVALID_COLUMN_INDEX", columnIndex));
        }
      } catch (NumberFormatException e) {
        throw new IllegalArgumentException(
            ErrorMessages.getMessage("CSV_COLUMN_NAME_WITHOUT_HEADER", errorMsg, "graph"), e);
      }
    }
  }

  /**
   * The vertex id column is the reference. Each other column must match it, all set or all null,
   * and disabled optional columns are ignored.
   */
  private void validateNoneOrAllColumnIndices() {
    // check all columns are indices
    boolean firstColumnIsPresent = getVertexIdColumn() != null;

    // if no header, check all columns are indices and all or none are used
    if (isVertexLabelsLoadingEnabled() && (getVertexLabelsColumn() != null) != firstColumnIsPresent
        || isLoadEdgeKeys() && (getEdgeIdColumn() != null) != firstColumnIsPresent
        || (getEdgeSourceColumn() != null) != firstColumnIsPresent
        || (getEdgeDestinationColumn() != null) != firstColumnIsPresent
        || isEdgeLabelLoadingEnabled() && (getEdgeLabelColumn() != null) != firstColumnIsPresent
        || getVertexProps().stream().anyMatch(prop -> (prop.getColumn() != null) != firstColumnIsPresent)
        || getEdgeProps().stream().anyMatch(prop -> (prop.getColumn() != null) != firstColumnIsPresent)) {
      throw new IllegalArgumentException(
          ErrorMessages.getMessage("CSV_PARTIAL_COLUMN_INDICES", "graph"));
    }
  }

  /**
   * Checks every column, including ones whose loading is disabled.
   */
  private void validateColumnsAreNull() {
    checkColumnIsNull(getVertexIdColumn(), "vertex id");
    checkColumnIsNull(getVertexLabelsColumn(), "vertex labels");
    checkColumnIsNull(getEdgeIdColumn(), "edge id");
    checkColumnIsNull(getEdgeSourceColumn(), "edge source");
    checkColumnIsNull(getEdgeDestinationColumn(), "edge destination");
    checkColumnIsNull(getEdgeLabelColumn(), "edge label");
    for (GraphPropertyConfig prop : getVertexProps()) {
      checkColumnIsNull(prop.getColumn(), "property \"" + prop.getName() + "\"");
    }
    for (GraphPropertyConfig prop : getEdgeProps()) {
      checkColumnIsNull(prop.getColumn(), "property \"" + prop.getName() + "\"");
    }
  }

  private void checkColumnIsNull(Object column, String errorMsg) {
    if (column != null) {
      throw new IllegalArgumentException(
          ErrorMessages.getMessage("COLUMNS_NOT_SUPPORTED_FOR_FORMAT", errorMsg, getName()));
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The getClass() check means instances of different subclasses are never equal.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    AbstractFileGraphConfig that = (AbstractFileGraphConfig) o;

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
    if (!Objects.equals(addSchemeIfNotPresent(getVertexUris()),
        addSchemeIfNotPresent(that.getVertexUris()))) {
      return false;
    }
    if (!Objects.equals(addSchemeIfNotPresent(getEdgeUris()),
        addSchemeIfNotPresent(that.getEdgeUris()))) {
      return false;
    }
    if (!Objects.equals(getVertexIdColumn(), that.getVertexIdColumn())) {
      return false;
    }
    if (!Objects.equals(getVertexLabelsColumn(), that.getVertexLabelsColumn())) {
      return false;
    }
    if (!Objects.equals(getEdgeIdColumn(), that.getEdgeIdColumn())) {
      return false;
    }
    if (!Objects.equals(getEdgeLabelColumn(), that.getEdgeLabelColumn())) {
      return false;
    }
    if (!Objects.equals(getEdgeSourceColumn(), that.getEdgeSourceColumn())) {
      return false;
    }
    return Objects.equals(getEdgeDestinationColumn(), that.getEdgeDestinationColumn());
  }

  @Override
  public int hashCode() {
    // Fields are summed, so null columns add 0. URIs are normalized as in equals, keeping equal
    // objects at equal hash codes.
    int code = super.hashCode();
    code = code + isHeader().hashCode();
    code = code + (getSeparator() == null ? 0 : getSeparator().hashCode());
    code = code + getAttributes().hashCode();
    code = code + getStoringOptions().hashCode();
    code = code + isDetectGzip().hashCode();
    code = code + addSchemeIfNotPresent(getVertexUris()).hashCode();
    code = code + addSchemeIfNotPresent(getEdgeUris()).hashCode();
    code = code + (getVertexIdColumn() == null ? 0 : getVertexIdColumn().hashCode());
    code = code + (getVertexLabelsColumn() == null ? 0 : getVertexLabelsColumn().hashCode());
    code = code + (getEdgeIdColumn() == null ? 0 : getEdgeIdColumn().hashCode());
    code = code + (getEdgeLabelColumn() == null ? 0 : getEdgeLabelColumn().hashCode());
    code = code + (getEdgeSourceColumn() == null ? 0 : getEdgeSourceColumn().hashCode());
    code = code + (getEdgeDestinationColumn() == null ? 0 : getEdgeDestinationColumn().hashCode());
    return code;
  }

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
