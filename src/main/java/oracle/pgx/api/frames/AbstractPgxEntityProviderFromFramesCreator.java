package oracle.pgx.api.frames;

import java.util.concurrent.ExecutionException;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.SessionContext;
import oracle.pgx.api.internal.Core;

/**
 * Base for the fluent per-provider builders. Every subclass shares one PgxGraphFromFramesCreator,
 * so providers declared through any of them land in the same graph declaration.
 */
public abstract class AbstractPgxEntityProviderFromFramesCreator {

  protected SessionContext sessionContext;

  protected Core core;

  protected final PgxGraphFromFramesCreator graphFromFramesCreator;

  public AbstractPgxEntityProviderFromFramesCreator(SessionContext sessionContext, Core core,
      PgxGraphFromFramesCreator graphFromFramesCreator) {
    this.sessionContext = sessionContext;
    this.core = core;
    this.graphFromFramesCreator = graphFromFramesCreator;
  }

  /**
   * Registers a further vertex provider on the shared graph creator, so one fluent chain can move
   * from one provider to the next.
   */
  public PgxVertexProviderFromFramesCreator vertexProvider(String providerName, PgxFrame frame) {
    return graphFromFramesCreator.vertexProvider(providerName, frame);
  }

  public PgxEdgeProviderFromFramesCreator edgeProvider(String providerName,
      String sourceVertexProvider, String destinationVertexProvider, PgxFrame frame) {
    // Same as vertexProvider: the new edge provider joins the shared graph declaration.
    return graphFromFramesCreator
        .edgeProvider(providerName, sourceVertexProvider, destinationVertexProvider, frame);
  }

  /**
   * Sets whether the graph to create should be partitioned.
   *
   * @param isPartitioned boolean flag if graph should be partitioned or not
   * @return PgxGraphFromFramesCreator for creating a graph from frames
   */
  public PgxGraphFromFramesCreator partitioned(boolean isPartitioned) {
    // Mutates the shared creator, so the last call before create wins for the whole graph.
    graphFromFramesCreator.partitioned(isPartitioned);
    return graphFromFramesCreator;
  }

  /**
   * Creates the graph asynchronously with data from the declared frames.
   *
   * @return future for the constructed graph
   */
  public PgxFuture<PgxGraph> createAsync() {
    return graphFromFramesCreator.createAsync();
  }

  /**
   * Creates the graph with data from the declared frames.
   *
   * @return the constructed graph
   */
  public PgxGraph create() throws InterruptedException, ExecutionException {
    // Blocks until the graph is built. Errors from the asynchronous step arrive wrapped in
    // ExecutionException.
    return createAsync().get();
  }
}
