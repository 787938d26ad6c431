package oracle.pgx.config;

/**
 * Which scheduler runs the engine's tasks: the basic one or the enterprise one.
 */
public enum SchedulerStrategy {
    BASIC_SCHEDULER,
    ENTERPRISE_SCHEDULER
}
