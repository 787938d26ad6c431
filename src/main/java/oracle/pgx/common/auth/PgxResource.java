package oracle.pgx.common.auth;

/**
 * A resource that permissions can be granted on.
 */
public interface PgxResource {

    /**
     * The kinds of resources.
     */
    enum Type {
        STORAGE
    }

    /**
     * @return the name of the resource, or {@code null} if it has none
     */
    String getName();

    Type getResourceType();
}
