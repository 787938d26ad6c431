/*
 * Checked exception whose only constructor wraps an underlying cause.
 */
package oracle.pgx.graphviz.driver.exception;

public class GetGraphCountException extends Exception {

    public GetGraphCountException(Throwable cause) {
        super(cause);
    }
}
