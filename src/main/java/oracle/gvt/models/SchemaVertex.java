/*
 * Describes one vertex type of a graph schema for JSON: its labels and its property schemas. Each
 * has a getter and setter for Jackson and a chaining add method that creates the list on first
 * use; the edge type has the same shape plus lists of endpoint labels.
 */
package oracle.gvt.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertex type of a graph
 */
@JsonTypeName("SchemaVertex")
public class SchemaVertex {
  
  private List<String> labels;
  private List<PropertySchema> properties;

  @ApiModelProperty(value = "labels")
  @JsonProperty("labels")
  public List<String> getLabels() {
    return labels;
  }
  @JsonProperty("labels")
  public void setLabels(List<String> labels) {
    this.labels = labels;
  }

  /**
   * Returns this for chaining; the first call replaces a null list with a new ArrayList, and later
   * calls append to whatever list is held, including one passed to setLabels.
   */
  public SchemaVertex addLabelsItem(String labelsItem) {
    if (this.labels == null) {
      this.labels = new ArrayList<String>();
    }
    this.labels.add(labelsItem);
    return this;
  }

  @ApiModelProperty(value = "properties")
  @JsonProperty("properties")
  public List<PropertySchema> getProperties() {
    return properties;
  }
  @JsonProperty("properties")
  public void setProperties(List<PropertySchema> properties) {
    this.properties = properties;
  }

  public SchemaVertex addPropertiesItem(PropertySchema propertiesItem) {
    if (this.properties == null) {
      this.properties = new ArrayList<PropertySchema>();
    }
    this.properties.add(propertiesItem);
    return this;
  }

}
