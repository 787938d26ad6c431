/*
 * Names the two supported UDF languages and converts each to and from its lowercase JSON key.
 */
package oracle.pgx.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum UdfLanguage {
  JAVA, JAVASCRIPT;

  @JsonCreator
  public static UdfLanguage parseUdfLanguage(String input) {
    // Upper-casing lets any letter case match; an unknown name makes valueOf throw
    // IllegalArgumentException.
    return UdfLanguage.valueOf(input.toUpperCase());
  }

  @JsonValue
  public String toKey() {
    return name().toLowerCase();
  }

  @Override
  public String toString() {
    return toKey();
  }
}
