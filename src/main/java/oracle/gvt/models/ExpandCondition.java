/*
 * One test applied to the vertices or edges a smart expand finds: component picks vertices or
 * edges, property picks id, label or a property, and operator compares it with value. All four are
 * free strings that are not checked here, and Jackson maps each to the JSON key of its own name.
 */
package oracle.gvt.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

/**
 * Condition on the vertices or edges found by a smart expand
 */
@JsonTypeName("ExpandCondition")
public class ExpandCondition {
  
  private String component;
  private String property;
  private String operator;
  /**
   * Kept as a string whatever the type of the property it is compared with.
   */
  private String value;

  @ApiModelProperty(value = "vertex or edge")
  @JsonProperty("component")
  public String getComponent() {
    return component;
  }
  @JsonProperty("component")
  public void setComponent(String component) {
    this.component = component;
  }

  @ApiModelProperty(value = "id, label or a property name")
  @JsonProperty("property")
  public String getProperty() {
    return property;
  }
  @JsonProperty("property")
  public void setProperty(String property) {
    this.property = property;
  }

  @ApiModelProperty(value = "comparison operator")
  @JsonProperty("operator")
  public String getOperator() {
    return operator;
  }
  @JsonProperty("operator")
  public void setOperator(String operator) {
    this.operator = operator;
  }

  @ApiModelProperty(value = "value to compare with")
  @JsonProperty("value")
  public String getValue() {
    return value;
  }
  @JsonProperty("value")
  public void setValue(String value) {
    this.value = value;
  }

}
