package oracle.pg.rdbms.pgql.pgview.translation;

import java.util.ArrayList;
import java.util.List;

import oracle.pgql.lang.ir.Direction;
import oracle.pgql.lang.ir.ExpAsVar;
import oracle.pgql.lang.ir.QueryEdge;
import oracle.pgql.lang.ir.QueryExpression;
import oracle.pgql.lang.ir.QueryPath;
import oracle.pgql.lang.ir.VertexPairConnection;

/**
 * Turns the edges of any direction inside a path into directed edges: for n such edges there are
 * 2^n extensions, each with every such edge either outgoing or incoming, and the step query of the
 * path is the union over them. The select elements that refer to a replaced edge follow it.
 */
class AnyDirectedEdgeExtender
{
  private final QueryPath queryPath;

  private final List<ExpAsVar> selectElements;

  /**
   * The positions of the edges of any direction in the path's connections, and those edges.
   */
  private final List<Integer> positions = new ArrayList<>();

  private final List<QueryEdge> anyDirectedEdges = new ArrayList<>();

  AnyDirectedEdgeExtender(QueryPath queryPath, List<ExpAsVar> selectElements)
  {
    this.queryPath = queryPath;
    this.selectElements = selectElements;
    List<VertexPairConnection> connections = queryPath.getConnections();
    for (int i = 0; i < connections.size(); i++)
    {
      if (connections.get(i) instanceof QueryEdge
          && connections.get(i).getDirection() == Direction.ANY)
      {
        positions.add(i);
        anyDirectedEdges.add((QueryEdge) connections.get(i));
      }
    }
  }

  int getExtendedConnectionsSize()
  {
    return 1 << anyDirectedEdges.size();
  }

  /**
   * Puts the directed edges of the extension in place: bit i of the extension makes the i-th edge
   * of any direction incoming, else it is outgoing.
   */
  void replaceExtendedEdges(int extension)
  {
    for (int i = 0; i < anyDirectedEdges.size(); i++)
    {
      QueryEdge edge = anyDirectedEdges.get(i);
      boolean incoming = (extension >> i & 1) == 1;
      replace(positions.get(i), incoming
          ? new QueryEdge(edge.getName(), edge.isAnonymous(), edge.getDst(), edge.getSrc(),
              Direction.INCOMING, edge.getLabels())
          : new QueryEdge(edge.getName(), edge.isAnonymous(), edge.getSrc(), edge.getDst(),
              Direction.OUTGOING, edge.getLabels()));
    }
  }

  /**
   * Puts the edges of any direction back.
   */
  void compressExtendedEdges()
  {
    for (int i = 0; i < anyDirectedEdges.size(); i++)
    {
      replace(positions.get(i), anyDirectedEdges.get(i));
    }
  }

  private void replace(int position, VertexPairConnection edge)
  {
    VertexPairConnection old = queryPath.getConnections().set(position, edge);
    for (int i = 0; i < selectElements.size(); i++)
    {
      ExpAsVar element = selectElements.get(i);
      if (element.getExp() instanceof QueryExpression.VarRef
          && ((QueryExpression.VarRef) element.getExp()).getVariable() == old)
      {
        selectElements.set(i, new ExpAsVar(new QueryExpression.VarRef(edge), element.getName(),
            element.isAnonymous()));
      }
    }
  }
}
