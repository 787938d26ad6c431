package oracle.pgx.common.auth;

/**
 * Thrown when the user lacks the permission an operation needs.
 */
public class AuthorizationException extends RuntimeException {

  public AuthorizationException(String message) {
    super(message);
  }
}
