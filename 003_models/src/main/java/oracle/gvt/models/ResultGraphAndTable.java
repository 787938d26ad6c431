package oracle.gvt.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

import oracle.datastudio.graphviz.gvt.json.ResultGraph;

/**
 * Graph and table result of a query
 */
@JsonTypeName("ResultGraphAndTable")
public class ResultGraphAndTable {
  
  private String schema;
  private String name;
  private String resultSetId;
  private ResultGraph graph;
  private String table;

  /**
   * Schema owning the graph
   **/
  public ResultGraphAndTable schema(String schema) {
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
  public ResultGraphAndTable name(String name) {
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
   * Id of the result
   **/
  public ResultGraphAndTable resultSetId(String resultSetId) {
    this.resultSetId = resultSetId;
    return this;
  }

  
  @ApiModelProperty(value = "id of the result")
  @JsonProperty("resultSetId")
  public String getResultSetId() {
    return resultSetId;
  }
  @JsonProperty("resultSetId")
  public void setResultSetId(String resultSetId) {
    this.resultSetId = resultSetId;
  }

  /**
   * The graph
   **/
  public ResultGraphAndTable graph(ResultGraph graph) {
    this.graph = graph;
    return this;
  }

  
  @ApiModelProperty(value = "the graph")
  @JsonProperty("graph")
  public ResultGraph getGraph() {
    return graph;
  }
  @JsonProperty("graph")
  public void setGraph(ResultGraph graph) {
    this.graph = graph;
  }

  /**
   * The table: tab-separated header and rows
   **/
  public ResultGraphAndTable table(String table) {
    this.table = table;
    return this;
  }

  
  @ApiModelProperty(value = "the table: tab-separated header and rows")
  @JsonProperty("table")
  public String getTable() {
    return table;
  }
  @JsonProperty("table")
  public void setTable(String table) {
    this.table = table;
  }

}
