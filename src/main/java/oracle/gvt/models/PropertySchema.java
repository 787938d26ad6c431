/*
 * Describes one property of a vertex or edge type: its name, a general data type, the type in the
 * backend, size limits and whether every element has a value. Jackson maps each field to the key
 * of its name. Limits can also be built one value at a time, and mandatory can be set fluently.
 */
package oracle.gvt.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * A property of a vertex or edge type
 */
@JsonTypeName("PropertySchema")
public class PropertySchema {
  
  private String name;
  /**
   * The general type and the backend's own type name are kept apart so one property can report
   * both; both are free strings.
   */
  private String dataType;
  private String actualDataType;
  /**
   * A list of integers whose length and meaning are not checked here.
   */
  private List<Integer> limits;
  private Boolean mandatory;

  @ApiModelProperty(value = "property name")
  @JsonProperty("name")
  public String getName() {
    return name;
  }
  @JsonProperty("name")
  public void setName(String name) {
    this.name = name;
  }

  @ApiModelProperty(value = "general data type")
  @JsonProperty("dataType")
  public String getDataType() {
    return dataType;
  }
  @JsonProperty("dataType")
  public void setDataType(String dataType) {
    this.dataType = dataType;
  }

  @ApiModelProperty(value = "data type in the backend")
  @JsonProperty("actualDataType")
  public String getActualDataType() {
    return actualDataType;
  }
  @JsonProperty("actualDataType")
  public void setActualDataType(String actualDataType) {
    this.actualDataType = actualDataType;
  }

  @ApiModelProperty(value = "size limits")
  @JsonProperty("limits")
  public List<Integer> getLimits() {
    return limits;
  }
  @JsonProperty("limits")
  public void setLimits(List<Integer> limits) {
    this.limits = limits;
  }

  /**
   * Creates the list on the first call, so limits can be appended to a fresh object; each call
   * adds to the end, keeping call order.
   */
  public PropertySchema addLimitsItem(Integer limitsItem) {
    if (this.limits == null) {
      this.limits = new ArrayList<Integer>();
    }
    this.limits.add(limitsItem);
    return this;
  }

  /**
   * Whether every element has a value
   **/
  public PropertySchema mandatory(Boolean mandatory) {
    this.mandatory = mandatory;
    return this;
  }

  
  @ApiModelProperty(value = "whether every element has a value")
  @JsonProperty("mandatory")
  public Boolean getMandatory() {
    return mandatory;
  }
  @JsonProperty("mandatory")
  public void setMandatory(Boolean mandatory) {
    this.mandatory = mandatory;
  }

}
