package oracle.pgx.api.internal.algorithm.arguments;

/**
 * Default names of the properties a path-finding algorithm writes: the distance of each vertex,
 * and the vertex and edge it is reached from.
 */
public final class DefaultPathNaming {

    private final String distanceName;
    private final String parentName;
    private final String parentEdgeName;

    /**
     * Naming for an algorithm that also writes distances.
     */
    public DefaultPathNaming(String distanceName, String parentName, String parentEdgeName) {
        this.distanceName = distanceName;
        this.parentName = parentName;
        this.parentEdgeName = parentEdgeName;
    }

    /**
     * Naming for an algorithm that writes no distances; the distance name is null.
     */
    public DefaultPathNaming(String parentName, String parentEdgeName) {
        this(null, parentName, parentEdgeName);
    }

    public String getDistanceName() {
        return distanceName;
    }

    public String getParentName() {
        return parentName;
    }

    public String getParentEdgeName() {
        return parentEdgeName;
    }
}
