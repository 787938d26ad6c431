/*
 * Groups the ExpandCondition tests of a smart expand with the one operator that joins them, as a
 * plain Jackson bean.
 */
package oracle.gvt.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * Conditions of a smart expand, joined by one operator
 */
@JsonTypeName("ExpandConditions")
public class ExpandConditions {
  
  private List<ExpandCondition> conditions;
  /**
   * One operator covers the whole list, so a single object cannot mix AND and OR; the string is
   * not checked against those two here.
   */
  private String operator;

  @ApiModelProperty(value = "the conditions")
  @JsonProperty("conditions")
  public List<ExpandCondition> getConditions() {
    return conditions;
  }
  @JsonProperty("conditions")
  public void setConditions(List<ExpandCondition> conditions) {
    this.conditions = conditions;
  }

  @ApiModelProperty(value = "AND or OR")
  @JsonProperty("operator")
  public String getOperator() {
    return operator;
  }
  @JsonProperty("operator")
  public void setOperator(String operator) {
    this.operator = operator;
  }

}
