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
  private QueryResultStatus status;
  private Date timeStarted;
  private Date timeEnded;
  private Object data;
  private ErrorDetail error;

  /**
   * The statement
   **/
  public QueryResult statement(String statement) {
    this.statement = statement;
    return this;
  }

  
  @ApiModelProperty(value = "the statement")
  @JsonProperty("statement")
  public String getStatement() {
    return statement;
  }
  @JsonProperty("statement")
  public void setStatement(String statement) {
    this.statement = statement;
  }

  /**
   * Whether it succeeded
   **/
  public QueryResult status(QueryResultStatus status) {
    this.status = status;
    return this;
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

  /**
   * Start time
   **/
  public QueryResult timeStarted(Date timeStarted) {
    this.timeStarted = timeStarted;
    return this;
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

  /**
   * End time
   **/
  public QueryResult timeEnded(Date timeEnded) {
    this.timeEnded = timeEnded;
    return this;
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

  /**
   * ResultGraphAndTable, ResultNetwork, ResultTable or ResultText
   **/
  public QueryResult data(Object data) {
    this.data = data;
    return this;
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

  /**
   * Error if it failed
   **/
  public QueryResult error(ErrorDetail error) {
    this.error = error;
    return this;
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
