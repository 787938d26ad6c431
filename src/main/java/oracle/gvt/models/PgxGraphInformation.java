/*
 * Graph information for a graph held in memory, adding vertex and edge totals to the inherited
 * labels, properties and state.
 */
package oracle.gvt.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

/**
 * Information on a graph in memory
 */
@JsonTypeName("PgxGraphInformation")
public class PgxGraphInformation extends GraphInformation {
  
  /**
   * Boxed Integer, so counts above Integer.MAX_VALUE cannot be held, and an unset count is null,
   * not 0.
   */
  private Integer numVertices;
  private Integer numEdges;

  @ApiModelProperty(value = "number of vertices")
  @JsonProperty("numVertices")
  public Integer getNumVertices() {
    return numVertices;
  }
  @JsonProperty("numVertices")
  public void setNumVertices(Integer numVertices) {
    this.numVertices = numVertices;
  }

  @ApiModelProperty(value = "number of edges")
  @JsonProperty("numEdges")
  public Integer getNumEdges() {
    return numEdges;
  }
  @JsonProperty("numEdges")
  public void setNumEdges(Integer numEdges) {
    this.numEdges = numEdges;
  }

}
