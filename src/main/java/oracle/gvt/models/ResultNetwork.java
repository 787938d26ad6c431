/*
 * Holds a graph query result for JSON: Jackson binds each private field to the key of the same
 * name through the annotated getter and setter pairs, and the Swagger annotations describe those
 * keys in the API model. The class-level ignore list means a "table" key is skipped when reading,
 * so a payload that also carries table data still binds. Nothing validates input, and every field
 * stays null until it is set.
 */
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
  // Bound through the ResultType enum, so on reading, any string other than that enum's one value
  // makes deserialization fail.
  private ResultType resultType;

  @ApiModelProperty(value = "schema owning the graph")
  @JsonProperty("schema")
  public String getSchema() {
    return schema;
  }
  @JsonProperty("schema")
  public void setSchema(String schema) {
    this.schema = schema;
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

  @ApiModelProperty(value = "id of the result")
  @JsonProperty("resultSetId")
  public String getResultSetId() {
    return resultSetId;
  }
  @JsonProperty("resultSetId")
  public void setResultSetId(String resultSetId) {
    this.resultSetId = resultSetId;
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
