/*
 * Builds a declaration of a graph from frames and asks the core to create the graph from it. Each
 * vertexProvider or edgeProvider call wraps the frame's metadata in a new declaration, adds it to
 * the shared graph declaration and returns a provider creator holding that same declaration
 * object, so later setter calls on it still take effect. createAsync passes the whole declaration
 * to the core and maps the result through the supplied graph constructor.
 */
package oracle.pgx.api.frames;

import java.util.concurrent.ExecutionException;
import java.util.function.Function;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.SessionContext;
import oracle.pgx.api.frames.internal.EdgeFrameDeclaration;
import oracle.pgx.api.frames.internal.GraphFrameDeclaration;
import oracle.pgx.api.frames.internal.PgxFrameInternal;
import oracle.pgx.api.frames.internal.VertexFrameDeclaration;
import oracle.pgx.api.internal.Core;
import oracle.pgx.api.internal.Graph;
import oracle.pgx.common.types.IdStrategy;

/**
 * A class to create a graph from frames.
 */
public class PgxGraphFromFramesCreator {

  protected SessionContext sessionContext;

  protected Core core;

  private final GraphFrameDeclaration graphFrameDeclaration;

  private final Function<Graph, PgxGraph> graphConstructor;

  public PgxGraphFromFramesCreator(SessionContext sessionContext, Core core, String graphName,
      Function<Graph, PgxGraph> graphConstructor) {
    this.sessionContext = sessionContext;
    this.core = core;
    this.graphConstructor = graphConstructor;
    graphFrameDeclaration = new GraphFrameDeclaration(graphName);
  }

  /**
   * The frame must be a PgxFrameInternal; any other PgxFrame subclass makes the cast throw
   * ClassCastException.
   */
  public PgxVertexProviderFromFramesCreator vertexProvider(String providerName, PgxFrame frame) {
    // "id" is the default vertex key column
    VertexFrameDeclaration vertexFrameDeclaration =
        new VertexFrameDeclaration(providerName, "id", ((PgxFrameInternal) frame).getMetaData());
    graphFrameDeclaration.addVertexFrameDeclaration(vertexFrameDeclaration);
    return new PgxVertexProviderFromFramesCreator(sessionContext, core, vertexFrameDeclaration,
        this);
  }

  public PgxEdgeProviderFromFramesCreator edgeProvider(String providerName,
      String sourceVertexProvider, String destinationVertexProvider, PgxFrame frame) {
    // "src" and "dst" are the default source and destination vertex key columns
    PgxFrameInternal frameInternal = (PgxFrameInternal) frame;
    // The declaration is registered before it is returned wrapped, so a provider whose setters are
    // never called still takes part with the default "src" and "dst" key columns.
    EdgeFrameDeclaration edgeFrameDeclaration =
        new EdgeFrameDeclaration(providerName, sourceVertexProvider, "src",
            destinationVertexProvider, "dst", frameInternal.getMetaData());
    graphFrameDeclaration.addEdgeFrameDeclaration(edgeFrameDeclaration);
    return new PgxEdgeProviderFromFramesCreator(sessionContext, core, edgeFrameDeclaration, this);
  }

  @Deprecated
  public void partitioned(boolean partitioned) {
    graphFrameDeclaration.setPartitioned(partitioned);
  }

  public void vertexIdStrategy(IdStrategy strategy) {
    graphFrameDeclaration.setVertexIdStrategy(strategy);
  }

  public void edgeIdStrategy(IdStrategy strategy) {
    graphFrameDeclaration.setEdgeIdStrategy(strategy);
  }

  /**
   * The core's Graph result is turned into a PgxGraph by the function given at construction,
   * applied only once the core's future completes.
   */
  public PgxFuture<PgxGraph> createAsync() {
    return core.createGraphFromFrames(sessionContext, graphFrameDeclaration)
        .thenApply(graphConstructor);
  }

  /**
   * Blocks until createAsync completes; a failure while creating the graph surfaces as
   * ExecutionException.
   */
  public PgxGraph create() throws InterruptedException, ExecutionException {
    return createAsync().get();
  }
}
