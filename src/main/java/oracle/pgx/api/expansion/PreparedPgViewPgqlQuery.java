/*
 * Lets a caller set the arguments of one prepared PGQL query of a graph expander; each argument is
 * forwarded to the wrapped query builder.
 */
package oracle.pgx.api.expansion;

import oracle.pgx.api.subgraph.PreparedPgqlQueryBuilder;
import oracle.pgx.api.subgraph.internal.PreparedPgqlQueryBuilderImpl;
import oracle.pgx.common.types.QueryArgumentType;

/**
 * A prepared PGQL query of a {@link PgqlViewGraphExpander}: sets the query's arguments.
 */
public class PreparedPgViewPgqlQuery implements PreparedPgqlQueryBuilder<PreparedPgViewPgqlQuery> {

  private final PgqlViewGraphExpander expander;
  private final PreparedPgqlQueryBuilderImpl queryBuilder;

  PreparedPgViewPgqlQuery(PgqlViewGraphExpander expander, PreparedPgqlQueryBuilderImpl queryBuilder) {
    this.expander = expander;
    this.queryBuilder = queryBuilder;
  }

  /**
   * Returns this wrapper, not the inner builder, so chained withArg calls keep the
   * PreparedPgViewPgqlQuery type.
   */
  @Override
  public PreparedPgViewPgqlQuery withArg(int position, QueryArgumentType type, Object value) {
    queryBuilder.withArg(position, type, value);
    return this;
  }
}
