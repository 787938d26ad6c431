/*
 * Holds a request made of a query string and two optional lists of column names, which Jackson
 * reads from and writes to JSON under the names query, vertexColumns and edgeColumns. The fluent
 * methods set a field and return the same object for chaining, while the add and remove helpers
 * edit the column lists in place. equals, hashCode and toString all cover the same three fields.
 */
package oracle.gvt.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * GraphCountRequest
 */
@JsonTypeName("GraphCountRequest")
public class GraphCountRequest {
  
  private String query = "";
  /**
   * Both column lists start null, unlike the query; they stay null until a setter supplies a list
   * or the first add call creates one, so readers must handle null.
   */
  private List<String> vertexColumns;
  private List<String> edgeColumns;

  public GraphCountRequest query(String query) {
    this.query = query;
    return this;
  }

  
  @ApiModelProperty(value = "")
  @JsonProperty("query")
  public String getQuery() {
    return query;
  }
  @JsonProperty("query")
  public void setQuery(String query) {
    this.query = query;
  }

  public GraphCountRequest vertexColumns(List<String> vertexColumns) {
    // Keeps the caller's list by reference, so later addVertexColumnsItem calls append to that
    // same list.
    this.vertexColumns = vertexColumns;
    return this;
  }

  
  @ApiModelProperty(value = "")
  @JsonProperty("vertexColumns")
  public List<String> getVertexColumns() {
    return vertexColumns;
  }
  @JsonProperty("vertexColumns")
  public void setVertexColumns(List<String> vertexColumns) {
    this.vertexColumns = vertexColumns;
  }

  /**
   * Creates the list lazily on first use: on a fresh request, addVertexColumnsItem("name") yields
   * [name]; duplicates are appended, not merged.
   */
  public GraphCountRequest addVertexColumnsItem(String vertexColumnsItem) {
    if (this.vertexColumns == null) {
      this.vertexColumns = new ArrayList<String>();
    }
    this.vertexColumns.add(vertexColumnsItem);
    return this;
  }

  /**
   * Removes only the first matching column; a null argument or a null list is ignored rather than
   * throwing.
   */
  public GraphCountRequest removeVertexColumnsItem(String vertexColumnsItem) {
    if (vertexColumnsItem != null && this.vertexColumns != null) {
      this.vertexColumns.remove(vertexColumnsItem);
    }
    return this;
  }

  public GraphCountRequest edgeColumns(List<String> edgeColumns) {
    this.edgeColumns = edgeColumns;
    return this;
  }

  
  @ApiModelProperty(value = "")
  @JsonProperty("edgeColumns")
  public List<String> getEdgeColumns() {
    return edgeColumns;
  }
  @JsonProperty("edgeColumns")
  public void setEdgeColumns(List<String> edgeColumns) {
    this.edgeColumns = edgeColumns;
  }

  /**
   * Same lazy creation as for vertex columns, applied to the edge list.
   */
  public GraphCountRequest addEdgeColumnsItem(String edgeColumnsItem) {
    if (this.edgeColumns == null) {
      this.edgeColumns = new ArrayList<String>();
    }
    this.edgeColumns.add(edgeColumnsItem);
    return this;
  }

  public GraphCountRequest removeEdgeColumnsItem(String edgeColumnsItem) {
    if (edgeColumnsItem != null && this.edgeColumns != null) {
      this.edgeColumns.remove(edgeColumnsItem);
    }
    return this;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GraphCountRequest graphCountRequest = (GraphCountRequest) o;
    // Two requests are equal only if the query and both lists match, where a null list differs
    // from an empty one and list order counts.
    return Objects.equals(query, graphCountRequest.query) &&
        Objects.equals(vertexColumns, graphCountRequest.vertexColumns) &&
        Objects.equals(edgeColumns, graphCountRequest.edgeColumns);
  }

  @Override
  public int hashCode() {
    return Objects.hash(query, vertexColumns, edgeColumns);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class GraphCountRequest {\n");
    
    sb.append("    query: ").append(toIndentedString(query)).append("\n");
    sb.append("    vertexColumns: ").append(toIndentedString(vertexColumns)).append("\n");
    sb.append("    edgeColumns: ").append(toIndentedString(edgeColumns)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // A null field prints as null; multi-line values keep their later lines indented four spaces
    // so they nest under the field label.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
