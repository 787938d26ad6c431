/*
 * Request body for anomaly-detection inference with a vertex graph-wise model: graph id, inference
 * kind, vertices as typed ids with a wrapped flag, a float threshold, and the name and value of
 * the anomaly property.
 */
package oracle.pgx.common.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModel;

import java.util.List;

import oracle.pgx.api.mllib.VertexAnomalyDetectionModel;
import oracle.pgx.common.PgxId;

@ApiModel(value = "UnsupervisedGraphWise-Inference-Request", description = "Holds the parameters of a inference request for a unsupervised graphwise model")
public class UnsupervisedAnomalyDetectionGraphWiseInferenceMlModelRequest
    extends UnsafeHttpMethodRequest {
  @JsonInclude public PgxId graphId;

  public VertexAnomalyDetectionModel.AnomalyDetectionInferenceType inferenceType;

  @JsonInclude public List<IdTypedObject> vertices;

  @JsonInclude public Boolean verticesWrapped;

  @JsonInclude public float threshold;

  @JsonInclude public String vertexAnomalyPropertyName;

  /**
   * Typed as Object, so its JSON form follows whatever value is set.
   */
  @JsonInclude public Object anomalyPropertyValue;
}
