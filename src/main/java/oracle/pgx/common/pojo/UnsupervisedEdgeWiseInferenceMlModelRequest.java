/*
 * Request body for inference with an unsupervised edge-wise model: the graph id, the inference
 * kind, and the edges as typed ids with a wrapped flag.
 */
package oracle.pgx.common.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModel;

import java.util.List;

import oracle.pgx.api.mllib.UnsupervisedEdgeWiseModel;
import oracle.pgx.common.PgxId;

@ApiModel(value = "UnsupervisedEdgeWise-Inference-Request", description = "Holds the parameters of a inference request for a unsupervised edgewise model")
public class UnsupervisedEdgeWiseInferenceMlModelRequest extends UnsafeHttpMethodRequest {
  @JsonInclude
  public PgxId graphId;

  public UnsupervisedEdgeWiseModel.UnsupervisedEdgeWiseInferenceType inferenceType;

  @JsonInclude
  public List<IdTypedObject> edges;

  @JsonInclude
  public Boolean edgesWrapped;

}
