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
import oracle.pgx.loaders.location.PgSqlGraphLocation;

/**
 * <p>
 * Builder class for creating subgraphs from a PG-SQL graph in the database.
 * </p>
 *
 * @see SourceType#PG_SQL
 */
@BetaApi
public class PgSqlSubgraphReader extends PgqlBasedSubgraphReader<PgSqlSubgraphReader, PreparedPgSqlPgqlQuery> {
    /**
     * The schema name arrives as owner. Only code in this package, such as GenericSubgraphReader,
     * can construct this reader.
     */
    PgSqlSubgraphReader(PgxSession session, KeystoreLookup keystoreLookup, String owner, String dbGraphName, Function<GraphConfig, PgxFuture<PgxGraph>> readFunction) {
        super(session, keystoreLookup, readFunction, SourceType.PG_SQL, owner, dbGraphName);
    }

    @Override
    protected PgSqlSubgraphReader getThis() {
        return this;
    }

    @Override
    PgxFuture<GraphConfig> runDescribeGraphAsync() {
        // jdbcUrl, username, password and dataSourceId are read when describe runs, so they must
        // be set before loading.
        PgSqlGraphLocation graphLocation = PgSqlGraphLocation.fromQualifiedName(owner, dbGraphName, null, jdbcUrl, username, password, dataSourceId);
        return session.describeGraphAsync(graphLocation);
    }

    /**
     * Returns a prepared query for the given query string.
     *
     * @param query The query string
     * @return a reader with a prepared query which gets evaluated when the graph is loaded
     * @see PreparedPgSqlPgqlQuery
     */
    @Override
    public PreparedPgSqlPgqlQuery preparedPgqlQuery(String query) {
        // Every call registers one more builder. The builder is added before return, so the query
        // is evaluated at load time even if the returned object is ignored.
        PreparedPgqlQueryBuilderImpl queryBuilder = new PreparedPgqlQueryBuilderImpl(query);
        this.preparedQueries.add(queryBuilder);
        return new PreparedPgSqlPgqlQuery(this, queryBuilder);
    }
}
