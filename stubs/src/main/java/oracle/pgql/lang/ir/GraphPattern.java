/*
 * Stand-in for the PGQL parser library (which cannot be had): one MATCH clause: its vertices, its
 * edges and paths, and the graph of its ON clause.
 */
package oracle.pgql.lang.ir;

import java.util.Set;

public class GraphPattern implements TableExpression {

  private final Set<QueryVertex> vertices;

  private final Set<VertexPairConnection> connections;

  private final SchemaQualifiedName graphName;

  public GraphPattern(Set<QueryVertex> vertices, Set<VertexPairConnection> connections,
      SchemaQualifiedName graphName) {
    this.vertices = vertices;
    this.connections = connections;
    this.graphName = graphName;
  }

  public Set<QueryVertex> getVertices() {
    return vertices;
  }

  /**
   * The edges and paths in the order they were written.
   */
  public Set<VertexPairConnection> getConnections() {
    return connections;
  }

  /**
   * Null without ON clause.
   */
  public SchemaQualifiedName getGraphName() {
    return graphName;
  }

  @Override
  public TableExpressionType getTableExpressionType() {
    return TableExpressionType.GRAPH_PATTERN;
  }

  @Override
  public String toString() {
    return PgqlPrinter.graphPattern(this);
  }
}
