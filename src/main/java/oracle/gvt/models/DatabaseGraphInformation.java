/*
 * Graph information for a graph held in the database, adding the owning schema to the inherited
 * labels, properties and state; Jackson reads and writes it under the type name
 * DatabaseGraphInformation.
 */
package oracle.gvt.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

/**
 * Information on a graph in the database
 */
@JsonTypeName("DatabaseGraphInformation")
public class DatabaseGraphInformation extends GraphInformation {
  
  private String schema;

  @ApiModelProperty(value = "schema owning the graph")
  @JsonProperty("schema")
  public String getSchema() {
    return schema;
  }
  @JsonProperty("schema")
  public void setSchema(String schema) {
    this.schema = schema;
  }

}
