package oracle.pgx.graphviz.formatter;

import jakarta.annotation.Nonnull;

import java.util.Collection;
import java.util.List;

/**
 * Interface defining a vertex
 */
public interface Vertex {

  /**
   * Returns the id for the vertex
   *
   * @return the vertex id
   */
  @Nonnull Object getId();

  /**
   * Returns the labels for the vertex
   *
   * @return the vertex labels
   */
  @Nonnull Collection<String> getLabels();

  /**
   * Returns the properties for the vertex
   *
   * @return the vertex properties
   */
  @Nonnull List<Property> getProperties();

  /**
   * Returns the groups for the vertex
   *
   * @return the vertex groups
   */
  @Nonnull Collection<String> getGroups();
}
