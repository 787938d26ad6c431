/*
 * Holds counts of distinct vertices and edges in a result. They can be set through plain setters
 * for Jackson or through the fluent vertexCount and edgeCount methods, which return this so calls
 * chain, for example new GraphCount().vertexCount(3).edgeCount(2).
 */
package oracle.gvt.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

/**
 * Number of distinct vertices and edges in a result
 */
@JsonTypeName("GraphCount")
public class GraphCount {
  
  /**
   * Boxed, so an unset count stays null, which is distinct from a count of 0.
   */
  private Integer vertexCount;
  private Integer edgeCount;

  /**
   * Number of distinct vertices
   **/
  public GraphCount vertexCount(Integer vertexCount) {
    this.vertexCount = vertexCount;
    return this;
  }

  
  @ApiModelProperty(value = "number of distinct vertices")
  @JsonProperty("vertexCount")
  public Integer getVertexCount() {
    return vertexCount;
  }
  @JsonProperty("vertexCount")
  public void setVertexCount(Integer vertexCount) {
    this.vertexCount = vertexCount;
  }

  /**
   * Number of distinct edges
   **/
  public GraphCount edgeCount(Integer edgeCount) {
    this.edgeCount = edgeCount;
    return this;
  }

  
  @ApiModelProperty(value = "number of distinct edges")
  @JsonProperty("edgeCount")
  public Integer getEdgeCount() {
    return edgeCount;
  }
  @JsonProperty("edgeCount")
  public void setEdgeCount(Integer edgeCount) {
    this.edgeCount = edgeCount;
  }

}
