/*
 * Records one statement of a batch: its text, whether it succeeded, when it started and ended, and
 * either its data or an error. QueryResults collects these, one per statement, alongside a
 * QueryBatchSummary.
 */
package oracle.gvt.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

/**
 * Result of one statement of a batch
 */
@JsonTypeName("QueryResult")
public class QueryResult {
  
  private String statement;
  /**
   * SUCCEEDED or FAILED, serialized as those strings; nothing here ties it to whether data or
   * error is set.
   */
  private QueryResultStatus status;
  /**
   * java.util.Date holds millisecond precision; a default ObjectMapper writes it as epoch
   * milliseconds.
   */
  private Date timeStarted;
  private Date timeEnded;
  /**
   * Typed Object, so the serialized shape follows the runtime class, listed as
   * ResultGraphAndTable, ResultNetwork, ResultTable or ResultText. When reading JSON without type
   * information, Jackson fills it with plain maps and lists.
   */
  private Object data;
  private ErrorDetail error;

  @ApiModelProperty(value = "the statement")
  @JsonProperty("statement")
  public String getStatement() {
    return statement;
  }
  @JsonProperty("statement")
  public void setStatement(String statement) {
    this.statement = statement;
  }

  @ApiModelProperty(value = "whether it succeeded")
  @JsonProperty("status")
  public QueryResultStatus getStatus() {
    return status;
  }
  @JsonProperty("status")
  public void setStatus(QueryResultStatus status) {
    this.status = status;
  }

  @ApiModelProperty(value = "start time")
  @JsonProperty("timeStarted")
  public Date getTimeStarted() {
    return timeStarted;
  }
  @JsonProperty("timeStarted")
  public void setTimeStarted(Date timeStarted) {
    this.timeStarted = timeStarted;
  }

  @ApiModelProperty(value = "end time")
  @JsonProperty("timeEnded")
  public Date getTimeEnded() {
    return timeEnded;
  }
  @JsonProperty("timeEnded")
  public void setTimeEnded(Date timeEnded) {
    this.timeEnded = timeEnded;
  }

  @ApiModelProperty(value = "ResultGraphAndTable, ResultNetwork, ResultTable or ResultText")
  @JsonProperty("data")
  public Object getData() {
    return data;
  }
  @JsonProperty("data")
  public void setData(Object data) {
    this.data = data;
  }

  @ApiModelProperty(value = "error if it failed")
  @JsonProperty("error")
  public ErrorDetail getError() {
    return error;
  }
  @JsonProperty("error")
  public void setError(ErrorDetail error) {
    this.error = error;
  }

}
