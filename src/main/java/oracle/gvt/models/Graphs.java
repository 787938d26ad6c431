/*
 * Wraps a list of GraphOwnerAndName entries, filled by the setter, by the fluent graphs method or
 * one item at a time.
 */
package oracle.gvt.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * List of graphs
 */
@JsonTypeName("Graphs")
public class Graphs {
  
  private List<GraphOwnerAndName> graphs;

  /**
   * The graphs
   **/
  public Graphs graphs(List<GraphOwnerAndName> graphs) {
    this.graphs = graphs;
    return this;
  }

  
  @ApiModelProperty(value = "the graphs")
  @JsonProperty("graphs")
  public List<GraphOwnerAndName> getGraphs() {
    return graphs;
  }
  @JsonProperty("graphs")
  public void setGraphs(List<GraphOwnerAndName> graphs) {
    this.graphs = graphs;
  }

  /**
   * Makes a new ArrayList only while the list is still null, so the first add works on a fresh
   * object. A list set earlier through graphs or setGraphs gets the item added in place.
   */
  public Graphs addGraphsItem(GraphOwnerAndName graphsItem) {
    if (this.graphs == null) {
      this.graphs = new ArrayList<GraphOwnerAndName>();
    }
    this.graphs.add(graphsItem);
    return this;
  }

}
