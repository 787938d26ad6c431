package oracle.pgx.config;

/**
 * The type strategy to use for frontier values.
 */
public enum FrontierTypeStrategy {
    /**
     * Use the smallest frontier type which PGX is able to deduce.
     */
    AUTO_GROW,

    /**
     * Always use short frontiers.
     */
    SHORT,

    /**
     * Always use integer frontiers.
     */
    INT
}
