/*
 * Counts the statements of a batch: how many ran, how many succeeded, how many failed, and whether
 * any failed. The four fields are set independently, so nothing here keeps succeeded plus failed
 * equal to total, or isPartialSuccess in line with failed; whoever fills the summary must do that.
 */
package oracle.gvt.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

/**
 * Counts of a batch of statements
 */
@JsonTypeName("QueryBatchSummary")
public class QueryBatchSummary {
  
  private Integer total;
  private Integer succeeded;
  private Integer failed;
  /**
   * By its description this is true when any statement failed; for example, total 3, succeeded 2
   * and failed 1 gives true.
   */
  private Boolean isPartialSuccess;

  @ApiModelProperty(value = "number of statements")
  @JsonProperty("total")
  public Integer getTotal() {
    return total;
  }
  @JsonProperty("total")
  public void setTotal(Integer total) {
    this.total = total;
  }

  @ApiModelProperty(value = "number of statements that succeeded")
  @JsonProperty("succeeded")
  public Integer getSucceeded() {
    return succeeded;
  }
  @JsonProperty("succeeded")
  public void setSucceeded(Integer succeeded) {
    this.succeeded = succeeded;
  }

  @ApiModelProperty(value = "number of statements that failed")
  @JsonProperty("failed")
  public Integer getFailed() {
    return failed;
  }
  @JsonProperty("failed")
  public void setFailed(Integer failed) {
    this.failed = failed;
  }

  @ApiModelProperty(value = "whether any statement failed")
  @JsonProperty("isPartialSuccess")
  public Boolean getIsPartialSuccess() {
    return isPartialSuccess;
  }
  @JsonProperty("isPartialSuccess")
  public void setIsPartialSuccess(Boolean isPartialSuccess) {
    this.isPartialSuccess = isPartialSuccess;
  }

}
