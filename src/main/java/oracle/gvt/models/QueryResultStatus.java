/*
 * Whether a statement succeeded or failed, written as the bare strings SUCCEEDED and FAILED.
 */
package oracle.gvt.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Whether a statement succeeded
 */
public enum QueryResultStatus {
  
  SUCCEEDED("SUCCEEDED"),

  FAILED("FAILED");

  private String value;

  QueryResultStatus(String value) {
    this.value = value;
  }

  @Override
  @JsonValue
  public String toString() {
    return String.valueOf(value);
  }

  /**
   * The match is exact and case-sensitive; anything else, null included, throws
   * IllegalArgumentException, so JSON with another status fails to read.
   */
  @JsonCreator
  public static QueryResultStatus fromValue(String value) {
    for (QueryResultStatus b : QueryResultStatus.values()) {
      if (b.value.equals(value)) {
        return b;
      }
    }
    throw new IllegalArgumentException("Unexpected value '" + value + "'");
  }
}
