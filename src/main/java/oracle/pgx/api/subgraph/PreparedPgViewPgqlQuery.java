package oracle.pgx.api.subgraph;

import oracle.pgx.api.subgraph.internal.PreparedPgqlQueryBuilderImpl;
import oracle.pgx.common.types.QueryArgumentType;

/**
 * Prepared {@code PgqlBasedSubgraphReaderProxy} returned by
 * {@link PgViewSubgraphReader#preparedPgqlQuery(String)} for configuring a PGQL query with parameters.
 */
public class PreparedPgViewPgqlQuery extends PgqlBasedSubgraphReaderProxy<PgViewSubgraphReader, PreparedPgViewPgqlQuery> implements PreparedPgqlQueryBuilder<PreparedPgViewPgqlQuery> {

  /**
   * Holds the arguments of this one query. All other calls go to the parent reader.
   */
  private final PreparedPgqlQueryBuilderImpl queryBuilder;

  /**
   * Intended for package-private instantiation.
   *
   * @param reader
   *     the parent reader
   * @param queryBuilder
   *     prepared-query builder
   */
  PreparedPgViewPgqlQuery(PgViewSubgraphReader reader, PreparedPgqlQueryBuilderImpl queryBuilder) {
    super(reader);
    this.queryBuilder = queryBuilder;
  }

  @Override
  public PreparedPgViewPgqlQuery withArg(int position, QueryArgumentType type, Object value) {
    // Throws on a position below 1, a null type or value, or a value of the wrong class. Returns
    // this so that more arguments can follow.
    queryBuilder.withArg(position, type, value);
    return this;
  }
}
