package oracle.pgx.config;

/**
 * Provides an option to set if the loading process should partition the loaded
 * graph during load.
 */
public enum PartitionWhileLoading {

    /**
     * During loading a partition gets created for each vertex label.
     */
    BY_LABEL,

    /**
     * During loading no partitions will get created.
     */
    NO;

}
