package oracle.pgx.api;

/**
 * Adds properties and a label to an edge that a {@link GraphBuilder} adds.
 *
 * @param <VID> the type of the vertex ids
 */
public interface EdgeBuilder<VID> extends GraphBuilder<VID> {

  /**
   * @return whether the edge was not added (its addition conflicted with an earlier change) and this builder
   *         ignores what it is given
   */
  boolean isIgnored();

  /**
   * Sets a property of the edge.
   *
   * @param key the property name
   * @param value the property value
   * @return this builder
   */
  EdgeBuilder<VID> setProperty(String key, Object value);

  /**
   * Sets the label of the edge.
   *
   * @param label the label
   * @return this builder
   */
  EdgeBuilder<VID> setLabel(String label);

  /**
   * @return the id of the edge (a Long, or a String for partitioned edge ids)
   */
  Object getId();
}
