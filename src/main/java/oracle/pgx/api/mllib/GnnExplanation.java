package oracle.pgx.api.mllib;

import java.util.Map;

import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.VertexProperty;

/**
 * Explanation of a GNN model's result for one vertex: the importance of each vertex feature
 * (input property), the importance graph with a vertex importance property, and the embedding of
 * the vertex.
 *
 * @param <ID> the type of the vertex ids
 */
public class GnnExplanation<ID> {
  private final Map<VertexProperty<ID, ?>, Float> vertexFeatureImportance;
  private final PgxGraph importanceGraph;
  private final VertexProperty<ID, Float> vertexImportanceProperty;
  private final float[] embedding;

  GnnExplanation(Map<VertexProperty<ID, ?>, Float> vertexFeatureImportance,
      PgxGraph importanceGraph,
      VertexProperty<ID, Float> vertexImportanceProperty,
      float[] embedding) {
    this.vertexFeatureImportance = vertexFeatureImportance;
    this.importanceGraph = importanceGraph;
    this.vertexImportanceProperty = vertexImportanceProperty;
    this.embedding = embedding;
  }

  /**
   * @return the importance of each input property of the explained graph
   */
  public Map<VertexProperty<ID, ?>, Float> getVertexFeatureImportance() {
    return vertexFeatureImportance;
  }

  /**
   * @return the graph of the vertices that matter for the explanation
   */
  public PgxGraph getImportanceGraph() {
    return importanceGraph;
  }

  /**
   * @return the property of the importance graph holding the importance of each vertex
   */
  public VertexProperty<ID, Float> getVertexImportanceProperty() {
    return vertexImportanceProperty;
  }

  /**
   * @return the embedding of the explained vertex
   */
  public float[] getEmbedding() {
    return embedding;
  }
}
