/*
 * Describes a graph's vertex and edge labels, its property names and where it lives.
 * PgxGraphInformation and DatabaseGraphInformation extend it, adding in-memory counts or the
 * owning schema. Jackson reads and writes each field under the key of its name.
 */
package oracle.gvt.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * Labels and properties of a graph
 */
@JsonTypeName("GraphInformation")
public class GraphInformation {
  
  /**
   * MEMORY or DATABASE, written as those strings through GraphState; null until set.
   */
  private GraphState state;
  /**
   * The four lists are stored as given by their setters, not copied, so a caller that changes a
   * list afterwards also changes this object; each stays null until set.
   */
  private List<String> vertexLabels;
  private List<String> vertexProperties;
  private List<String> edgeLabels;
  private List<String> edgeProperties;

  @ApiModelProperty(value = "where the graph is")
  @JsonProperty("state")
  public GraphState getState() {
    return state;
  }
  @JsonProperty("state")
  public void setState(GraphState state) {
    this.state = state;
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

  @ApiModelProperty(value = "vertex property names")
  @JsonProperty("vertexProperties")
  public List<String> getVertexProperties() {
    return vertexProperties;
  }
  @JsonProperty("vertexProperties")
  public void setVertexProperties(List<String> vertexProperties) {
    this.vertexProperties = vertexProperties;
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

  @ApiModelProperty(value = "edge property names")
  @JsonProperty("edgeProperties")
  public List<String> getEdgeProperties() {
    return edgeProperties;
  }
  @JsonProperty("edgeProperties")
  public void setEdgeProperties(List<String> edgeProperties) {
    this.edgeProperties = edgeProperties;
  }

}
