package oracle.pgx.api;

/**
 * Changes the properties and labels of a vertex in a {@link GraphChangeSet}.
 *
 * @param <VID> the type of the vertex ids
 */
public interface VertexModifier<VID> extends VertexBuilder<VID> {

  @Override
  VertexModifier<VID> setProperty(String key, Object value);

  @Override
  VertexModifier<VID> addLabel(String label);
}
