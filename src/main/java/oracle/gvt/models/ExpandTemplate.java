/*
 * Describes a smart expand as a hop count plus an ExpandConditions group that the found elements
 * must meet; Jackson maps it field by field.
 */
package oracle.gvt.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

/**
 * Template of a smart expand
 */
@JsonTypeName("ExpandTemplate")
public class ExpandTemplate {
  
  /**
   * A boxed Integer, so a numberOfHops missing from the JSON stays null rather than 0; no range is
   * checked here.
   */
  private Integer numberOfHops;
  private ExpandConditions conditions;

  @ApiModelProperty(value = "number of hops to expand")
  @JsonProperty("numberOfHops")
  public Integer getNumberOfHops() {
    return numberOfHops;
  }
  @JsonProperty("numberOfHops")
  public void setNumberOfHops(Integer numberOfHops) {
    this.numberOfHops = numberOfHops;
  }

  @ApiModelProperty(value = "conditions the expanded elements meet")
  @JsonProperty("conditions")
  public ExpandConditions getConditions() {
    return conditions;
  }
  @JsonProperty("conditions")
  public void setConditions(ExpandConditions conditions) {
    this.conditions = conditions;
  }

}
