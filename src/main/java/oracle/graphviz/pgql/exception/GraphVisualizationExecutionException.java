/*
 * Unchecked exception that lets executeAsync carry checked query failures out of a supplier that
 * cannot throw them.
 */
package oracle.graphviz.pgql.exception;

public class GraphVisualizationExecutionException extends RuntimeException {

  public GraphVisualizationExecutionException(String msg, Throwable cause) {
    super(msg, cause);
  }

  public GraphVisualizationExecutionException(Throwable cause) {
    super(cause);
  }

  public GraphVisualizationExecutionException(String msg) {
    super(msg);
  }
}
