/*
 * Stand-in for the PGQL parser library (which cannot be had): the checked exception of the PGQL
 * API and of result access.
 */
package oracle.pgql.lang;

public class PgqlException extends Exception {

  public PgqlException(String message) {
    super(message);
  }

  public PgqlException(Throwable cause) {
    super(cause);
  }
}
