package oracle.pgx.config;

/**
 * Where new snapshots of a graph come from: a refresh from the data source, or the change sets
 * applied to the graph.
 */
public enum SnapshotsSource {
    REFRESH,
    CHANGE_SET
}
