/*
 * Request body for inference with a supervised graph-wise model: the graph id, the inference kind,
 * the vertices as typed ids with a wrapped flag, and a float threshold.
 */
package oracle.pgx.common.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModel;

import java.util.List;

import oracle.pgx.api.mllib.SupervisedGraphWiseModel;
import oracle.pgx.common.PgxId;

@ApiModel(value = "SupervisedGraphWise-Inference-Request", description = "Holds the parameters of a inference request for a supervised graphwise model")
public class SupervisedGraphWiseInferenceMlModelRequest extends UnsafeHttpMethodRequest {
  @JsonInclude public PgxId graphId;

  public SupervisedGraphWiseModel.SupervisedGraphWiseInferenceType inferenceType;

  @JsonInclude public List<IdTypedObject> vertices;

  @JsonInclude public Boolean verticesWrapped;

  @JsonInclude public float threshold;
}
