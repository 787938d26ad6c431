package oracle.pgx.config;

/**
 * The priority of an analysis task.
 */
public enum TaskPriority {
    LOW,
    MEDIUM,
    HIGH
}
