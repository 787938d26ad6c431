package oracle.pgx.api;

/**
 * Changes the properties and label of an edge in a {@link GraphChangeSet}.
 *
 * @param <VID> the type of the vertex ids
 */
public interface EdgeModifier<VID> extends EdgeBuilder<VID> {

  @Override
  EdgeModifier<VID> setProperty(String key, Object value);

  @Override
  EdgeModifier<VID> setLabel(String label);
}
