/*
 * Supplies default names for the capacity, parent and parent-edge properties of the fattest path
 * algorithm and lists the accepted argument names.
 */
package oracle.pgx.api.internal.algorithm.arguments;

import java.util.Arrays;
import java.util.Collection;

/**
 * Declares arguments and default values for the fattest path algorithm
 * and provides access via {@link Arguments}.
 */
public final class FattestPathArguments extends AbstractArguments {

    private static final String DEFAULT_CAPACITY_NAME = "fattest_path_capacity";
    private static final String DEFAULT_PARENT_NAME = "fattest_path_parent";
    private static final String DEFAULT_PARENT_EDGE_NAME = "fattest_path_parent_edge";

    /**
     * The capacity name fills the distance slot of the three-argument naming, so getDistanceName()
     * answers "fattest_path_capacity"; every getDefaultName call returns this one instance.
     */
    private final DefaultPathNaming forwardDefaultName = new DefaultPathNaming(DEFAULT_CAPACITY_NAME, DEFAULT_PARENT_NAME, DEFAULT_PARENT_EDGE_NAME);

    public DefaultPathNaming getDefaultName() {
        return forwardDefaultName;
    }

    @Override
    protected Collection<String> getAvailableArgs() {
        return Arrays.asList("graph", "root", "capacity", "distance", "parent", "parentEdge", "distancePropertyName",
            "parentPropertyName", "parentEdgePropertyName");
    }
}
