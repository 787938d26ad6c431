/*
 * Turns a PgqlResult into an unchecked IllegalArgumentException whose message is the result's
 * error messages, with an optional cause.
 */
package oracle.pgx.graphviz.library.misc;

import jakarta.annotation.Nonnull;

import oracle.pgql.lang.PgqlResult;

public class MalformedQueryException extends IllegalArgumentException {

  public MalformedQueryException(@Nonnull PgqlResult result) {
    this(result, null);
  }

  public MalformedQueryException(@Nonnull PgqlResult result, Throwable cause) {
    super(result.getErrorMessages(), cause);
  }
}
