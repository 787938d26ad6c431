/*
 * Request to union frame frameA with frameB, plus an array of ids of further frames.
 */
package oracle.pgx.common.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;

import oracle.pgx.common.PgxId;

public class UnionFramesRequest extends FrameOperationRequest {
  @JsonInclude
  public PgxId frameA;

  @JsonInclude
  public PgxId frameB;

  @JsonInclude
  public PgxId[] otherFrames;
}
