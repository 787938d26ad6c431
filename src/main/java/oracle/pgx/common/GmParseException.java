package oracle.pgx.common;

/**
 * Thrown when a string cannot be parsed into a value of the expected type.
 */
public class GmParseException extends Exception {

  public GmParseException(String message) {
    super(message);
  }
}
