/*
 * Lists the kinds of graph result; each constant is written as its wire string through toString
 * and read back by fromValue, which scans every constant.
 */
package oracle.gvt.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Kind of a graph result
 */
public enum ResultType {
  
  GRAPH_ONLY("GRAPH_ONLY");

  private String value;

  ResultType(String value) {
    this.value = value;
  }

  @Override
  @JsonValue
  public String toString() {
    return String.valueOf(value);
  }

  /**
   * Matching is exact and case-sensitive; null, or any string that is not a constant's value,
   * throws IllegalArgumentException, which makes Jackson deserialization fail.
   */
  @JsonCreator
  public static ResultType fromValue(String value) {
    for (ResultType b : ResultType.values()) {
      if (b.value.equals(value)) {
        return b;
      }
    }
    throw new IllegalArgumentException("Unexpected value '" + value + "'");
  }
}
