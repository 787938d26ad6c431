/*
 * Declares a fluent builder for a graph whose vertex IDs have type VID. addVertex and addEdge hand
 * back per-element builders, and the reset, partitioning, ID-retention and ID-generation setters
 * return the graph builder so calls can chain. build or buildAsync turn the collected elements
 * into a PgxGraph, with or without a name.
 */
package oracle.pgx.api;

import java.util.concurrent.ExecutionException;

import oracle.pgx.config.GraphBuilderConfig;
import oracle.pgx.config.IdGenerationStrategy;

public interface GraphBuilder<VID> {
  void setDataSourceVersion(String version);

  VertexBuilder<VID> addVertex(VID vertexId);

  VertexBuilder<VID> addVertex();

  GraphBuilder<VID> resetVertex(VID vid);

  GraphBuilder<VID> resetVertex(VertexBuilder<VID> vertex);

  GraphBuilder<VID> resetEdge(long edgeId);

  GraphBuilder<VID> resetEdge(String edgeId);

  EdgeBuilder<VID> addEdge(long edgeId, VID srcVertexId, VID dstVertexId);

  EdgeBuilder<VID> addEdge(String edgeId, VID srcVertexId, VID dstVertexId);

  EdgeBuilder<VID> addEdge(VID srcVertexId, VID dstVertexId);

  /**
   * The edge overloads take either raw vertex IDs or the VertexBuilder values that addVertex
   * returned, and an edge ID given as a long, as a String, or not at all.
   */
  EdgeBuilder<VID> addEdge(long edgeId, VertexBuilder<VID> srcVertex, VertexBuilder<VID> dstVertex);

  EdgeBuilder<VID> addEdge(String edgeId, VertexBuilder<VID> srcVertex, VertexBuilder<VID> dstVertex);

  EdgeBuilder<VID> addEdge(VertexBuilder<VID> srcVertex, VertexBuilder<VID> dstVertex);

  PgxFuture<PgxGraph> buildAsync(String name);

  PgxFuture<PgxGraph> buildAsync();

  PgxGraph build(String name) throws ExecutionException, InterruptedException;

  PgxGraph build() throws ExecutionException, InterruptedException;

  GraphBuilder<VID> partitionedVertexIds(boolean flag);

  GraphBuilder<VID> partitionedEdgeIds(boolean flag);

  @Deprecated
  void setConfigParameter(GraphBuilderConfig.Field parameter, Object value);

  Object getConfigParameter(GraphBuilderConfig.Field field);

  GraphBuilder<VID> setRetainEdgeIds(boolean retain);

  GraphBuilder<VID> setRetainVertexIds(boolean retain);

  /**
   * @see #setRetainEdgeIds(boolean)
   * @see #setRetainVertexIds(boolean)
   */
  default GraphBuilder<VID> setRetainIds(boolean retain) {
    // Applies the edge setting before the vertex setting and returns this; GraphChangeSet
    // overrides this default only to narrow the return type.
    setRetainEdgeIds(retain);
    setRetainVertexIds(retain);
    return this;
  }

  GraphBuilder<VID> setVertexIdGenerationStrategy(IdGenerationStrategy vertexIdGenerationStrategy);

  GraphBuilder<VID> setEdgeIdGenerationStrategy(IdGenerationStrategy edgeIdGenerationStrategy);
}
