package oracle.pgx.api.internal.mllib;

import java.util.Map;

import oracle.pgx.api.internal.Graph;
import oracle.pgx.common.PgxId;

/**
 * What the engine returns for a GNN explanation: the importance graph (the explained vertex's
 * neighborhood with a vertex importance property), the feature importances by property id, and
 * the embedding. Explanations of supervised models also carry the logits and the label.
 */
public class GnnExplanationMetaData {
  private final Graph importanceGraph;
  private final PgxId vertexImportancePropertyId;
  private final Map<PgxId, Float> vertexFeatureImportances;
  private final float[] embedding;
  private final float[] logits;
  private final Object label;

  /**
   * @param logits null for unsupervised models
   * @param label null for unsupervised models
   */
  public GnnExplanationMetaData(Graph importanceGraph, PgxId vertexImportancePropertyId,
      Map<PgxId, Float> vertexFeatureImportances, float[] embedding, float[] logits, Object label) {
    this.importanceGraph = importanceGraph;
    this.vertexImportancePropertyId = vertexImportancePropertyId;
    this.vertexFeatureImportances = vertexFeatureImportances;
    this.embedding = embedding;
    this.logits = logits;
    this.label = label;
  }

  public Graph getImportanceGraph() {
    return importanceGraph;
  }

  public PgxId getVertexImportancePropertyId() {
    return vertexImportancePropertyId;
  }

  public Map<PgxId, Float> getVertexFeatureImportances() {
    return vertexFeatureImportances;
  }

  public float[] getEmbedding() {
    return embedding;
  }

  public float[] getLogits() {
    return logits;
  }

  public Object getLabel() {
    return label;
  }
}
