/*
 * Frame store request that adds an overwrite flag, nullable as a Boolean.
 */
package oracle.pgx.common.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;

public class StoreFrameRequest extends FrameConfigRequest {
  @JsonInclude
  public Boolean overwrite;
}
