/*
 * Lists a graph's vertex types and edge types as SchemaVertex and SchemaEdge entries. They can be
 * filled by setting whole lists or by adding one item at a time.
 */
package oracle.gvt.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertex and edge types of a graph
 */
@JsonTypeName("GraphSchema")
public class GraphSchema {
  
  private List<SchemaVertex> vertices;
  private List<SchemaEdge> edges;

  @ApiModelProperty(value = "vertex types")
  @JsonProperty("vertices")
  public List<SchemaVertex> getVertices() {
    return vertices;
  }
  @JsonProperty("vertices")
  public void setVertices(List<SchemaVertex> vertices) {
    this.vertices = vertices;
  }

  /**
   * Creates the list on the first add, so a new schema can be filled item by item without calling
   * setVertices. After setVertices, items go into the caller's list, which must then allow adding.
   */
  public GraphSchema addVerticesItem(SchemaVertex verticesItem) {
    if (this.vertices == null) {
      this.vertices = new ArrayList<SchemaVertex>();
    }
    this.vertices.add(verticesItem);
    return this;
  }

  @ApiModelProperty(value = "edge types")
  @JsonProperty("edges")
  public List<SchemaEdge> getEdges() {
    return edges;
  }
  @JsonProperty("edges")
  public void setEdges(List<SchemaEdge> edges) {
    this.edges = edges;
  }

  /**
   * Same lazy creation and in-place adding as addVerticesItem, but for edge types.
   */
  public GraphSchema addEdgesItem(SchemaEdge edgesItem) {
    if (this.edges == null) {
      this.edges = new ArrayList<SchemaEdge>();
    }
    this.edges.add(edgesItem);
    return this;
  }

}
