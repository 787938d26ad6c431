package oracle.pgx.api.subgraph.internal;

import oracle.pgx.api.subgraph.PreparedPgqlQueryBuilder;
import oracle.pgx.common.types.QueryArgumentType;

/**
 * Builder for prepared queries with multiple arguments.
 */
public interface PreparedQueryBuilder<B extends PreparedPgqlQueryBuilder<B>> {
  /**
   * Select the argument of type {@code type} with value {@code value} for the argument at the referenced {@code position} of the query.
   *
   * @param position
   *     the position of the placeholder argument in the query
   * @param type
   *     the type of the argument
   * @param value
   *     the value of the argument
   * @return the builder
   */
  B withArg(int position, QueryArgumentType type, Object value);
}
