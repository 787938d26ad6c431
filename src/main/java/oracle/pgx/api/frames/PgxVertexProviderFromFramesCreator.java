/*
 * Holds one vertex frame declaration registered by the graph creator and lets callers replace its
 * default "id" key column and set its label. The inherited methods return to the shared graph
 * creator to add more providers or build the graph.
 */
package oracle.pgx.api.frames;

import oracle.pgx.api.SessionContext;
import oracle.pgx.api.frames.internal.VertexFrameDeclaration;
import oracle.pgx.api.internal.Core;

public class PgxVertexProviderFromFramesCreator extends AbstractPgxEntityProviderFromFramesCreator {

  protected final VertexFrameDeclaration vertexFrameDeclaration;

  public PgxVertexProviderFromFramesCreator(SessionContext sessionContext, Core core,
      VertexFrameDeclaration vertexFrameDeclaration,
      PgxGraphFromFramesCreator graphFromFramesCreator) {
    super(sessionContext, core, graphFromFramesCreator);
    this.vertexFrameDeclaration = vertexFrameDeclaration;
  }

  public PgxVertexProviderFromFramesCreator vertexKeyColumn(String columnName) {
    vertexFrameDeclaration.setKeyColumnName(columnName);
    return this;
  }

  public PgxVertexProviderFromFramesCreator label(String label) {
    vertexFrameDeclaration.setLabel(label);
    return this;
  }

}
