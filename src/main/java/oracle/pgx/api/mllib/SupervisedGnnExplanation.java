package oracle.pgx.api.mllib;

import java.util.Map;

import oracle.pgx.api.PgxGraph;
import oracle.pgx.api.VertexProperty;

/**
 * Explanation of a supervised GraphWise model's prediction for one vertex. Besides the parts of
 * every explanation, it holds the logits and the predicted label.
 */
public class SupervisedGnnExplanation<ID> extends GnnExplanation<ID> {
  private final float[] logits;
  private final Object label;

  SupervisedGnnExplanation(Map<VertexProperty<ID, ?>, Float> vertexFeatureImportance,
      PgxGraph importanceGraph,
      VertexProperty<ID, Float> vertexImportanceProperty,
      float[] embedding,
      float[] logits,
      Object label) {
    super(vertexFeatureImportance, importanceGraph, vertexImportanceProperty, embedding);
    this.logits = logits;
    this.label = label;
  }

  /**
   * @return the logits of the prediction
   */
  public float[] getLogits() {
    return logits;
  }

  /**
   * @return the predicted label
   */
  public Object getLabel() {
    return label;
  }
}
