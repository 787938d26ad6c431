/*
 * Request body that sets a session's idle timeout as an amount and a unit name.
 */
package oracle.pgx.common.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;

public class SetSessionIdleTimeoutRequest extends UnsafeHttpMethodRequest {
  @JsonInclude
  public Long idleTimeout;

  @JsonInclude
  public String unit;

  /**
   * Empty constructor so Jackson can build the object before filling fields.
   */
  public SetSessionIdleTimeoutRequest() { }

  public SetSessionIdleTimeoutRequest(Long idleTimeout, String unit) {
    this.idleTimeout = idleTimeout;
    this.unit = unit;
  }
}
