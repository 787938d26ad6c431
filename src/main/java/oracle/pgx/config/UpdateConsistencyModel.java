package oracle.pgx.config;

/**
 * Defines the consistency guarantees of the updates. This enum configures
 * what should happen with updates when running algorithms:
 * <ul>
 * <li>{@link UpdateConsistencyModel#CANCEL_TASKS} enables snapshot
 * isolation, which means that the updates should always seem
 * transactional from an external point of view. Tasks currently running
 * in the session while an update is being committed are cancelled. Tasks
 * running on background pool threads like partition task threads are not
 * cancelled, thus these operations can result in undetermined outcome and
 * client connections including jdbc connections could be terminated
 * because of an exception in the server.</li>
 * <li>{@link UpdateConsistencyModel#ALLOW_INCONSISTENCIES} can cause
 * inconsistencies, which should not be allowed. For example, when running
 * results from PGQL, which has intermediate, non-property graph data
 * structures or exporting graphs and their properties, all of which would
 * not be consistent with the dataset changes, the results of these
 * operations will be undetermined.
 * </ul>
 */
public enum UpdateConsistencyModel {

  /**
   * This should normally be the setting of the server in production. It
   * cancels the currently running operations when a change is being
   * applied to the version of the graph, like running an algorithm on a
   * snapshot of the graph or running a PGQL query.
   */
  CANCEL_TASKS,

  /**
   * Operations on versioned data structures based on a snapshot of the
   * graph and running at the same time as an update is committed can
   * result in undetermined outcome and client connections including JDBC
   * connections could be terminated because of an exception in the
   * server. PGQL for example does not only access the graph data
   * structures, but also internal, non-property graph related data
   * structures such as the path algebra result. Mixing these up by
   * committing an update to the graph while PGQL modifies such an
   * intermediate data structure can once more result in undetermined
   * outcome or exceptions. Even accessing scalar variables in algorithms
   * is not protected with a read lock, and these might not be consistent
   * with the graph content after updates. This is why ALLOW_INCONSISTENCIES
   * will potentially produce wrong results or corrupt server state.
   */
  ALLOW_INCONSISTENCIES
}
