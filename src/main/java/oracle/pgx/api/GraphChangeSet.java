package oracle.pgx.api;

import java.util.concurrent.ExecutionException;

import oracle.pgx.common.types.ChangeType;
import oracle.pgx.config.OnAddExistingElement;
import oracle.pgx.config.OnInvalidChange;
import oracle.pgx.config.OnRequiredConversion;

/**
 * A change set recorded against an existing graph. It reuses the builder API. The overrides below
 * narrow return types to GraphChangeSet so chained calls keep the change-set methods.
 */
public interface GraphChangeSet<VID> extends GraphBuilder<VID> {

  /**
   * Redeclared with the same return types as in GraphBuilder. Only the reset methods further down
   * narrow their result.
   */
  @Override
  VertexBuilder<VID> addVertex(VID vertexId);

  @Override
  VertexBuilder<VID> addVertex();

  @Override
  EdgeBuilder<VID> addEdge(long edgeId, VID srcVertexId, VID dstVertexId);

  @Override
  EdgeBuilder<VID> addEdge(String edgeId, VID srcVertexId, VID dstVertexId);

  @Override
  EdgeBuilder<VID> addEdge(long edgeId, VertexBuilder<VID> srcVertex, VertexBuilder<VID> dstVertex);

  @Override
  EdgeBuilder<VID> addEdge(String edgeId, VertexBuilder<VID> srcVertex, VertexBuilder<VID> dstVertex);

  /**
   * Mark a vertex in the graph as deleted.
   *
   * @param vertexId The ID of the vertex to be deleted.
   * @return The current {@link GraphChangeSet}.
   */
  GraphChangeSet<VID> removeVertex(VID vertexId);

  /**
   * Mark an edge in the graph as deleted.
   *
   * @param edgeId The ID of the edge to be deleted.
   * @return The current {@link GraphChangeSet}.
   */
  GraphChangeSet<VID> removeEdge(long edgeId);

  /**
   * Mark an edge in the graph as deleted.
   *
   * @param edgeId The ID of the edge to be deleted.
   * @return The current {@link GraphChangeSet}.
   */
  GraphChangeSet<VID> removeEdge(String edgeId);

  /**
   * Update an existing vertex in the graph.
   *
   * @param vertexId The vertex ID of the vertex to update.
   * @return The vertex modifier.
   */
  VertexModifier<VID> updateVertex(VID vertexId);

  /**
   * Update an existing edge in the graph.
   *
   * @param edgeId The identifier of the edge to update.
   * @return The edge modifier.
   */
  EdgeModifier<VID> updateEdge(long edgeId);

  /**
   * Update an existing edge in the graph.
   *
   * @param edgeId The identifier of the edge to update.
   * @return The edge modifier.
   */
  EdgeModifier<VID> updateEdge(String edgeId);

  /**
   * Set the behavior that shall be exhibited if a vertex that should be added to the graph does
   * already exist.
   *
   * @param policy The policy.
   * @return This {@link GraphChangeSet}.
   */
  GraphChangeSet<VID> setAddExistingVertexPolicy(OnAddExistingElement policy);

  /**
   * Set the behavior that shall be exhibited if an change that would result in an invalid edge
   * occurs. For example this option controls the behavior when trying to add an edge between two
   * non-existing vertices.
   *
   * @param policy The policy.
   * @return This {@link GraphChangeSet}.
   */
  GraphChangeSet<VID> setInvalidChangePolicy(OnInvalidChange policy);

  /**
   * Set the behavior that shall be exhibited if a change that requires a conversion of a vertex or
   * edge ID occurs. For example this option controls the behavior when trying to pass a long as
   * vertex ID to vertexById({@link VertexProperty}) of a graph with {@link IdType#INTEGER}.
   *
   * @param policy The policy.
   * @return This {@link GraphChangeSet}.
   */
  GraphChangeSet<VID> setRequiredConversionPolicy(OnRequiredConversion policy);

  /**
   * Set the behavior that shall be exhibited if an edge that should be added to the graph does
   * already exist.
   *
   * @param policy The policy.
   * @return This {@link GraphChangeSet}.
   */
  GraphChangeSet<VID> setAddExistingEdgePolicy(OnAddExistingElement policy);

  /**
   * Narrowed to GraphChangeSet so a chain such as resetVertex(v).removeEdge(e) compiles without a
   * cast.
   */
  @Override
  GraphChangeSet<VID> resetVertex(VID vid);

  @Override
  GraphChangeSet<VID> resetVertex(VertexBuilder<VID> vertex);

  @Override
  GraphChangeSet<VID> resetEdge(long edgeId);

  @Override
  GraphChangeSet<VID> resetEdge(String edgeId);

  /**
   * @see GraphBuilder#setRetainIds(boolean)
   * @return The concrete class of this graph change set.
   */
  @Override
  default GraphChangeSet<VID> setRetainIds(boolean retain) {
    // Reuses the inherited default to set both flags, then returns this typed as the change set.
    // Returning the super call's result would give only a GraphBuilder.
    GraphBuilder.super.setRetainIds(retain);
    return this;
  }

  /**
   * Asynchronously builds the modified graph, which is represented by this PgxGraphChangeSet.
   *
   * @return A future referencing the new graph.
   */
  PgxFuture<PgxGraph> buildNewSnapshotAsync();

  /**
   * Synchronously builds the modified graph, which is represented by this PgxGraphChangeSet.
   *
   * @return The new graph.
   * @throws ExecutionException if graph creation failed.
   * @throws InterruptedException if the thread was interrupted while waiting for the creation to
   *         finish.
   */
  default PgxGraph buildNewSnapshot() throws ExecutionException, InterruptedException {
    // Blocks until the snapshot exists. A failed build surfaces as ExecutionException, and an
    // interrupted wait surfaces as InterruptedException.
    return buildNewSnapshotAsync().get();
  }

  /**
   * Get the change type that was applied to the vertex with the given ID. If no changes were made
   * to this vertex or the vertex is not part of the graph, this method will return null.
   *
   * @param vertexId Vertex ID.
   * @return Change type, {@code null} if no change was applied.
   */
  ChangeType getVertexChangeType(VID vertexId);

  /**
   * Get the change type that was applied to the edge with the given ID. If no changes were made to
   * this edge or the edge is not part of the graph, this method will return null. The edge
   * ID can be a numeric or string id, depending on the {@link IdType} of this graph.
   *
   * @param edgeId Edge ID.
   * @return Change type, {@code null} if no change was applied.
   */
  ChangeType getEdgeChangeType(Object edgeId);
}
