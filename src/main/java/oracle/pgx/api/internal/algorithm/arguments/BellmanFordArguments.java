/*
 * Declares the argument names Bellman-Ford accepts and picks one of three default naming sets for
 * its distance, parent and parent-edge properties by traversal direction. The three
 * DefaultPathNaming objects are built once per instance and reused on every lookup.
 */
package oracle.pgx.api.internal.algorithm.arguments;

import java.util.Arrays;
import java.util.Collection;

public final class BellmanFordArguments extends AbstractArguments {

    private static final String DEFAULT_DISTANCE_NAME = "bellman_ford_distance";
    private static final String DEFAULT_PARENT_NAME = "bellman_ford_parent";
    private static final String DEFAULT_PARENT_EDGE_NAME = "bellman_ford_edge";

    private static final String REVERSE_DISTANCE_NAME = "bellman_ford_reverse_distance";
    private static final String REVERSE_PARENT_NAME = "bellman_ford_reverse_parent";
    private static final String REVERSE_PARENT_EDGE_NAME = "bellman_ford_reverse_edge";

    private static final String UNDIRECTED_DISTANCE_NAME = "bellman_ford_undirected_distance";
    private static final String UNDIRECTED_PARENT_NAME = "bellman_ford_undirected_parent";
    private static final String UNDIRECTED_PARENT_EDGE_NAME = "bellman_ford_undirected_edge";

    /**
     * Each naming set passes its distance, parent and parent-edge names in that order, the same
     * three-argument form used in HopDistArguments and DijkstraMultiDestArguments.
     */
    private final DefaultPathNaming forwardDefaultName = new DefaultPathNaming(DEFAULT_DISTANCE_NAME, DEFAULT_PARENT_NAME, DEFAULT_PARENT_EDGE_NAME);
    private final DefaultPathNaming reverseDefaultName = new DefaultPathNaming(REVERSE_DISTANCE_NAME, REVERSE_PARENT_NAME, REVERSE_PARENT_EDGE_NAME);
    private final DefaultPathNaming undirectedDefaultName = new DefaultPathNaming(UNDIRECTED_DISTANCE_NAME, UNDIRECTED_PARENT_NAME, UNDIRECTED_PARENT_EDGE_NAME);

    /**
     * REVERSE and BOTH have their own cases and everything else, which is FORWARD, falls to the
     * default; a null variant throws NullPointerException when the switch reads it.
     */
    public DefaultPathNaming getDefaultName(Arguments.TraversalDirection variant) {
        switch (variant) {
            case REVERSE:
                return reverseDefaultName;

            case BOTH:
                return undirectedDefaultName;

            default:
                return forwardDefaultName;
        }
    }

    @Override
    protected Collection<String> getAvailableArgs() {
        return Arrays.asList("graph", "source", "cost", "traversalDirection", "distance", "parent", "parentEdge", "distancePropertyName",
            "parentPropertyName", "parentEdgePropertyName");
    }
}
