/*
 * Holds the vertices, edges and paths handed to the formatter. Each is copied into its own
 * ArrayList at construction, so later changes to the caller's collections do not reach the graph,
 * while the getters return those lists themselves.
 */
package oracle.pgx.graphviz.library.graph;

import jakarta.annotation.Nonnull;

import java.util.ArrayList;
import java.util.Collection;

import oracle.pgx.graphviz.formatter.Edge;
import oracle.pgx.graphviz.formatter.Path;
import oracle.pgx.graphviz.formatter.Vertex;

/**
 * Representation of a Graph that matches requirements for graphviz
 */
public class Graph implements oracle.pgx.graphviz.formatter.Graph {

  @Nonnull
  private final Collection<Vertex> vertices;

  @Nonnull
  private final Collection<Edge> edges;

  @Nonnull
  private final Collection<Path> paths;

  public Graph(
      @Nonnull Collection<? extends Vertex> vertices,
      @Nonnull Collection<? extends Edge> edges,
      @Nonnull Collection<? extends Path> paths
  ) {
    // Copying also turns the wildcard element types into plain Vertex, Edge and Path collections.
    this.vertices = new ArrayList<>(vertices);
    this.edges = new ArrayList<>(edges);
    this.paths = new ArrayList<>(paths);
  }

  @Nonnull
  @Override
  public Collection<Vertex> getVertices() {
    return vertices;
  }

  @Nonnull
  @Override
  public Collection<Edge> getEdges() {
    return edges;
  }

  @Nonnull
  @Override
  public Collection<Path> getPaths() {
    return paths;
  }
}
