package oracle.gvt.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Map;

/**
 * Values of the dynamic forms of a query, by form name
 */
@JsonTypeName("DynamicForms")
public class DynamicForms {
  
  private Map<String, String> map;

  @ApiModelProperty(value = "form values by name")
  @JsonProperty("map")
  public Map<String, String> getMap() {
    return map;
  }
  @JsonProperty("map")
  public void setMap(Map<String, String> map) {
    this.map = map;
  }

}
