package oracle.pgx.common.marshalers;

import java.io.IOException;

/**
 * Turns values of one type into the JSON text the engine's REST interface exchanges, and back.
 *
 * @param <T> the type of the values
 */
public interface Marshaler<T> {

  /**
   * @return the JSON text of the value
   * @throws IOException if the value cannot be written
   */
  String marshal(T object) throws IOException;

  /**
   * @return the value the JSON text describes
   * @throws IOException if the text cannot be read as such a value
   */
  T unmarshal(String json) throws IOException;
}
