/*
 * Lists the arguments for multi-destination Dijkstra and supplies a single default naming set for
 * distance, parent and parent-edge properties.
 */
package oracle.pgx.api.internal.algorithm.arguments;

import java.util.Arrays;
import java.util.Collection;

public final class DijkstraMultiDestArguments extends AbstractArguments {

    private static final String DEFAULT_DISTANCE_NAME = "dijkstra_multi_dest_distance";
    private static final String DEFAULT_PARENT_NAME = "dijkstra_multi_dest_parent";
    private static final String DEFAULT_PARENT_EDGE_NAME = "dijkstra_multi_dest_parent_edge";

    private final DefaultPathNaming forwardDefaultName = new DefaultPathNaming(DEFAULT_DISTANCE_NAME, DEFAULT_PARENT_NAME, DEFAULT_PARENT_EDGE_NAME);

    /**
     * Takes no direction argument because only the forward naming exists and the accepted names
     * hold no traversalDirection; every call returns the same DefaultPathNaming object.
     */
    public DefaultPathNaming getDefaultName() {
        return forwardDefaultName;
    }

    @Override
    protected Collection<String> getAvailableArgs() {
        return Arrays.asList("graph", "source", "cost", "distance", "parent", "parentEdge", "distancePropertyName",
            "parentPropertyName", "parentEdgePropertyName");
    }
}
