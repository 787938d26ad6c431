/*
 * Checked exception with constructors for a message, a cause, or both, holding nothing beyond what
 * Exception keeps.
 */
package oracle.pgx.graphviz.driver.exception;

public class GetGraphInformationException extends Exception{

    public GetGraphInformationException(Throwable cause) {
        super(cause);
    }

    public GetGraphInformationException(String msg) {
        super(msg);
    }

    public GetGraphInformationException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
