package oracle.gvt.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Labels and properties of a graph
 */
@JsonTypeName("GraphInformation")
public class GraphInformation {
  
  private GraphState state;
  private List<String> vertexLabels;
  private List<String> vertexProperties;
  private List<String> edgeLabels;
  private List<String> edgeProperties;

  /**
   * Where the graph is
   **/
  public GraphInformation state(GraphState state) {
    this.state = state;
    return this;
  }

  
  @ApiModelProperty(value = "where the graph is")
  @JsonProperty("state")
  public GraphState getState() {
    return state;
  }
  @JsonProperty("state")
  public void setState(GraphState state) {
    this.state = state;
  }

  /**
   * Vertex labels
   **/
  public GraphInformation vertexLabels(List<String> vertexLabels) {
    this.vertexLabels = vertexLabels;
    return this;
  }

  
  @ApiModelProperty(value = "vertex labels")
  @JsonProperty("vertexLabels")
  public List<String> getVertexLabels() {
    return vertexLabels;
  }
  @JsonProperty("vertexLabels")
  public void setVertexLabels(List<String> vertexLabels) {
    this.vertexLabels = vertexLabels;
  }

  public GraphInformation addVertexLabelsItem(String vertexLabelsItem) {
    if (this.vertexLabels == null) {
      this.vertexLabels = new ArrayList<String>();
    }
    this.vertexLabels.add(vertexLabelsItem);
    return this;
  }

  /**
   * Vertex property names
   **/
  public GraphInformation vertexProperties(List<String> vertexProperties) {
    this.vertexProperties = vertexProperties;
    return this;
  }

  
  @ApiModelProperty(value = "vertex property names")
  @JsonProperty("vertexProperties")
  public List<String> getVertexProperties() {
    return vertexProperties;
  }
  @JsonProperty("vertexProperties")
  public void setVertexProperties(List<String> vertexProperties) {
    this.vertexProperties = vertexProperties;
  }

  public GraphInformation addVertexPropertiesItem(String vertexPropertiesItem) {
    if (this.vertexProperties == null) {
      this.vertexProperties = new ArrayList<String>();
    }
    this.vertexProperties.add(vertexPropertiesItem);
    return this;
  }

  /**
   * Edge labels
   **/
  public GraphInformation edgeLabels(List<String> edgeLabels) {
    this.edgeLabels = edgeLabels;
    return this;
  }

  
  @ApiModelProperty(value = "edge labels")
  @JsonProperty("edgeLabels")
  public List<String> getEdgeLabels() {
    return edgeLabels;
  }
  @JsonProperty("edgeLabels")
  public void setEdgeLabels(List<String> edgeLabels) {
    this.edgeLabels = edgeLabels;
  }

  public GraphInformation addEdgeLabelsItem(String edgeLabelsItem) {
    if (this.edgeLabels == null) {
      this.edgeLabels = new ArrayList<String>();
    }
    this.edgeLabels.add(edgeLabelsItem);
    return this;
  }

  /**
   * Edge property names
   **/
  public GraphInformation edgeProperties(List<String> edgeProperties) {
    this.edgeProperties = edgeProperties;
    return this;
  }

  
  @ApiModelProperty(value = "edge property names")
  @JsonProperty("edgeProperties")
  public List<String> getEdgeProperties() {
    return edgeProperties;
  }
  @JsonProperty("edgeProperties")
  public void setEdgeProperties(List<String> edgeProperties) {
    this.edgeProperties = edgeProperties;
  }

  public GraphInformation addEdgePropertiesItem(String edgePropertiesItem) {
    if (this.edgeProperties == null) {
      this.edgeProperties = new ArrayList<String>();
    }
    this.edgeProperties.add(edgePropertiesItem);
    return this;
  }

}
