package oracle.pgx.api.executionenvironment;

/**
 * The settings of a session's execution environment.
 */
public enum ExecutionEnvironmentField {
    /** Whether the session may run several tasks at the same time (Boolean). */
    ALLOW_MULTIPLE_CONCURRENT_TASKS,
    /** The maximum number of threads an analysis task may use (Integer). */
    MAX_NUM_THREADS
}
