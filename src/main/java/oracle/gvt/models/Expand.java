/*
 * Describes a request to expand a set of vertices: the vertex IDs, how many hops to take, and two
 * nested objects whose contents are defined elsewhere. Jackson reads and writes each field under
 * its JSON name through the annotated getters and setters. The fluent methods set a field and
 * return the same object, so a request can be built in one chained expression. equals, hashCode
 * and toString are all built over the same four fields.
 */
package oracle.gvt.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * expand object that is passed as part of the expand request
 */
@ApiModel(description = "expand object that is passed as part of the expand request")
@JsonTypeName("Expand")
public class Expand {
  
  /**
   * Starts as an empty mutable list, so addVerticesIdsItem works at once; the setter or fluent
   * method can still replace it with null or with a caller's list, which is then held by reference
   * rather than copied.
   */
  private List<String> verticesIds = new ArrayList<String>();
  /**
   * Defaults to 1 when JSON omits the field; the required flag on the getter only describes the
   * API model, and nothing here rejects null or other values.
   */
  private Integer numberOfHops = 1;
  private DynamicForms dynamicFormParams;
  private RelationshipType relationshipType;

  /**
   * array with the vertex IDs to expand
   **/
  public Expand verticesIds(List<String> verticesIds) {
    // Stores the list itself, so later add or remove calls also change the caller's list;
    // returning this lets calls chain, e.g. new Expand().verticesIds(ids).numberOfHops(2).
    this.verticesIds = verticesIds;
    return this;
  }

  
  /**
   * The required flag and example only feed the Swagger model description; Jackson reads and
   * writes the value under the name verticesIds through this getter and the setter below.
   */
  @ApiModelProperty(example = "[\"PERSON(100)\",\"COMPANY(1)\"]", required = true, value = "array with the vertex IDs to expand")
  @JsonProperty("verticesIds")
  public List<String> getVerticesIds() {
    return verticesIds;
  }
  @JsonProperty("verticesIds")
  public void setVerticesIds(List<String> verticesIds) {
    this.verticesIds = verticesIds;
  }

  /**
   * Recreates the list when a setter left it null, then appends; if the caller passed in an
   * unmodifiable list, add throws UnsupportedOperationException.
   */
  public Expand addVerticesIdsItem(String verticesIdsItem) {
    if (this.verticesIds == null) {
      this.verticesIds = new ArrayList<String>();
    }
    this.verticesIds.add(verticesIdsItem);
    return this;
  }

  /**
   * Removes only the first element equal to the argument, so with ["A","A"] one call leaves ["A"];
   * a null argument or null list makes this a no-op rather than an exception.
   */
  public Expand removeVerticesIdsItem(String verticesIdsItem) {
    if (verticesIdsItem != null && this.verticesIds != null) {
      this.verticesIds.remove(verticesIdsItem);
    }
    return this;
  }

  /**
   * Number of hops to find the expanded vertices
   **/
  public Expand numberOfHops(Integer numberOfHops) {
    this.numberOfHops = numberOfHops;
    return this;
  }

  
  @ApiModelProperty(required = true, value = "Number of hops to find the expanded vertices")
  @JsonProperty("numberOfHops")
  public Integer getNumberOfHops() {
    return numberOfHops;
  }
  @JsonProperty("numberOfHops")
  public void setNumberOfHops(Integer numberOfHops) {
    this.numberOfHops = numberOfHops;
  }

  public Expand dynamicFormParams(DynamicForms dynamicFormParams) {
    this.dynamicFormParams = dynamicFormParams;
    return this;
  }

  
  @ApiModelProperty(value = "")
  @JsonProperty("dynamicFormParams")
  public DynamicForms getDynamicFormParams() {
    return dynamicFormParams;
  }
  @JsonProperty("dynamicFormParams")
  public void setDynamicFormParams(DynamicForms dynamicFormParams) {
    this.dynamicFormParams = dynamicFormParams;
  }

  public Expand relationshipType(RelationshipType relationshipType) {
    this.relationshipType = relationshipType;
    return this;
  }

  
  @ApiModelProperty(value = "")
  @JsonProperty("relationshipType")
  public RelationshipType getRelationshipType() {
    return relationshipType;
  }
  @JsonProperty("relationshipType")
  public void setRelationshipType(RelationshipType relationshipType) {
    this.relationshipType = relationshipType;
  }


  /**
   * Compares all four fields with null-safe Objects.equals; the getClass check means a subclass
   * instance never equals an Expand, and list comparison is order-sensitive, so [A,B] differs from
   * [B,A].
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Expand expand = (Expand) o;
    return Objects.equals(verticesIds, expand.verticesIds) &&
        Objects.equals(numberOfHops, expand.numberOfHops) &&
        Objects.equals(dynamicFormParams, expand.dynamicFormParams) &&
        Objects.equals(relationshipType, expand.relationshipType);
  }

  /**
   * Hashes exactly the fields equals compares, so equal objects always produce equal hashes.
   */
  @Override
  public int hashCode() {
    return Objects.hash(verticesIds, numberOfHops, dynamicFormParams, relationshipType);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class Expand {\n");
    
    sb.append("    verticesIds: ").append(toIndentedString(verticesIds)).append("\n");
    sb.append("    numberOfHops: ").append(toIndentedString(numberOfHops)).append("\n");
    sb.append("    dynamicFormParams: ").append(toIndentedString(dynamicFormParams)).append("\n");
    sb.append("    relationshipType: ").append(toIndentedString(relationshipType)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // Maps null to the text null; otherwise every line break gets four spaces after it, so a
    // nested value printing "x\ny" appears as "x\n    y" under its field label.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
