package oracle.pgx.graphviz.formatter;

import jakarta.annotation.Nonnull;

import java.util.Collection;

/**
 * Interface defining an Edge
 */
public interface Edge {

  /**
   * Returns the id for the edge
   *
   * @return the edge id
   */
  @Nonnull
  Object getId();

  /**
   * Returns the source id for the edge
   *
   * @return the source vertex id for the edge
   */
  @Nonnull
  Object getSourceId();

  /**
   * Returns the destination id for the edge
   *
   * @return the destination vertex id for the edge
   */
  @Nonnull
  Object getDestId();

  /**
   * Returns if the edge is undirected
   *
   * @return true if the edge is undirected, false otherwise
   */
  @Nonnull
  boolean isUndirected();

  /**
   * Returns the labels for the edge
   *
   * @return the edge labels
   */
  @Nonnull
  Collection<String> getLabels();

  /**
   * Returns the properties for the edge
   *
   * @return the edge properties
   */
  @Nonnull
  Collection<Property> getProperties();

  /**
   * Returns the groups for the edge
   *
   * @return the edge groups
   */
  @Nonnull
  Collection<String> getGroups();
}
