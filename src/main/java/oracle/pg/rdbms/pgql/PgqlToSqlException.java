package oracle.pg.rdbms.pgql;

/**
 * Thrown when a PGQL statement cannot be translated to SQL or its SQL fails; unchecked.
 */
public class PgqlToSqlException extends RuntimeException {

  public PgqlToSqlException(String message) {
    super(message);
  }

  public PgqlToSqlException(Throwable cause) {
    super(cause);
  }
}
