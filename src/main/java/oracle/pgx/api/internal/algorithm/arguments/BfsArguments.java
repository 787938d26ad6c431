package oracle.pgx.api.internal.algorithm.arguments;

import java.util.Arrays;
import java.util.Collection;

/**
 * Declares arguments and default values for breadth-first search
 * and provides access via {@link Arguments}.
 */
public final class BfsArguments extends AbstractArguments {

    public static final String DISTANCE_NAME = "bfs_distance";
    public static final String PARENT_NAME = "bfs_parent";

    @Override
    protected Collection<String> getAvailableArgs() {
        return Arrays.asList("graph", "root", "distance", "parent", "distancePropertyName", "parentPropertyName");
    }
}
