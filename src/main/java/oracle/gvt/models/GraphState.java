/*
 * Names where a graph is, in memory or in the database, written to and read from JSON as the bare
 * strings MEMORY and DATABASE.
 */
package oracle.gvt.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Where a graph is
 */
public enum GraphState {
  
  MEMORY("MEMORY"),

  DATABASE("DATABASE");

  private String value;

  GraphState(String value) {
    this.value = value;
  }

  @Override
  @JsonValue
  public String toString() {
    return String.valueOf(value);
  }

  /**
   * The match is exact and case-sensitive, so memory or null throws IllegalArgumentException.
   */
  @JsonCreator
  public static GraphState fromValue(String value) {
    for (GraphState b : GraphState.values()) {
      if (b.value.equals(value)) {
        return b;
      }
    }
    throw new IllegalArgumentException("Unexpected value '" + value + "'");
  }
}
