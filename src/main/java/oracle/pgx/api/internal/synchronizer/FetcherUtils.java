/*
 * Builds a FlashbackConfig for one RDBMS entity provider. The window runs from a start SCN passed
 * per call to the SCN fixed when the instance is constructed. It also converts selected database
 * error codes from the resulting queries into IllegalArgumentException. Each property comes either
 * from its configured column name or, when it has no column, from the optional definitions looked
 * up by provider and property name. One instance, and so one end SCN, can serve many providers.
 */
package oracle.pgx.api.internal.synchronizer;

import java.sql.SQLException;
import java.util.List;
import java.util.stream.Collectors;

import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.keys.ForeignKeyColumnDescriptor;
import oracle.pgx.api.keys.KeyColumnDescriptor;
import oracle.pgx.api.keys.KeyUtils;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.EntityProviderConfig;
import oracle.pgx.config.GraphPropertyConfig;
import oracle.pgx.config.RdbmsEntityProviderConfig;

public final class FetcherUtils {

    /**
     * These are the database error codes that rethrowSqlException matches; each one maps to its
     * own message key.
     */
    private static final int SCN_EXPIRED_ERROR = 30052;
    private static final int TABLE_OR_VIEW_NOT_EXISTS_ERROR = 942;
    private static final int VERSIONS_CLAUSE_NOT_ALLOWED = 30051;
    /**
     * This is null when the one-argument constructor is used. In that case a property without a
     * column falls through to fromColumnName with a null column.
     */
    private final GraphPropertyDefinitions additionalPropertyDefinitions;
    /**
     * This is the upper SCN bound of every config built by this instance, shared across providers
     * so that all of them stop at the same point.
     */
    private final Long currentScn;

    public FetcherUtils(Long currentScn) {
        this(currentScn, null);
    }

    public FetcherUtils(Long currentScn, GraphPropertyDefinitions additionalPropertyDefinitions) {
        this.currentScn = currentScn;
        this.additionalPropertyDefinitions = additionalPropertyDefinitions;
    }

    /**
     * The provider is cast to RdbmsEntityProviderConfig. The key, source and destination column
     * names each come from KeyUtils.getSingleKeyColumn on the validated key lists, cast to a
     * descriptor to read the name. All three lookups run for every provider. parallelHintDegree
     * may be null, in which case getParallelHint later yields AUTO.
     */
    public FlashbackConfig createFlashbackConfig(PgxGraph g, EntityProviderConfig provider, Long lastScn,
            Integer parallelHintDegree) {
        RdbmsEntityProviderConfig rdbmsConfig = (RdbmsEntityProviderConfig) provider;
        String providerName = provider.getName();
        List<FlashbackPropertyConfig> properties =
                provider.getProps().stream().map(p -> createPropertyConfig(providerName, p)).collect(Collectors.toList());
        return new FlashbackConfigBuilder().setProperties(properties).setTableName(rdbmsConfig.getDatabaseTableName())
                .setUsername(rdbmsConfig.getUsername()).setGraphName(g.getName()).setStartScn(lastScn).setEndScn(currentScn)
                .setKeyColumn(((KeyColumnDescriptor) KeyUtils.getSingleKeyColumn(rdbmsConfig.getValidatedKeyColumns())).getName())
                .setSourceColumn(((ForeignKeyColumnDescriptor) KeyUtils.getSingleKeyColumn(rdbmsConfig.getValidatedSourceKeyColumns())).getName())
                .setDestinationColumn(((ForeignKeyColumnDescriptor) KeyUtils.getSingleKeyColumn(rdbmsConfig.getValidatedDestinationKeyColumns())).getName())
                .setSchema(rdbmsConfig.getSchema()).setDop(parallelHintDegree).build();
    }

    /**
     * A property with an explicit column becomes a quoted identifier through fromColumnName. A
     * property without a column, when definitions were supplied, uses its stored definition
     * verbatim as a SQL expression; getPropertyDefinition throws IllegalStateException if that
     * definition is missing or empty.
     */
    private FlashbackPropertyConfig createPropertyConfig(String providerName, GraphPropertyConfig propertyConfig) {
        String propertyName = propertyConfig.getName();
        String column = (String) propertyConfig.getColumn();
        if (column == null && additionalPropertyDefinitions != null) {
            String definition = additionalPropertyDefinitions.getPropertyDefinition(providerName, propertyName);
            return FlashbackPropertyConfig.fromColumnExpression(propertyName, definition);
        }
        return FlashbackPropertyConfig.fromColumnName(propertyName, column);
    }

    /**
     * This method never returns normally. Each of the three known codes becomes an
     * IllegalArgumentException with a localized message and the SQL exception as cause, and any
     * other code rethrows the original SQLException unchanged. Only the not-exists and
     * versions-not-allowed messages include the table name.
     */
    public static void rethrowSqlException(SQLException ex, String tableName) throws SQLException {
        switch (ex.getErrorCode()) {
            case TABLE_OR_VIEW_NOT_EXISTS_ERROR:
                throw new IllegalArgumentException(ErrorMessages.getMessage("TABLE_OR_VIEW_NOT_EXISTS", tableName), ex);
            case VERSIONS_CLAUSE_NOT_ALLOWED: // a versions query cannot be run on this object, e.g. a view
                throw new IllegalArgumentException(ErrorMessages.getMessage("VIEWS_NOT_SUPPORTED", tableName), ex);
            case SCN_EXPIRED_ERROR:
                throw new IllegalArgumentException(ErrorMessages.getMessage("SYNC_SCN_TIMEOUT_EXCEPTION"), ex);
            default:
                throw ex;
        }
    }
}
