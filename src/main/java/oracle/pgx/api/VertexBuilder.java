package oracle.pgx.api;

/**
 * Adds properties and labels to a vertex that a {@link GraphBuilder} adds.
 *
 * @param <VID> the type of the vertex ids
 */
public interface VertexBuilder<VID> extends GraphBuilder<VID> {

  /**
   * @return whether the vertex was not added (its addition conflicted with an earlier change) and this builder
   *         ignores what it is given
   */
  boolean isIgnored();

  /**
   * Sets a property of the vertex.
   *
   * @param key the property name
   * @param value the property value
   * @return this builder
   */
  VertexBuilder<VID> setProperty(String key, Object value);

  /**
   * Adds a label to the vertex.
   *
   * @param label the label
   * @return this builder
   */
  VertexBuilder<VID> addLabel(String label);

  /**
   * @return the id of the vertex
   */
  VID getId();
}
