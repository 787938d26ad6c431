package oracle.pgx.api.subgraph;

import java.util.function.Function;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.beta.annotation.BetaApi;
import oracle.pgx.api.subgraph.internal.KeystoreLookup;
import oracle.pgx.api.subgraph.internal.PreparedPgqlQueryBuilderImpl;
import oracle.pgx.config.GraphConfig;
import oracle.pgx.config.SourceType;
import oracle.pgx.loaders.location.PgViewGraphLocation;

/**
 * <p>
 * Builder class for creating subgraphs from a PG-PGQL graph in the database.
 * </p>
 *
 * @see SourceType#PG_PGQL
 */
@BetaApi
public class PgViewSubgraphReader extends PgqlBasedSubgraphReader<PgViewSubgraphReader, PreparedPgViewPgqlQuery> {

    /**
     * viewName becomes dbGraphName in the base class. A null schemaName selects the default
     * schema.
     */
    protected PgViewSubgraphReader(PgxSession session, KeystoreLookup keystoreLookup, String schemaName, String viewName, Function<GraphConfig, PgxFuture<PgxGraph>> readFunction) {
        super(session, keystoreLookup, readFunction, SourceType.PG_PGQL, schemaName, viewName);
    }

    @Override
    protected PgViewSubgraphReader getThis() {
        return this;
    }

    @Override
    PgxFuture<GraphConfig> runDescribeGraphAsync() {
        // Connection fields are read when describe runs, so set them before loading.
        PgViewGraphLocation location = PgViewGraphLocation.fromQualifiedName(owner, dbGraphName, null, jdbcUrl, username, password, dataSourceId);

        return session.describeGraphAsync(location);
    }

    /**
     * Returns a prepared query for the given query string.
     *
     * @param query The query string
     * @return a reader with a prepared query which gets evaluated when the graph is loaded
     * @see PreparedPgViewPgqlQuery
     */
    @Override
    public PreparedPgViewPgqlQuery preparedPgqlQuery(String query) {
        // Each call adds one more prepared query. The query is registered even if the returned
        // object is unused, and it is evaluated when the graph loads.
        PreparedPgqlQueryBuilderImpl queryBuilder = new PreparedPgqlQueryBuilderImpl(query);
        this.preparedQueries.add(queryBuilder);

        return new PreparedPgViewPgqlQuery(this, queryBuilder);
    }
}
