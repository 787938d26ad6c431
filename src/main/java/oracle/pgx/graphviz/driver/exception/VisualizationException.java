/*
 * Checked exception with message, cause, and message-plus-cause constructors and no added state.
 */
package oracle.pgx.graphviz.driver.exception;

public class VisualizationException extends Exception {
    public VisualizationException(Throwable cause) {
        super(cause);
    }

    public VisualizationException(String msg) {
        super(msg);
    }

    public VisualizationException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
