/*
 * Stand-in for the database vendor's JDBC driver (which cannot be had): a JSON array value, kept in
 * the order its elements were added; its text form is the JSON array.
 */
package oracle.sql.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

public class OracleJsonArray {

  private static final ObjectMapper MAPPER = new ObjectMapper();

  private final List<Object> values = new ArrayList<>();

  OracleJsonArray() {
  }

  public boolean add(String value) {
    return values.add(value);
  }

  @Override
  public String toString() {
    try {
      return MAPPER.writeValueAsString(values);
    } catch (JsonProcessingException e) {
      throw new IllegalStateException(e);
    }
  }
}
