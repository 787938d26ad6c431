/*
 * Lists the arguments hop-distance accepts and chooses among three default naming sets for its
 * distance, parent and parent-edge properties according to a TraversalDirection. The naming
 * objects are fields of the instance, so the shared Arguments.HOP_DIST instance hands the same
 * three objects to every caller.
 */
package oracle.pgx.api.internal.algorithm.arguments;

import java.util.Arrays;
import java.util.Collection;

public final class HopDistArguments extends AbstractArguments {

    private static final String DEFAULT_DISTANCE_NAME = "hop_dist_distance";
    private static final String DEFAULT_PARENT_NAME = "hop_dist_parent";
    private static final String DEFAULT_PARENT_EDGE_NAME = "hop_dist_edge";

    private static final String REVERSE_DISTANCE_NAME = "hop_dist_reverse_distance";
    private static final String REVERSE_PARENT_NAME = "hop_dist_reverse_parent";
    private static final String REVERSE_PARENT_EDGE_NAME = "hop_dist_reverse_edge";

    private static final String UNDIRECTED_DISTANCE_NAME = "hop_dist_undirected_distance";
    private static final String UNDIRECTED_PARENT_NAME = "hop_dist_undirected_parent";
    private static final String UNDIRECTED_PARENT_EDGE_NAME = "hop_dist_undirected_edge";

    private final DefaultPathNaming forwardDefaultName = new DefaultPathNaming(DEFAULT_DISTANCE_NAME, DEFAULT_PARENT_NAME, DEFAULT_PARENT_EDGE_NAME);
    private final DefaultPathNaming reverseDefaultName = new DefaultPathNaming(REVERSE_DISTANCE_NAME, REVERSE_PARENT_NAME, REVERSE_PARENT_EDGE_NAME);
    private final DefaultPathNaming undirectedDefaultName = new DefaultPathNaming(UNDIRECTED_DISTANCE_NAME, UNDIRECTED_PARENT_NAME, UNDIRECTED_PARENT_EDGE_NAME);

    /**
     * FORWARD and REVERSE have explicit cases and every other value, which is only BOTH, lands in
     * the default and gets the undirected names; for example, BOTH yields
     * hop_dist_undirected_distance. A null variant throws NullPointerException at the switch.
     */
    public DefaultPathNaming getDefaultName(Arguments.TraversalDirection variant) {
        switch (variant) {
            case FORWARD:
                return forwardDefaultName;
            case REVERSE:
                return reverseDefaultName;
            default:
                return undirectedDefaultName;
        }
    }

    @Override
    protected Collection<String> getAvailableArgs() {
        return Arrays.asList("graph", "source", "traversalDirection", "distance", "parent", "parentEdge",
            "distancePropertyName", "parentPropertyName", "parentEdgePropertyName");
    }
}
