package oracle.pgx.api.subgraph;

import oracle.pgx.common.types.QueryArgumentType;

/**
 * Sets the arguments of a prepared PGQL query.
 *
 * @param <B> the concrete builder type
 */
public interface PreparedPgqlQueryBuilder<B extends PreparedPgqlQueryBuilder<B>> {

  /**
   * Sets an argument of the query.
   *
   * @param position the position of the argument, starting at 1
   * @param type the type of the argument
   * @param value the value of the argument
   * @return this builder
   */
  B withArg(int position, QueryArgumentType type, Object value);
}
