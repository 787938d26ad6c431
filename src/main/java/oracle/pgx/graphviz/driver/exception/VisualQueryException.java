/*
 * Checked exception taking a message, a cause, or both, which its constructors pass straight to
 * Exception.
 */
package oracle.pgx.graphviz.driver.exception;

public class VisualQueryException extends Exception {
    public VisualQueryException(Throwable cause) {
        super(cause);
    }

    public VisualQueryException(String msg) {
        super(msg);
    }

    public VisualQueryException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
