/*
 * Request body for inference with an unsupervised graph-wise model: the graph id, the inference
 * kind, and the vertices as typed ids with a wrapped flag.
 */
package oracle.pgx.common.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModel;

import java.util.List;

import oracle.pgx.api.mllib.UnsupervisedGraphWiseModel;
import oracle.pgx.common.PgxId;

@ApiModel(value = "UnsupervisedGraphWise-Inference-Request", description = "Holds the parameters of a inference request for a unsupervised graphwise model")
public class UnsupervisedGraphWiseInferenceMlModelRequest extends UnsafeHttpMethodRequest {
  @JsonInclude public PgxId graphId;

  public UnsupervisedGraphWiseModel.UnsupervisedGraphWiseInferenceType inferenceType;

  @JsonInclude public List<IdTypedObject> vertices;

  @JsonInclude public Boolean verticesWrapped;
}
