/*
 * Holds SQL expressions for graph properties, keyed by provider name and property name, read for
 * SQL graph configs through SqlGraphPropertyDefinitionReader. readDefinitions rejects other source
 * types, loads the map, and then checks that every property lacking a column has a non-empty
 * definition. Later lookups from FetcherUtils can therefore fail only for pairs outside the
 * checked config.
 */
package oracle.pgx.api.internal.synchronizer;

import java.sql.Connection;
import java.util.Map;

import oracle.pgx.api.subgraph.internal.PgGraphConfigUtil;
import oracle.pgx.common.ImmutablePair;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.EntityProviderConfig;
import oracle.pgx.config.GraphPropertyConfig;
import oracle.pgx.config.PartitionedGraphConfig;
import oracle.pgx.config.SourceType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GraphPropertyDefinitions {

    private static final Logger LOG = LoggerFactory.getLogger(GraphPropertyDefinitions.class);

    /**
     * The key is the pair of provider name and property name; a pair mapped to an empty string
     * counts as missing.
     */
    private final Map<ImmutablePair<String, String>, String> definitionsByProviderAndProperty;

    private GraphPropertyDefinitions(
            Map<ImmutablePair<String, String>, String> definitionsByProviderAndProperty) {
        this.definitionsByProviderAndProperty = definitionsByProviderAndProperty;
    }

    /**
     * Vertex providers are checked first, then edge providers; the first missing definition stops
     * the check with an exception.
     */
    private void verifyDefinitions(PartitionedGraphConfig graphConfig) {
        for (EntityProviderConfig vertexProvider : graphConfig.getVertexProviders()) {
            verifyDefinitionsForProvider(vertexProvider);
        }
        for (EntityProviderConfig edgeProvider : graphConfig.getEdgeProviders()) {
            verifyDefinitionsForProvider(edgeProvider);
        }
    }

    /**
     * Properties with a column are skipped because they are read by column name, not by an
     * expression.
     */
    private void verifyDefinitionsForProvider(EntityProviderConfig provider) {
        String providerName = provider.getName();
        for (GraphPropertyConfig property : provider.getProps()) {
            if (property.getColumn() != null) {
                continue;
            }
            // throws if the definition is missing
            getPropertyDefinition(providerName, property.getName());
        }
    }

    /**
     * Logs and throws IllegalStateException when the pair is absent or maps to an empty string, so
     * callers never receive null or an empty definition.
     */
    public String getPropertyDefinition(String providerName, String propertyName) {
        String definition = definitionsByProviderAndProperty.get(ImmutablePair.of(providerName, propertyName));
        if (definition == null || definition.isEmpty()) {
            LOG.error("Expected property definition for property {} of provider {}, but no definition was found", propertyName,
                    providerName);
            throw new IllegalStateException(
                    ErrorMessages.getMessage("PG_SQL_MISSING_PROPERTY_DEFINITION", propertyName, providerName));
        }
        return definition;
    }

    /**
     * Throws IllegalStateException before reading anything if the config is not a SQL graph. The
     * connection is passed on to the reader and not kept by the returned object.
     */
    public static GraphPropertyDefinitions readDefinitions(Connection connection, PartitionedGraphConfig config) {
        // only SQL graph providers have property definitions
        LOG.debug("Reading graph property definitions");
        SourceType sourceType = PgGraphConfigUtil.getAndValidateSourceType(config);
        if (sourceType != SourceType.PG_SQL) {
            LOG.error("Unexpected graph config format: {}. This function should only be used for SQL Graphs", sourceType);
            throw new IllegalStateException(ErrorMessages.getMessage("UNSUPPORTED_FORMAT", sourceType));
        }

        SqlGraphPropertyDefinitionReader definitionReader = new SqlGraphPropertyDefinitionReader(connection, config);
        GraphPropertyDefinitions definitions = new GraphPropertyDefinitions(definitionReader.getDefinitions());
        definitions.verifyDefinitions(config);
        return definitions;
    }
}
