/*
 * Describes one edge type of a graph schema as a JSON-bound bean: its labels, its property
 * schemas, and the labels of the vertices it may start and end at. Each list has a plain getter
 * and setter for Jackson, plus an add method that creates the list on first use and returns this,
 * so calls can chain. A setter keeps the caller's list, so later adds change that same list, and
 * an unmodifiable list makes the add methods throw.
 */
package oracle.gvt.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * An edge type of a graph
 */
@JsonTypeName("SchemaEdge")
public class SchemaEdge {
  
  private List<String> labels;
  private List<PropertySchema> properties;
  /**
   * The source and target label lists are independent, and nothing checks them against the vertex
   * types that are present.
   */
  private List<String> sourceVertexLabels;
  private List<String> targetVertexLabels;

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
   * Creates the list lazily, so a new edge needs no set call first; for example, new
   * SchemaEdge().addLabelsItem("a").addLabelsItem("b") leaves labels as [a, b]. Duplicates and
   * null items are kept as given.
   */
  public SchemaEdge addLabelsItem(String labelsItem) {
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

  public SchemaEdge addPropertiesItem(PropertySchema propertiesItem) {
    if (this.properties == null) {
      this.properties = new ArrayList<PropertySchema>();
    }
    this.properties.add(propertiesItem);
    return this;
  }

  @ApiModelProperty(value = "labels of the source vertices")
  @JsonProperty("sourceVertexLabels")
  public List<String> getSourceVertexLabels() {
    return sourceVertexLabels;
  }
  @JsonProperty("sourceVertexLabels")
  public void setSourceVertexLabels(List<String> sourceVertexLabels) {
    this.sourceVertexLabels = sourceVertexLabels;
  }

  public SchemaEdge addSourceVertexLabelsItem(String sourceVertexLabelsItem) {
    if (this.sourceVertexLabels == null) {
      this.sourceVertexLabels = new ArrayList<String>();
    }
    this.sourceVertexLabels.add(sourceVertexLabelsItem);
    return this;
  }

  @ApiModelProperty(value = "labels of the target vertices")
  @JsonProperty("targetVertexLabels")
  public List<String> getTargetVertexLabels() {
    return targetVertexLabels;
  }
  @JsonProperty("targetVertexLabels")
  public void setTargetVertexLabels(List<String> targetVertexLabels) {
    this.targetVertexLabels = targetVertexLabels;
  }

  public SchemaEdge addTargetVertexLabelsItem(String targetVertexLabelsItem) {
    if (this.targetVertexLabels == null) {
      this.targetVertexLabels = new ArrayList<String>();
    }
    this.targetVertexLabels.add(targetVertexLabelsItem);
    return this;
  }

}
