/*
 * Wraps the textual output of a statement as a single JSON "text" key, read and written through
 * the annotated getter and setter; the value starts null.
 */
package oracle.gvt.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.annotations.ApiModelProperty;

/**
 * Text result of a statement
 */
@JsonTypeName("ResultText")
public class ResultText {
  
  private String text;

  @ApiModelProperty(value = "the text")
  @JsonProperty("text")
  public String getText() {
    return text;
  }
  @JsonProperty("text")
  public void setText(String text) {
    this.text = text;
  }

}
