/*
 * Names one graph by its owning schema and name and tells where it is, as one entry of the Graphs
 * list. Each field has a Jackson getter and setter plus a fluent method returning this, for
 * example new GraphOwnerAndName().schema(s).name("bank").state(GraphState.MEMORY).
 */
package oracle.gvt.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

/**
 * Owner, name and state of a graph
 */
@JsonTypeName("GraphOwnerAndName")
public class GraphOwnerAndName {
  
  private String schema;
  private String name;
  /**
   * Serialized through GraphState's toString, so it appears as the string MEMORY or DATABASE.
   */
  private GraphState state;

  /**
   * Schema owning the graph
   **/
  public GraphOwnerAndName schema(String schema) {
    this.schema = schema;
    return this;
  }

  
  @ApiModelProperty(value = "schema owning the graph")
  @JsonProperty("schema")
  public String getSchema() {
    return schema;
  }
  @JsonProperty("schema")
  public void setSchema(String schema) {
    this.schema = schema;
  }

  /**
   * Graph name
   **/
  public GraphOwnerAndName name(String name) {
    this.name = name;
    return this;
  }

  
  @ApiModelProperty(value = "graph name")
  @JsonProperty("name")
  public String getName() {
    return name;
  }
  @JsonProperty("name")
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Where the graph is
   **/
  public GraphOwnerAndName state(GraphState state) {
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

}
