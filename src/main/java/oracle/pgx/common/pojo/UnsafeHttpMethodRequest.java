/*
 * Base class of the request bodies here, carrying the CSRF token that appears in JSON under the
 * name _csrf_token.
 */
package oracle.pgx.common.pojo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

public class UnsafeHttpMethodRequest {
  @ApiModelProperty("CSRF token")
  @JsonProperty("_csrf_token")
  @JsonInclude
  public String csrfToken;
}
