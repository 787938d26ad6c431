/*
 * Checked exception built from a message, a cause, or both; its constructors only pass them to
 * Exception.
 */
package oracle.pgx.graphviz.driver.exception;

public class GetGraphSchemaException extends Exception {
    public GetGraphSchemaException(Throwable cause) {
        super(cause);
    }

    public GetGraphSchemaException(String msg) {
        super(msg);
    }

    public GetGraphSchemaException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
