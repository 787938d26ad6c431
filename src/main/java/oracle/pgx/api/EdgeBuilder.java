package oracle.pgx.api;

/**
 * Adds properties and a label to an edge that a {@link GraphBuilder} adds.
 *
 * @param <VID> the type of the vertex ids
 */
public interface EdgeBuilder<VID> extends GraphBuilder<VID> {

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
}
