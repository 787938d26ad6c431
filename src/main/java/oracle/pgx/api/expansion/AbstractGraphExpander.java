package oracle.pgx.api.expansion;

import java.util.concurrent.ExecutionException;
import java.util.function.Function;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.beta.annotation.BetaApi;
import oracle.pgx.api.expansion.internal.GraphExpansionConfig;
import oracle.pgx.api.subgraph.internal.KeystoreLookup;
import oracle.pgx.config.PartitionedGraphConfig;

/**
 * <p>Base class for expanding a graph with data read from its source.</p>
 * <p>Concrete implementations are available via {@link GraphExpander}.</p>
 *
 * @param <T> the concrete expander type
 */
@BetaApi
public abstract class AbstractGraphExpander<T extends AbstractGraphExpander<T>> {

  /**
   * The config of the graph to expand, null if the graph was not loaded from a partitioned config.
   */
  protected final PartitionedGraphConfig graphConfig;
  /**
   * A separate config to expand from, null to expand from the graph's own source.
   */
  protected PartitionedGraphConfig expansionConfig;
  protected final PgxSession session;
  protected final KeystoreLookup keystoreLookup;
  protected PropertyMergeStrategy vertexPropertyMergeStrategy = PropertyMergeStrategy.KEEP_CURRENT_VALUES;
  protected PropertyMergeStrategy edgePropertyMergeStrategy = PropertyMergeStrategy.KEEP_CURRENT_VALUES;
  /**
   * Sends the finished expansion config to the engine and wraps the resulting graph.
   */
  private final Function<GraphExpansionConfig, PgxFuture<PgxGraph>> expansionFunction;

  protected AbstractGraphExpander(PartitionedGraphConfig graphConfig, PgxSession session,
      Function<GraphExpansionConfig, PgxFuture<PgxGraph>> expansionFunction, KeystoreLookup keystoreLookup) {
    this.graphConfig = graphConfig;
    this.session = session;
    this.expansionFunction = expansionFunction;
    this.keystoreLookup = keystoreLookup;
  }

  /**
   * Self type, so that chained setters in the base class return the concrete expander type.
   */
  protected abstract T getThis();

  /**
   * Builds the expansion config.
   *
   * @param newGraphName the name of the new graph, null for a generated name or a snapshot
   * @param asSnapshot whether the expansion becomes a new snapshot of the graph instead of a new graph
   * @return the expansion config
   */
  protected abstract PgxFuture<GraphExpansionConfig> buildExpansionConfig(String newGraphName, boolean asSnapshot);

  /**
   * Expands the graph into a new snapshot of it.
   *
   * @return future containing the new snapshot
   */
  public PgxFuture<PgxGraph> expandNewSnapshotAsync() {
    return buildExpansionConfig(null, true).thenCompose(expansionFunction);
  }

  /**
   * Blocking version of {@link #expandNewSnapshotAsync()}.
   */
  public PgxGraph expandNewSnapshot() throws ExecutionException, InterruptedException {
    return expandNewSnapshotAsync().get();
  }

  /**
   * Expands the graph into a new graph.
   *
   * @param newGraphName the name of the new graph, null for a generated name
   * @return future containing the new graph
   */
  public PgxFuture<PgxGraph> expandNewGraphAsync(String newGraphName) {
    return buildExpansionConfig(newGraphName, false).thenCompose(expansionFunction);
  }

  /**
   * Blocking version of {@link #expandNewGraphAsync(String)}.
   */
  public PgxGraph expandNewGraph(String newGraphName) throws ExecutionException, InterruptedException {
    return expandNewGraphAsync(newGraphName).get();
  }
}
