package oracle.pgx.api.subgraph;

import java.util.function.Function;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.beta.annotation.BetaApi;
import oracle.pgx.api.subgraph.internal.KeystoreLookup;
import oracle.pgx.common.NotImplementedException;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.GraphConfig;

/**
 * <p>Starting reader for creating subgraphs from PG-PGQL or PG-SQL graphs in the database.</p>
 */
@BetaApi
public class GenericSubgraphReader extends AbstractSubgraphReader<GenericSubgraphReader> {

    /**
     * The session, keystore lookup and read function are passed unchanged to every reader created
     * below.
     */
    public GenericSubgraphReader(PgxSession session, KeystoreLookup keystoreLookup, Function<GraphConfig, PgxFuture<PgxGraph>> readFunction) {
        super(session, keystoreLookup, readFunction);
    }

    @Override
    protected GenericSubgraphReader getThis() {
        return this;
    }

    /**
     * This method is not supported in this class.
     *
     * @param graphId graph id that will be used for the newly loaded graph
     * @return never returns but throws NotImplementedException
     */
    @Override
    public PgxFuture<PgxGraph> loadAsync(String graphId) {
        // Always throws, so load() and loadAsync() on this reader fail too. Callers must first
        // pick a source with fromPgPgql or fromPgSql.
        throw new NotImplementedException(ErrorMessages.getMessage("FRAME_FORMAT_AUTODETECTION_NOT_SUPPORTED"));
    }

    /**
     * Get reader to read graph from PG-PGQL.
     * <br>
     * <p>
     * The graph will be retrieved from the default schema.
     * </p>
     * @param dbGraphName graph name in the database.
     * @return a reader where other parameters can be set, and then be loaded
     */
    public PgViewSubgraphReader fromPgPgql(String dbGraphName) {
        // A null schema name selects the default schema.
        return this.fromPgPgql(null, dbGraphName);
    }

    /**
     * Get reader to read graph from PG-PGQL.
     *
     * @param dbGraphName graph name in the database.
     * @param schemaName schema name in which graph resides
     * @return a reader where other parameters can be set, and then be loaded
     */
    public PgViewSubgraphReader fromPgPgql(String schemaName, String dbGraphName) {
        // The schema name comes before the graph name here, the reverse of the javadoc's order.
        // Each call returns a new, independent reader.
        return new PgViewSubgraphReader(session, keystoreLookup, schemaName, dbGraphName, readFunction);
    }

    /**
     * Get reader to read graph from PG-SQL.
     *
     * <p>
     * The graph will be retrieved from the default schema.
     * </p>
     * @param dbGraphName graph name in the database.
     * @return a reader where other parameters can be set, and then be loaded
     */
    public PgSqlSubgraphReader fromPgSql(String dbGraphName) {
        // A null schema name selects the default schema, as for fromPgPgql.
        return this.fromPgSql(null, dbGraphName);
    }

    /**
     * Get reader to read graph from PG-SQL.
     *
     * @param dbGraphName graph name in the database.
     * @param schemaName schema name in which graph resides
     * @return a reader where other parameters can be set, and then be loaded
     */
    public PgSqlSubgraphReader fromPgSql(String schemaName, String dbGraphName) {
        // Same argument order and fresh reader as fromPgPgql.
        return new PgSqlSubgraphReader(session, keystoreLookup, schemaName, dbGraphName, readFunction);
    }
}
