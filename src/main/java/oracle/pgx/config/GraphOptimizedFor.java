package oracle.pgx.config;

/**
 * Defines if a graph / graph configuration should be optimized for
 * reading or for updates.
 */
public enum GraphOptimizedFor {
    /**
     * Graph is optimized for reading
     */
    READ,

    /**
     * Graph is optimized for updates
     */
    UPDATES
}
