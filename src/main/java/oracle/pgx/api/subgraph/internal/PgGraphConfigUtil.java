package oracle.pgx.api.subgraph.internal;

import java.util.Objects;

import oracle.pgx.common.ImmutablePair;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.common.util.SqlSanitizationUtils;
import oracle.pgx.config.EntityProviderConfig;
import oracle.pgx.config.PartitionedGraphConfig;
import oracle.pgx.config.ProviderFormat;
import oracle.pgx.config.SourceType;

/**
 * Helper class providing common utility functionality for generating patterns and expansions
 * based on PgGraphConfig.
 */
public final class PgGraphConfigUtil {

  /**
   * Static helpers only; no instances.
   */
  private PgGraphConfigUtil() {
  }

  /**
   * Returns the source type defined in the PgGraphConfig or null if the given
   * PgGraphConfig is null or has no source type defined.
   *
   * @param graphConfig      the PgGraphConfig
   * @return the source type of the given PgGraphConfig or null if the given
   *     PgGraphConfig is null or has no source type defined
   */
  public static SourceType getAndValidateSourceTypeOrNull(PartitionedGraphConfig graphConfig) {
    // A null config yields null instead of a NullPointerException.
    return graphConfig == null ? null : getAndValidateSourceType(graphConfig);
  }

  /**
   * Returns the source type defined in the given PgGraphConfig.
   *
   * @param graphConfig      the PgGraphConfig
   * @return the source type of the given PgGraphConfig or null if it has no source type defined
   */
  public static SourceType getAndValidateSourceType(PartitionedGraphConfig graphConfig) {
    // No validation happens here; the configured value is returned as is, null included.
    SourceType sourceType = graphConfig.getSourceType();
    if (sourceType != null) {
      return sourceType;
    }
    return null;
  }

  /**
   * Returns name of the source defined in the PgGraphConfig or null if the given
   * PgGraphConfig is null or has no source name defined.
   *
   * @param graphConfig      the PgGraphConfig
   * @return the name of source of the given PgGraphConfig or null if
   *     the given PgGraphConfig is null or has no source name defined
   */
  public static String getAndValidateSourceNameOrNull(PartitionedGraphConfig graphConfig) {
    return graphConfig == null ? null : getAndValidateSourceName(graphConfig);
  }

  /**
   * Returns the name of the source defined in the given PgGraphConfig.
   *
   * @param graphConfig      the PgGraphConfig
   * @return the source name of the given PgGraphConfig or null if it has no source name defined
   */
  public static String getAndValidateSourceName(PartitionedGraphConfig graphConfig) {
    // No validation happens here; the configured value is returned as is, null included.
    String sourceName = graphConfig.getSourceName();
    if (sourceName != null) {
      return sourceName;
    }
    return null;
  }

  /**
   * Checks if the given PgGraphConfig fulfils all requirements to be used as loading config for the
   * subgraphs.
   *
   * @param config
   *     the graph config to check the requirements for
   *
   * @throws NullPointerException
   *     if given config is null
   * @throws IllegalArgumentException
   *     if config is not per default suitable as graph config for subgraphs
   */
  public static void checkIfConfigCanBeUsedForSubgraphLoading(PartitionedGraphConfig config) {
    // Every vertex and edge provider must use the RDBMS format and have key mapping enabled. The
    // first offending provider raises IllegalArgumentException. Empty provider lists pass.
    for (EntityProviderConfig vertexProvider : config.getVertexProviders()) {
      if (vertexProvider.getFormat() != ProviderFormat.RDBMS) {
        throw new IllegalArgumentException(
            ErrorMessages.getMessage("RDBMS_PROVIDER_FORMAT_ONLY_EXPECTED"));
      }
      // This message names the offending provider; the format error does not.
      if (!vertexProvider.getLoading().isCreateKeyMapping()) {
        throw new IllegalArgumentException(ErrorMessages
            .getMessage("PROVIDER_KEY_MAPPING_ENABLED_EXPECTED", vertexProvider.getName()));
      }
    }

    for (EntityProviderConfig edgeProvider : config.getEdgeProviders()) {
      if (edgeProvider.getFormat() != ProviderFormat.RDBMS) {
        throw new IllegalArgumentException(
            ErrorMessages.getMessage("RDBMS_PROVIDER_FORMAT_ONLY_EXPECTED"));
      }
      if (!edgeProvider.getLoading().isCreateKeyMapping()) {
        throw new IllegalArgumentException(ErrorMessages
            .getMessage("PROVIDER_KEY_MAPPING_ENABLED_EXPECTED", edgeProvider.getName()));
      }
    }

    // Runs only after both provider loops, so a provider error is reported before a missing source
    // type or name.
    ErrorMessages.requireNonNull(getAndValidateSourceType(config), PartitionedGraphConfig.Field.SOURCE_TYPE.toKey());
    ErrorMessages.requireNonNull(getAndValidateSourceName(config), PartitionedGraphConfig.Field.SOURCE_NAME.toKey());
  }

