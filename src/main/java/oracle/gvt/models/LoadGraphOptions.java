/*
 * Holds the options for loading a graph: a flag for ignoring invalid edges, a READ or WRITE
 * optimization target, a synchronizable flag and a parallel hint degree. Jackson maps each field
 * by its JSON name, and the nested enum converts to and from its string value through its
 * @JsonValue and @JsonCreator methods. Fluent methods return this for chaining, and equals,
 * hashCode and toString cover all four fields.
 */
package oracle.gvt.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * LoadGraphOptions
 */
@JsonTypeName("LoadGraphOptions")
public class LoadGraphOptions {
  
  /**
   * The two flags default to false and the hint to 0 when JSON omits them, while optimizedFor has
   * no default and stays null.
   */
  private Boolean areIgnoreInvalidEdges = false;
  public enum OptimizedForEnum {
    /**
     * Each constant's wire value equals its name, so JSON carries exactly READ or WRITE.
     */
    READ(String.valueOf("READ")), WRITE(String.valueOf("WRITE"));

    private String value;

    OptimizedForEnum(String v) {
      value = v;
    }

    public String value() {
      return value;
    }

    @Override
    @JsonValue
    public String toString() {
      return String.valueOf(value);
    }

    /**
     * Scans the constants for an exact, case-sensitive match: "READ" returns READ, while "read" or
     * null matches nothing and throws IllegalArgumentException.
     */
    public static OptimizedForEnum fromString(String s) {
        for (OptimizedForEnum b : OptimizedForEnum.values()) {
            if (java.util.Objects.toString(b.value).equals(s)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Unexpected string value '" + s + "'");
    }

    /**
     * Jackson calls this when reading JSON, so an unknown string such as "BOTH" fails
     * deserialization with IllegalArgumentException; matching is case-sensitive, as in fromString.
     */
    @JsonCreator
    public static OptimizedForEnum fromValue(String value) {
            for (OptimizedForEnum b : OptimizedForEnum.values()) {
                if (b.value.equals(value)) {
                    return b;
                }
            }
            throw new IllegalArgumentException("Unexpected value '" + value + "'");
        }
  }

  /**
   * Unless JSON or a setter supplies READ or WRITE, this stays null; the code here never picks a
   * value on its own.
   */
  private OptimizedForEnum optimizedFor;
  private Boolean isSynchronizable = false;
  /**
   * Stored as given; this class does not check the degree's sign or size.
   */
  private Integer parallelHintDegree = 0;

  public LoadGraphOptions areIgnoreInvalidEdges(Boolean areIgnoreInvalidEdges) {
    this.areIgnoreInvalidEdges = areIgnoreInvalidEdges;
    return this;
  }

  
  @ApiModelProperty(value = "")
  @JsonProperty("areIgnoreInvalidEdges")
  public Boolean getAreIgnoreInvalidEdges() {
    return areIgnoreInvalidEdges;
  }
  @JsonProperty("areIgnoreInvalidEdges")
  public void setAreIgnoreInvalidEdges(Boolean areIgnoreInvalidEdges) {
    this.areIgnoreInvalidEdges = areIgnoreInvalidEdges;
  }

  public LoadGraphOptions optimizedFor(OptimizedForEnum optimizedFor) {
    this.optimizedFor = optimizedFor;
    return this;
  }

  
  @ApiModelProperty(value = "")
  @JsonProperty("optimizedFor")
  public OptimizedForEnum getOptimizedFor() {
    return optimizedFor;
  }
  @JsonProperty("optimizedFor")
  public void setOptimizedFor(OptimizedForEnum optimizedFor) {
    this.optimizedFor = optimizedFor;
  }

  public LoadGraphOptions isSynchronizable(Boolean isSynchronizable) {
    this.isSynchronizable = isSynchronizable;
    return this;
  }

  
  @ApiModelProperty(value = "")
  @JsonProperty("isSynchronizable")
  public Boolean getIsSynchronizable() {
    return isSynchronizable;
  }
  @JsonProperty("isSynchronizable")
  public void setIsSynchronizable(Boolean isSynchronizable) {
    this.isSynchronizable = isSynchronizable;
  }

  public LoadGraphOptions parallelHintDegree(Integer parallelHintDegree) {
    this.parallelHintDegree = parallelHintDegree;
    return this;
  }

  
  @ApiModelProperty(value = "")
  @JsonProperty("parallelHintDegree")
  public Integer getParallelHintDegree() {
    return parallelHintDegree;
  }
  @JsonProperty("parallelHintDegree")
  public void setParallelHintDegree(Integer parallelHintDegree) {
    this.parallelHintDegree = parallelHintDegree;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LoadGraphOptions loadGraphOptions = (LoadGraphOptions) o;
    // All four fields must match under Objects.equals, so a false flag differs from a null one and
    // a null target differs from READ.
    return Objects.equals(areIgnoreInvalidEdges, loadGraphOptions.areIgnoreInvalidEdges) &&
        Objects.equals(optimizedFor, loadGraphOptions.optimizedFor) &&
        Objects.equals(isSynchronizable, loadGraphOptions.isSynchronizable) &&
        Objects.equals(parallelHintDegree, loadGraphOptions.parallelHintDegree);
  }

  @Override
  public int hashCode() {
    return Objects.hash(areIgnoreInvalidEdges, optimizedFor, isSynchronizable, parallelHintDegree);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class LoadGraphOptions {\n");
    
    sb.append("    areIgnoreInvalidEdges: ").append(toIndentedString(areIgnoreInvalidEdges)).append("\n");
    sb.append("    optimizedFor: ").append(toIndentedString(optimizedFor)).append("\n");
    sb.append("    isSynchronizable: ").append(toIndentedString(isSynchronizable)).append("\n");
    sb.append("    parallelHintDegree: ").append(toIndentedString(parallelHintDegree)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // The enum prints through its toString, so optimizedFor shows as READ or WRITE, and null
    // fields print as null.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
