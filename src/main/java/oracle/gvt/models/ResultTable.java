/*
 * Carries a tabular query result as JSON: the whole table as one string, plus a row count, each
 * bound to its key through an annotated getter and setter.
 */
package oracle.gvt.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

/**
 * Table result of a query
 */
@JsonTypeName("ResultTable")
public class ResultTable {
  
  private String table;
  /**
   * A boxed Long, so an absent count is null rather than zero; it is set apart from the table
   * text, and nothing checks that the two agree.
   */
  private Long totalNumResults;

  @ApiModelProperty(value = "the table: tab-separated header and rows")
  @JsonProperty("table")
  public String getTable() {
    return table;
  }
  @JsonProperty("table")
  public void setTable(String table) {
    this.table = table;
  }

  @ApiModelProperty(value = "number of rows of the result")
  @JsonProperty("totalNumResults")
  public Long getTotalNumResults() {
    return totalNumResults;
  }
  @JsonProperty("totalNumResults")
  public void setTotalNumResults(Long totalNumResults) {
    this.totalNumResults = totalNumResults;
  }

}
