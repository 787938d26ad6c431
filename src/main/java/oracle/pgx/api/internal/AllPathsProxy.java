package oracle.pgx.api.internal;

/**
 * Access to the paths between two vertices, held by the engine.
 */
public interface AllPathsProxy {

    /** @return the UUID of this proxy */
    String getId();
}
