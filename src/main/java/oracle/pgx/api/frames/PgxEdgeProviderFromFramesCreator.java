/*
 * Records settings for one edge provider (source and destination key columns, edge key column,
 * label) on an edge frame declaration that the graph creator has already registered. The inherited
 * methods hand control back to that shared graph creator, to add further providers or to create
 * the graph.
 */
package oracle.pgx.api.frames;

import oracle.pgx.api.SessionContext;
import oracle.pgx.api.frames.internal.EdgeFrameDeclaration;
import oracle.pgx.api.internal.Core;

public class PgxEdgeProviderFromFramesCreator extends AbstractPgxEntityProviderFromFramesCreator {

  protected final EdgeFrameDeclaration edgeFrameDeclaration;

  public PgxEdgeProviderFromFramesCreator(SessionContext sessionContext, Core core,
      EdgeFrameDeclaration edgeFrameDeclaration,
      PgxGraphFromFramesCreator graphFromFramesCreator) {
    super(sessionContext, core, graphFromFramesCreator);
    this.edgeFrameDeclaration = edgeFrameDeclaration;
  }

  /**
   * Replaces the default source key column "src" set by the graph creator. Each setter returns
   * this, so calls can be chained before switching providers.
   */
  public PgxEdgeProviderFromFramesCreator sourceVertexKeyColumn(String columnName) {
    edgeFrameDeclaration.setSourceVertexKeyColumnName(columnName);
    return this;
  }

  public PgxEdgeProviderFromFramesCreator destinationVertexKeyColumn(String columnName) {
    edgeFrameDeclaration.setDestinationVertexKeyColumnName(columnName);
    return this;
  }

  public PgxEdgeProviderFromFramesCreator edgeKeyColumn(String keyColumn) {
    edgeFrameDeclaration.setKeyColumnName(keyColumn);
    return this;
  }

  public PgxEdgeProviderFromFramesCreator label(String label) {
    edgeFrameDeclaration.setLabel(label);
    return this;
  }

}
