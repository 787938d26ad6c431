/*
 * Carries the code and message of a failed statement as a plain Jackson bean, each field read and
 * written under the JSON key of the same name.
 */
package oracle.gvt.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

/**
 * Error of a failed statement
 */
@JsonTypeName("ErrorDetail")
public class ErrorDetail {
  
  /**
   * Both fields stay null until set; nothing here checks them.
   */
  private String code;
  private String message;

  @ApiModelProperty(value = "error code")
  @JsonProperty("code")
  public String getCode() {
    return code;
  }
  @JsonProperty("code")
  public void setCode(String code) {
    this.code = code;
  }

  @ApiModelProperty(value = "error message")
  @JsonProperty("message")
  public String getMessage() {
    return message;
  }
  @JsonProperty("message")
  public void setMessage(String message) {
    this.message = message;
  }

}
