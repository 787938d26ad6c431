package oracle.pgx.config.mllib;

/**
 * The aggregation operation used in a graphwise model.
 */
public enum AggregationOperation {
  /**
   * mean(elements) = sum(elements)/number_of_elements
   */
  MEAN;
}
