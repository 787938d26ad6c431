/*
 * Reads the column expressions behind a SQL property graph's properties from the
 * SYS.ALL_PG_PROP_DEFINITIONS dictionary view. getDefinitions first checks whether any vertex or
 * edge provider property lacks an explicit column. Only then does it run a query bound to the
 * graph name and schema, returning an unmodifiable map from (element name, property name) to
 * column expression. The graph name is resolved and validated once in the constructor. SQL
 * failures are logged and rethrown as IllegalStateException.
 */
package oracle.pgx.api.internal.synchronizer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

import oracle.pgx.api.subgraph.internal.PgGraphConfigUtil;
import oracle.pgx.common.ImmutablePair;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.EntityProviderConfig;
import oracle.pgx.config.PartitionedGraphConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility for reading SQL property graph property definitions.
 */
final class SqlGraphPropertyDefinitionReader {

  private static final Logger LOG = LoggerFactory.getLogger(SqlGraphPropertyDefinitionReader.class);

  /**
   * Rows with a NULL COLUMN_EXPR are filtered out in SQL. The placeholders are bound in order:
   * graph name, then owner.
   */
  private static final String QUERY_PROPERTY_DEFINITIONS = "SELECT " + "ELEMENT_NAME, " + "PROPERTY_NAME, "
      + "COLUMN_EXPR " + "FROM SYS.ALL_PG_PROP_DEFINITIONS " + "WHERE GRAPH_NAME = ? AND OWNER = ? "
      + "AND COLUMN_EXPR IS NOT NULL";

  private final Connection connection;
  private final PartitionedGraphConfig graphConfig;
  private final String graphName;

  /**
   * Null arguments fail here with a NullPointerException instead of later during a query.
   */
  SqlGraphPropertyDefinitionReader(Connection connection, PartitionedGraphConfig graphConfig) {
    this.connection = Objects.requireNonNull(connection);
    this.graphConfig = Objects.requireNonNull(graphConfig);
    this.graphName = PgGraphConfigUtil.getAndValidateSourceName(graphConfig);
  }

  Map<ImmutablePair<String, String>, String> getDefinitions() {
    // If every property already has a column, no database round trip is made and an empty map is
    // returned.
    if (!hasAnyMissingDefinition()) {
      LOG.debug("Columns for all properties are set, not reading metadata");
      return Collections.emptyMap();
    }

    // Maps ( element name, property name ) to column SQL expression
    Map<ImmutablePair<String, String>, String> definitions = readDefinitions();
    return Collections.unmodifiableMap(definitions);
  }

  /**
   * anyMatch stops at the first property whose column is null.
   */
  private boolean hasAnyMissingDefinition() {
    return Stream.of(graphConfig.getVertexProviders(), graphConfig.getEdgeProviders()).flatMap(Collection::stream)
        .map(EntityProviderConfig::getProps).flatMap(Collection::stream)
        .anyMatch(propertyConfig -> propertyConfig.getColumn() == null);
  }

  private Map<ImmutablePair<String, String>, String> readDefinitions() {
    LOG.debug("Reading property definitions");
    Map<ImmutablePair<String, String>, String> definitions = new HashMap<>();
    // Both the result set and the statement are closed by try-with-resources, in reverse order of
    // opening.
    try (PreparedStatement stmt = prepareQueryForDefinitions(); ResultSet rs = stmt.executeQuery()) {
      while (rs.next()) {
        String provider = rs.getString(1);
        String property = rs.getString(2);
        String definition = rs.getString(3);
        // If the same (element, property) pair appears twice, the later row overwrites the earlier
        // one.
        definitions.put(ImmutablePair.of(provider, property), definition);
      }
    } catch (SQLException sqlException) {
      LOG.error("Failed to query graph metadata", sqlException);
      throw new IllegalStateException(ErrorMessages.getMessage("PG_SQL_METADATA_LOADING_FAILED", graphName),
          sqlException);
    }
    LOG.debug("Found {} definitions", definitions.size());
    return definitions;
  }

  private PreparedStatement prepareQueryForDefinitions() throws SQLException {
    PreparedStatement statement = connection.prepareStatement(QUERY_PROPERTY_DEFINITIONS);
    statement.setString(1, graphName);
    // The owner filter is the configured schema.
    statement.setString(2, graphConfig.getSchema());
    return statement;
  }

}
