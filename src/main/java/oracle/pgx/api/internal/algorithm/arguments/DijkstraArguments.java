/*
 * Supplies the default parent and parent-edge property names for Dijkstra's shortest path and
 * lists the accepted argument names.
 */
package oracle.pgx.api.internal.algorithm.arguments;

import java.util.Arrays;
import java.util.Collection;

/**
 * Declares arguments and default values for Dijkstra's shortest path algorithm
 * and provides access via {@link Arguments}.
 */
public final class DijkstraArguments extends AbstractArguments {

    private static final String DEFAULT_PARENT_NAME = "dijkstra_parent";
    private static final String DEFAULT_PARENT_EDGE_NAME = "dijkstra_parent_edge";

    /**
     * The two-argument naming leaves the distance name null, matching the absence of a distance
     * argument; getDefaultName returns this same instance on each call.
     */
    private final DefaultPathNaming forwardDefaultName = new DefaultPathNaming(DEFAULT_PARENT_NAME, DEFAULT_PARENT_EDGE_NAME);

    public DefaultPathNaming getDefaultName() {
        return forwardDefaultName;
    }

    @Override
    protected Collection<String> getAvailableArgs() {
        return Arrays.asList("graph", "source", "destination", "cost", "parent", "parentEdge", "parentPropertyName",
            "parentEdgePropertyName");
    }
}
