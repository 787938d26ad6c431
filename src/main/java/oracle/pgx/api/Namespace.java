package oracle.pgx.api;

/**
 * The namespaces of graph names: a session's own graphs and the published ones.
 */
public enum Namespace {
    /** Names visible to all sessions (published graphs). */
    PUBLIC,
    /** Names visible to one session only. */
    PRIVATE
}
