package oracle.pgx.api.graphalteration;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.PgxGraph;
import oracle.pgx.config.EntityProviderConfig;

/**
 * Collects vertex and edge provider additions and removals, then builds either a new graph or a
 * new snapshot of the base graph. Most methods return the builder so calls can be chained.
 * setDataSourceVersion returns nothing, so it has to be called as its own statement.
 */
public interface GraphAlterationBuilder {

    /**
     * Specifies the version of your data source.
     *
     * @param dataSourceVersion The data source version string.
     */
    void setDataSourceVersion(String dataSourceVersion);

    /**
     * Specifies whether any dependent edge provider should be removed when a vertex provider is removed or not.
     * 
     * @param cascadeEdgeProviderRemovals A boolean indicating if edge providers should be removed or not upon vertex
     *                                    provider removal
     * @return the builder
     */
    GraphAlterationBuilder cascadeEdgeProviderRemovals(boolean cascadeEdgeProviderRemovals);

    /**
     * Adds a vertex provider by reading its configuration from file with the provided file name.
     *
     * @param filename The file to read the vertex provider configuration from.
     * @return the builder
     * @throws IOException in case the vertex provider configuration cannot be read correctly
     */
    GraphAlterationBuilder addVertexProvider(String filename) throws IOException;

    /**
     * Adds a vertex provider by reading its configuration from the provided <code>EntityProviderConfig</code> instance.
     *
     * @param config The vertex provider configuration.
     * @return the builder
     */
    GraphAlterationBuilder addVertexProvider(EntityProviderConfig config);

    /**
     * Adds a vertex provider with the given label by leveraging the builder to configure it.
     *
     * @param label The label of the vertex provider to build.
     * @return a builder to help configure the vertex provider.
     */
    GraphAlterationEmptyVertexProviderBuilder addEmptyVertexProvider(String label);

    /**
     * Removes the vertex provider with the provided label.
     *
     * @param providerName The provider name.
     * @return the builder
     */
    GraphAlterationBuilder removeVertexProvider(String providerName);

    /**
     * Adds an edge provider by reading its configuration from file with the provided file name.
     *
     * @param filename The file to read the edge provider configuration from.
     * @return the builder
     * @throws IOException in case the edge provider configuration cannot be read correctly
     */
    GraphAlterationBuilder addEdgeProvider(String filename) throws IOException;

    /**
     * Adds an edge provider by reading its configuration from the provided <code>EntityProviderConfig</code> instance.
     *
     * @param config The edge provider configuration.
     * @return the builder
     */
    GraphAlterationBuilder addEdgeProvider(EntityProviderConfig config);

    /**
     * Adds an edge provider with the given label by leveraging the builder to configure it.
     *
     * @param label  The label of the edge provider to build.
     * @param srcVertexProviderLabel The label of the source vertex provider
     * @param dstVertexProviderLabel The label of the destination vertex provider
     * @return a builder to help configure the edge provider.
     */
    GraphAlterationEmptyEdgeProviderBuilder addEmptyEdgeProvider(String label, String srcVertexProviderLabel, String dstVertexProviderLabel);

    /**
     * Removes the edge provider with the provided label.
     *
     * @param providerName The provider name.
     * @return the builder
     */
    GraphAlterationBuilder removeEdgeProvider(String providerName);

    /**
     * Asynchronously builds the new graph.
     *
     * @param name The name of the new graph
     * @return a future with the new graph
     */
    PgxFuture<PgxGraph> buildAsync(String name);

    /**
     * Asynchronously builds the new graph.
     *
     * @return a future with the new graph
     */
    default PgxFuture<PgxGraph> buildAsync() {
        // Passes a null name on to buildAsync(String). Which name the new graph then gets is
        // decided by the implementation of that method.
        return buildAsync(null);
    }

    /**
     * Synchronously builds the new graph.
     *
     * @param newGraphName The name of the new graph
     * @return the new graph
     */
    default PgxGraph build(String newGraphName) throws ExecutionException, InterruptedException {
        // Blocks the calling thread until the future completes. A failed build surfaces as
        // ExecutionException, and interruption while waiting surfaces as InterruptedException.
        return buildAsync(newGraphName).get();
    }

    /**
     * Synchronously builds the new graph.
     *
     * @return the new graph
     */
    default PgxGraph build() throws ExecutionException, InterruptedException {
        // Blocks the same way, but goes through buildAsync(), so the name passed on is null.
        return buildAsync().get();
    }
    
    /**
     * Asynchronously builds a new version of the base graph.
     *
     * @return a future with the new graph snapshot
     */
    PgxFuture<PgxGraph> buildNewSnapshotAsync();
    
    /**
     * Synchronously builds a new version of the base graph.
     *
     * @return the new graph snapshot
     */
    default PgxGraph buildNewSnapshot() throws ExecutionException, InterruptedException {
        // Blocks until the new snapshot is ready. Failures and interruptions surface as with
        // build.
        return buildNewSnapshotAsync().get();
    }
}
