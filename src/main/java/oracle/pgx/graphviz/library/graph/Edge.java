/*
 * An edge of the visualized graph: it holds the ids of its source and destination vertices, a flag
 * for undirected matches, and the labels, properties and groups it hands to Entity. New edges come
 * only from fromResult, since the constructor is private.
 */
package oracle.pgx.graphviz.library.graph;

import jakarta.annotation.Nonnull;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * Representation of an Edge that matches requirements for graphviz
 */
public class Edge extends Entity implements oracle.pgx.graphviz.formatter.Edge {

  @Nonnull
  private final Object sourceId;

  @Nonnull
  private final Object destId;

  /**
   * When set, the edge was matched without a direction, so the order of sourceId and destId gives
   * it no orientation.
   */
  private final boolean undirected;

  private Edge(
      @Nonnull Object id,
      @Nonnull Object sourceId,
      @Nonnull Object destId,
      boolean undirected,
      @Nonnull Collection<String> labels,
      @Nonnull List<oracle.pgx.graphviz.formatter.Property> properties,
      @Nonnull Collection<String> groups
  ) {
    // Entity stores these collections as given, without copying them.
    super(id, labels, properties, groups);
    this.sourceId = sourceId;
    this.destId = destId;
    this.undirected = undirected;
  }

  @Override
  public Object getSourceId() {
    return sourceId;
  }

  @Override
  public Object getDestId() {
    return destId;
  }

  @Override
  public boolean isUndirected() {
    return undirected;
  }

  /**
   * Returns the stored labels collection itself, so changes made through it show up in this edge.
   */
  @Override
  public Collection<String> getLabels() {
    return labels;
  }

  @Nonnull
  public static Edge fromResult(
      Object id,
      Object sourceId,
      Object destId,
      boolean undirected,
      Collection<String> labels,
      List<oracle.pgx.graphviz.formatter.Property> properties
  ) {
    // Groups start as a fresh mutable set so that variable names can be added after creation.
    return new Edge(id, sourceId, destId, undirected, labels, properties, new HashSet<>());
  }
}
