/*
 * Carries a report on a graph loaded into memory: its name, its vertex and edge counts and a
 * memory figure, which Jackson maps to and from JSON fields of the same names. Each field has a
 * getter, a setter and a fluent method that returns this, so a response can be filled in one
 * chained expression. equals, hashCode and toString are built over all four fields.
 */
package oracle.gvt.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Information about the graph that was loaded into memory
 */
@ApiModel(description = "Information about the graph that was loaded into memory")
@JsonTypeName("GraphLoadedResponse")
public class GraphLoadedResponse {
  
  /**
   * All four fields are boxed and start null; the required flags on the getters only describe the
   * API model, and nothing here fills in or checks a value.
   */
  private Long numEdges;
  private Long numVertices;
  private String graphName;
  private Long memoryInMb;

  public GraphLoadedResponse numEdges(Long numEdges) {
    // Returns this so calls chain, e.g. new
    // GraphLoadedResponse().graphName(name).numVertices(10L).numEdges(25L).
    this.numEdges = numEdges;
    return this;
  }

  
  @ApiModelProperty(required = true, value = "")
  @JsonProperty("numEdges")
  public Long getNumEdges() {
    return numEdges;
  }
  @JsonProperty("numEdges")
  public void setNumEdges(Long numEdges) {
    this.numEdges = numEdges;
  }

  public GraphLoadedResponse numVertices(Long numVertices) {
    this.numVertices = numVertices;
    return this;
  }

  
  @ApiModelProperty(required = true, value = "")
  @JsonProperty("numVertices")
  public Long getNumVertices() {
    return numVertices;
  }
  @JsonProperty("numVertices")
  public void setNumVertices(Long numVertices) {
    this.numVertices = numVertices;
  }

  public GraphLoadedResponse graphName(String graphName) {
    this.graphName = graphName;
    return this;
  }

  
  @ApiModelProperty(required = true, value = "")
  @JsonProperty("graphName")
  public String getGraphName() {
    return graphName;
  }
  @JsonProperty("graphName")
  public void setGraphName(String graphName) {
    this.graphName = graphName;
  }

  public GraphLoadedResponse memoryInMb(Long memoryInMb) {
    // The value is stored exactly as given; no unit conversion or rounding happens in this class.
    this.memoryInMb = memoryInMb;
    return this;
  }

  
  @ApiModelProperty(required = true, value = "")
  @JsonProperty("memoryInMb")
  public Long getMemoryInMb() {
    return memoryInMb;
  }
  @JsonProperty("memoryInMb")
  public void setMemoryInMb(Long memoryInMb) {
    this.memoryInMb = memoryInMb;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GraphLoadedResponse graphLoadedResponse = (GraphLoadedResponse) o;
    // Equality needs all four fields to match under Objects.equals, so two responses that both
    // have null counts can still be equal, and a subclass is never equal because the classes must
    // match exactly.
    return Objects.equals(numEdges, graphLoadedResponse.numEdges) &&
        Objects.equals(numVertices, graphLoadedResponse.numVertices) &&
        Objects.equals(graphName, graphLoadedResponse.graphName) &&
        Objects.equals(memoryInMb, graphLoadedResponse.memoryInMb);
  }

  @Override
  public int hashCode() {
    // Hashes the same fields that equals compares, so equal responses produce equal hashes, as
    // hash-based collections require.
    return Objects.hash(numEdges, numVertices, graphName, memoryInMb);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class GraphLoadedResponse {\n");
    
    sb.append("    numEdges: ").append(toIndentedString(numEdges)).append("\n");
    sb.append("    numVertices: ").append(toIndentedString(numVertices)).append("\n");
    sb.append("    graphName: ").append(toIndentedString(graphName)).append("\n");
    sb.append("    memoryInMb: ").append(toIndentedString(memoryInMb)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // Numbers print unchanged; a graph name containing a line break would get four spaces after
    // it, and null prints as null.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
