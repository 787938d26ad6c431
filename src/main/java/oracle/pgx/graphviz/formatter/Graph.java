package oracle.pgx.graphviz.formatter;

import jakarta.annotation.Nonnull;

import java.util.Collection;

/**
 * Interface defining a graph
 */
public interface Graph {
  /**
   * Returns the vertices for the graph
   *
   * @return the vertices
   */
  @Nonnull Collection<Vertex> getVertices();

  /**
   * Returns the edges for the graph
   *
   * @return the edges
   */
  @Nonnull Collection<Edge> getEdges();

  /**
   * Returns the paths for the graph
   *
   * @return the paths
   */
  @Nonnull Collection<Path> getPaths();
}
