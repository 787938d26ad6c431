/*
 * Request body for inference with a supervised edge-wise model: the graph id, the inference kind,
 * the edges as typed ids with a wrapped flag, and a float threshold.
 */
package oracle.pgx.common.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModel;

import java.util.List;

import oracle.pgx.api.mllib.SupervisedEdgeWiseModel;
import oracle.pgx.common.PgxId;

@ApiModel(value = "SupervisedEdgeWise-Inference-Request", description = "Holds the parameters of a inference request for a supervised edgewise model")
public class SupervisedEdgeWiseInferenceMlModelRequest extends UnsafeHttpMethodRequest {
  @JsonInclude
  public PgxId graphId;

  public SupervisedEdgeWiseModel.SupervisedEdgeWiseInferenceType inferenceType;

  @JsonInclude
  public List<IdTypedObject> edges;

  @JsonInclude
  public Boolean edgesWrapped;

  @JsonInclude
  public float threshold;
}
