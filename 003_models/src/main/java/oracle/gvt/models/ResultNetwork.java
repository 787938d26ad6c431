package oracle.gvt.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

import oracle.datastudio.graphviz.gvt.json.ResultGraph;

/**
 * Graph result of a query.
 * A "table" key, which graph results may carry, is ignored.
 */
@JsonIgnoreProperties({"table"})
@JsonTypeName("ResultNetwork")
public class ResultNetwork {
  
  private String schema;
  private String name;
  private String resultSetId;
  private ResultGraph graph;
  private ResultType resultType;

  /**
   * Schema owning the graph
   **/
  public ResultNetwork schema(String schema) {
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
  public ResultNetwork name(String name) {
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
  public ResultNetwork resultSetId(String resultSetId) {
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
  public ResultNetwork graph(ResultGraph graph) {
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
   * Kind of result
   **/
  public ResultNetwork resultType(ResultType resultType) {
    this.resultType = resultType;
    return this;
  }

  
  @ApiModelProperty(value = "kind of result")
  @JsonProperty("resultType")
  public ResultType getResultType() {
    return resultType;
  }
  @JsonProperty("resultType")
  public void setResultType(ResultType resultType) {
    this.resultType = resultType;
  }

}
