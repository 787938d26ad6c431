package oracle.pgx.api.internal.compat;

import java.util.List;
import java.util.stream.Collectors;

import oracle.pgx.api.keys.ForeignKeyColumnDescriptor;
import oracle.pgx.api.keys.KeyColumnDescriptor;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.RdbmsEntityProviderConfig;
import oracle.pgx.config.RdbmsEntityProviderConfigBuilder;

/**
 * Utility methods to accommodate API backwards compatibility issues.
 */
public final class ConfigCompatibilityUtils {

  /**
   * Converts a RdbmsEntityProviderConfig that supports composite keys and foreign keys to a RdbmsEntityProviderConfig
   * that uses the legacy format.
   *
   * @param providerConfig the providerConfig to convert
   * @param isVertexProvider if true, uses the vertex (node) column of the providerConfig to generate the legacy config,
   *                         otherwise uses the source column and destination column
   * @return legacy version of the providerConfig
   */
  public static RdbmsEntityProviderConfigBuilder convertToConfigWithLegacyKeyDeclaration(RdbmsEntityProviderConfig providerConfig,
                                                                                        boolean isVertexProvider) {
    // These lists are cleared further down, so clear() throws UnsupportedOperationException if any
    // list returned here is unmodifiable.
    List<? extends KeyColumnDescriptor> keyColumns = providerConfig.getValidatedKeyColumns();
    List<? extends ForeignKeyColumnDescriptor> sourceKeyColumns = providerConfig.getValidatedSourceKeyColumns();
    List<? extends ForeignKeyColumnDescriptor> destinationKeyColumns = providerConfig.getValidatedDestinationKeyColumns();

    // Only the first key column's information is collected
    IdType type = keyColumns.isEmpty() ? null : keyColumns.get(0).getType();
    // Type and name stay null when there is no key column. They are read here because the list
    // is cleared later.
    String keyColumnName = keyColumns.isEmpty() ? null : keyColumns.get(0).getName();
    int keyColumnNbr = keyColumns.size();

    if (isVertexProvider) {
      if (keyColumnNbr == 1) {
        // Cleared before copyFrom, in the same order as the edge branch. The single key is then
        // set again from the type and name saved above.
        keyColumns.clear();
        RdbmsEntityProviderConfigBuilder providerConfigBuilder = new RdbmsEntityProviderConfigBuilder()
            .copyFrom(providerConfig);
        providerConfigBuilder.setKeyType(type);
        providerConfigBuilder.setKeyColumn(keyColumnName);
        return providerConfigBuilder;
      } else {
        // The names are collected only for the error message. Any vertex key that does not have
        // exactly one column is rejected.
        List<String> keyColumnNames = keyColumns.stream()
            .map(KeyColumnDescriptor::getName)
            .collect(Collectors.toList());
        throw new UnsupportedOperationException(ErrorMessages.getMessage("COMPOSITE_VERTEX_KEY_UNSUPPORTED",
            keyColumnNames.size(), providerConfig.getName(), keyColumnNames));
      }
    } else {
      // Throw if the source key or the destination key is composite, as the legacy format does not support it
      throwOnCompositeSourceOrDestinationKey(providerConfig.getName(), true, sourceKeyColumns);
      // Both checks run before get(0), so a composite source or destination key throws rather than
      // losing columns. An empty list passes here and then fails in get(0).
      throwOnCompositeSourceOrDestinationKey(providerConfig.getName(), false, destinationKeyColumns);

      String sourceKeyColumn = sourceKeyColumns.get(0).getName();
      String destinationKeyColumn = destinationKeyColumns.get(0).getName();

      // The source key, destination key and key fields are cleared before copying the provider config.
      sourceKeyColumns.clear();
      destinationKeyColumns.clear();
      keyColumns.clear();

      RdbmsEntityProviderConfigBuilder providerConfigBuilder = new RdbmsEntityProviderConfigBuilder()
          .copyFrom(providerConfig);

      // The key column name and its type are only set if the key is not a composite key.
      if (keyColumnNbr == 1) {
        providerConfigBuilder.setKeyType(type);
        providerConfigBuilder.setKeyColumn(keyColumnName);
      }
      providerConfigBuilder.setSourceColumn(sourceKeyColumn);
      providerConfigBuilder.setDestinationColumn(destinationKeyColumn);
      return providerConfigBuilder;
    }
  }

  private static void throwOnCompositeSourceOrDestinationKey(String providerName, boolean isSource,
      List<? extends ForeignKeyColumnDescriptor> columnNames) {
    // Sizes 0 and 1 pass. For example, 2 columns throw with the count 2 and the column list in the
    // message.
    if (columnNames.size() > 1) {
      String message =
          isSource ? "COMPOSITE_SOURCE_VERTEX_KEY_UNSUPPORTED" : "COMPOSITE_DESTINATION_VERTEX_KEY_UNSUPPORTED";
      throw new UnsupportedOperationException(ErrorMessages.getMessage(message, columnNames.size(), providerName,
          columnNames));
    }
  }
}
