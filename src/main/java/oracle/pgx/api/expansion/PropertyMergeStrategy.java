package oracle.pgx.api.expansion;

/**
 * What an expansion does with a property of an entity that the graph already holds.
 */
public enum PropertyMergeStrategy {
  /** Keep the values the graph holds. */
  KEEP_CURRENT_VALUES,
  /** Replace them by the newly read values. */
  UPDATE_WITH_NEW_VALUES
}
