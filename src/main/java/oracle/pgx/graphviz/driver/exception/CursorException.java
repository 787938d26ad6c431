/*
 * Checked exception that can be built from a message, a cause, or both; it adds no state of its
 * own.
 */
package oracle.pgx.graphviz.driver.exception;

public class CursorException extends Exception {

    public CursorException(Throwable cause) {
        super(cause);
    }

    public CursorException(String msg) {
        super(msg);
    }

    public CursorException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
