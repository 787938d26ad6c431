package oracle.pgx.api;

/**
 * Object for holding the number of changes between two graphs. This object is only used for
 * informative purposes.
 */
public interface GraphDelta {
  /**
   * Returns the total number of changes between two graphs which is a sum of
   * <ul>
   * <li>vertex changes: that is the sum of vertex additions, removals and updates, and</li>
   * <li>edge changes: that is the sum of edge additions, removals and updates</li>
   * </ul>
   * between those graphs. If these two graphs are equal the delta should be 0.
   *
   * @return number of changes between two graphs
   */
  long getTotalNumberOfChanges();

  /**
   * Returns the number of vertex additions between two graphs.
   *
   * @return number of vertex additions between two graphs
   */
  long getNumberOfAddedVertices();

  /**
   * Returns the number of vertex removals between two graphs.
   *
   * @return number of vertex removals between two graphs
   */
  long getNumberOfRemovedVertices();

  /**
   * Returns the number of vertex updates between two graphs.
   *
   * @return number of vertex updates between two graphs
   */
  long getNumberOfUpdatedVertices();

  /**
   * Returns the number of edge additions between two graphs.
   *
   * @return number of edge additions between two graphs
   */
  long getNumberOfAddedEdges();

  /**
   * Returns the number of edge removals between two graphs.
   *
   * @return number of edge removals between two graphs
   */
  long getNumberOfRemovedEdges();

  /**
   * Returns the number of edge updates between two graphs.
   *
   * @return number of edge updates between two graphs
   */
  long getNumberOfUpdatedEdges();
}
