package oracle.pgx.config;

/**
 * Defines the aggregation function for properties.
 */
public enum Aggregate {
  /**
   * Identity aggregation: The aggregation is carried out using the identity function.
   */
  IDENTITY,

  /**
   * Group key aggregation: A property marked with this aggregation function will be used as group key column for other
   * properties in the same entity.
   */
  GROUP_KEY,

  /**
   * Minimum aggregation: The aggregation is carried out using min aggregation.
   */
  MIN,

  /**
   * Maximum aggregation: The aggregation is carried out using max aggregation.
   */
  MAX,

  /**
   * Sum aggregation: The aggregation is carried out using sum aggregation.
   */
  SUM,

  /**
   * Average aggregation: The aggregation is carried out using avg aggregation.
   */
  AVG,

  /**
   * String concatenation aggregation: The aggregation is carried out using string concatenation.
   */
  CONCAT,

  /**
   * Count aggregation: The aggregation is carried out using count aggregation.
   */
  COUNT
}