  /**
   * Checks if the given PgGraphConfig fulfils all requirements to be used as loading config for the
   * pgql expansion.
   *
   * @param config
   *     the graph config to check the requirements for
   * @throws NullPointerException
   *     if given config is null
   * @throws IllegalArgumentException
   *     if config is not suitable as graph config for the pgql expansion
   */
  public static void checkIfConfigCanBeUsedForPgqlExpansion(PartitionedGraphConfig config) {
    // IllegalArgumentException is rewrapped with an expansion-specific message that keeps the
    // cause. A NullPointerException from a null config propagates unwrapped.
    try {
      checkIfConfigCanBeUsedForSubgraphLoading(config);
    } catch (IllegalArgumentException iae) {
      throw new IllegalArgumentException(
          ErrorMessages.getMessage("EXPANSION_WITH_PGQL_NOT_POSSIBLE"), iae);
    }
  }

  /**
   * Checks if the given PgGraphConfig is referencing the expected DB graph, i.e. the same source
   * type, graph name and, if both are known, schema.
   *
   * @param config
   *     Graph config to check for
   * @param type
   *     graph source, i.e. the configured database source
   * @param schema
   *     the name of the database schema
   * @param graphName
   *     the identifier of the graph, i.e. the name of the database graph
   *
   * @throws NullPointerException
   *     if {@code config} is {@code null}
   * @throws IllegalArgumentException
   *     if config does not reference the expected graph
   */
  public static void checkIfConfigIsForCorrectGraph(PartitionedGraphConfig config,
      SourceType type, String schema, String graphName) {

    // The expected schema and name both come from parsing the two arguments together, not from the
    // schema argument alone.
    ImmutablePair<String, String> expectedSchemaAndType =
        SqlSanitizationUtils.parseSchemaAndName(schema, graphName);
    String expectedSchema = expectedSchemaAndType.getFirst();
    String expectedName = expectedSchemaAndType.getSecond();

    SourceType actualType = getAndValidateSourceType(config);
    String actualName = getAndValidateSourceName(config);
    String actualSchema = config.getSchema();

    // Schemas count as different only when both are known. Example: expected "HR" and actual null
    // is not a mismatch.
    boolean schemaMismatch = expectedSchema != null && actualSchema != null
            && !expectedSchema.equals(actualSchema);

    // Source types are compared by identity. Names use Objects.equals, so two null names match.
    if (schemaMismatch
        || type != actualType
        || !Objects.equals(expectedName, actualName)) {
      // The schema appears in both identifiers only when it caused the mismatch. A null actual
      // type is shown as "unknown".
      throw new IllegalArgumentException(ErrorMessages.getMessage(
          "DB_GRAPH_SOURCE_MISMATCH",
          type, asIdentifier(schemaMismatch, expectedSchema, expectedName),
          actualType == null ? "unknown" : actualType, asIdentifier(schemaMismatch, actualSchema, actualName)));
    }
  }

  /**
   * Example: with includeSchema, schema HR and graph G give quoteIdentifier("HR") + "." +
   * quoteIdentifier("G").
   */
  private static String asIdentifier(boolean includeSchema, String schemaName, String graphName) {
    String graphNameQuoted = SqlSanitizationUtils.quoteIdentifier(graphName);
    if (includeSchema) {
      return SqlSanitizationUtils.quoteIdentifier(schemaName) + "." + graphNameQuoted;
    } else {
      return graphNameQuoted;
    }
  }

}
