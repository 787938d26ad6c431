package oracle.pgx.api.admin;

/**
 * Thrown when the engine could not be shut down as asked.
 */
public class PgxShutdownException extends RuntimeException {

  public PgxShutdownException(String message) {
    super(message);
  }
}
