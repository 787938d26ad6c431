package oracle.pgx.common;

/**
 * Thrown by operations that this version does not offer.
 */
public class NotImplementedException extends UnsupportedOperationException {

  public NotImplementedException(String message) {
    super(message);
  }
}
