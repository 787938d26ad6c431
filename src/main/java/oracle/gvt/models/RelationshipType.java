/*
 * Names how the vertices an expand finds relate to the selected ones, written as DESCENDANT,
 * ANCESTOR or SIBLING; the GraphViz example passes DESCENDANT to expandGraph.
 */
package oracle.gvt.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Relationship of the vertices an expand finds to the selected ones
 */
public enum RelationshipType {
  
  DESCENDANT("DESCENDANT"),

  ANCESTOR("ANCESTOR"),

  SIBLING("SIBLING");

  private String value;

  RelationshipType(String value) {
    this.value = value;
  }

  @Override
  @JsonValue
  public String toString() {
    return String.valueOf(value);
  }

  /**
   * The match is exact on the stored string, so lowercase or null input throws
   * IllegalArgumentException.
   */
  @JsonCreator
  public static RelationshipType fromValue(String value) {
    for (RelationshipType b : RelationshipType.values()) {
      if (b.value.equals(value)) {
        return b;
      }
    }
    throw new IllegalArgumentException("Unexpected value '" + value + "'");
  }
}
