package oracle.pgx.graphviz.library;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import oracle.pgql.lang.Pgql;
import oracle.pgql.lang.PgqlException;
import oracle.pgql.lang.PgqlResult;
import oracle.pgql.lang.ir.GraphQuery;
import oracle.pgx.graphviz.library.misc.MalformedQueryException;

public class QueryEnhancerUtils {

  private QueryEnhancerUtils() {
  }

  /**
   * Parses a PGQL statement.
   *
   * @param query the statement
   * @param schema schema of the graph the statement is meant for; the parser does not need it
   * @param graphName name of the graph the statement is meant for; the parser does not need it
   * @return the parsed statement
   * @throws MalformedQueryException if the text is not valid PGQL, with the parser's message
   */
  @Nonnull
  public static GraphQuery parseQuery(@Nonnull String query, @Nullable String schema, @Nullable String graphName)
      throws PgqlException {
    try (Pgql pgql = new Pgql()) {
      PgqlResult result = pgql.parse(query);
      if (!result.isQueryValid()) {
        throw new MalformedQueryException(result);
      }
      return result.getGraphQuery();
    }
  }
}
