package oracle.pg.rdbms.sqlpgq.exception;

/**
 * Unchecked wrapper of a database or I/O failure while a SQL/PGQ query is visualized, so that it can
 * leave methods and iterators that declare no checked exception.
 */
public class SqlPgqVisualizationException extends RuntimeException {

  public SqlPgqVisualizationException(Throwable cause) {
    super(cause);
  }
}
