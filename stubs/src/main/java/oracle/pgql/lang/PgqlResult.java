/*
 * Stand-in for the PGQL parser library (which cannot be had): the outcome of parsing one
 * statement, either a valid query or the error messages.
 */
package oracle.pgql.lang;

import oracle.pgql.lang.ir.GraphQuery;

public class PgqlResult {

  private final String errorMessages;

  private final GraphQuery graphQuery;

  PgqlResult(String errorMessages, GraphQuery graphQuery) {
    this.errorMessages = errorMessages;
    this.graphQuery = graphQuery;
  }

  /**
   * Null for a valid query.
   */
  public String getErrorMessages() {
    return errorMessages;
  }

  public boolean isQueryValid() {
    return errorMessages == null;
  }

  /**
   * Null for an invalid query.
   */
  public GraphQuery getGraphQuery() {
    return graphQuery;
  }
}
