package oracle.pgx.graphviz.formatter;

/**
 * Checked exception thrown for table errors, like a failure when trying to close the
 * underlying result set.
 */
public class TableException extends Exception {

  /**
   * The message defaults to cause.toString(), or null when cause is null.
   */
  public TableException(Throwable cause) {
    super(cause);
  }

  public TableException(String msg) {
    super(msg);
  }

  public TableException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
