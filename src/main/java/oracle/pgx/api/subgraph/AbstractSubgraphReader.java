package oracle.pgx.api.subgraph;

import java.util.concurrent.ExecutionException;
import java.util.function.Function;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.beta.annotation.BetaApi;
import oracle.pgx.api.subgraph.internal.KeystoreLookup;
import oracle.pgx.config.GraphConfig;

/**
 * <p>Base class for creating subgraphs.</p>
 * <p>Concrete implementations are available via {@link GenericSubgraphReader}.</p>
 *
 * @see GenericSubgraphReader
 */
@BetaApi
public abstract class AbstractSubgraphReader<R extends AbstractSubgraphReader<R>> {

    protected final PgxSession session;
    protected final KeystoreLookup keystoreLookup;
    /**
     * Turns the finished graph config into the load future. Readers created from this one receive
     * the same function.
     */
    protected final Function<GraphConfig, PgxFuture<PgxGraph>> readFunction;

    protected AbstractSubgraphReader(PgxSession session, KeystoreLookup keystoreLookup, Function<GraphConfig, PgxFuture<PgxGraph>> readFunction) {
        this.session = session;
        this.keystoreLookup = keystoreLookup;
        this.readFunction = readFunction;
    }

    /**
     * Self type, so that chained setters in the base class return the concrete reader type.
     */
    protected abstract R getThis();

    /**
     * Perform the actual load and returns a future.
     *
     * @param graphId graph id that will be used for the newly loaded graph
     * @return future containing the PgxGraph that was loaded
     */
    public abstract PgxFuture<PgxGraph> loadAsync(String graphId);

    /**
     * Perform the actual load and returns a future with graph id assigned automatically.
     *
     * @return future containing the PgxGraph that was loaded
     */
    public PgxFuture<PgxGraph> loadAsync() {
        // A null graph id lets the server assign the id.
        return loadAsync(null);
    }

    /**
     * Perform the actual load.
     *
     * @param graphId graph id that will be used for the newly loaded graph
     * @return loaded PgxGraph
     */
    public PgxGraph load(String graphId) throws ExecutionException, InterruptedException {
        // Blocks until the load completes. A failed load surfaces as ExecutionException.
        return loadAsync(graphId).get();
    }

    /**
     * Perform the actual load with graph id assigned automatically.
     *
     * @return loaded PgxGraph
     */
    public PgxGraph load() throws ExecutionException, InterruptedException {
        // Same as load(graphId) with a null id.
        return loadAsync(null).get();
    }
}
