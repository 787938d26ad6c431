/*
 * Checked exception that carries a message, a wrapped cause, or both, with no added fields or
 * behaviour.
 */
package oracle.pgx.graphviz.driver.exception;

public class GetGraphListException extends Exception {
    public GetGraphListException(Throwable cause) {
        super(cause);
    }

    public GetGraphListException(String msg) {
        super(msg);
    }

    public GetGraphListException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
