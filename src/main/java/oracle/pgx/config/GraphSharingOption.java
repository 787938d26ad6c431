package oracle.pgx.config;

/**
 * Specifies how graph data loaded by a session may be shared.
 */
public enum GraphSharingOption {

    /** Loaded graphs can only be used by the loading session. */
    DISALLOW_DATA_SHARING,

    /**
     * Same user sessions can make the graph loaded by the given session traceable. Access to the traceable graph data
     * is not allowed and other features like viewing or compiling queries for specific graphs are still not allowed.
     */
    ALLOW_TRACEABLE_DATA_SHARING_WITHIN_SAME_USER,

    /**
     * Any session can make the graph loaded by the given session traceable. Access to the traceable graph data
     * is not allowed and other features like viewing or compiling queries for specific graphs are still not allowed.
     */
    ALLOW_DATA_SHARING

}
