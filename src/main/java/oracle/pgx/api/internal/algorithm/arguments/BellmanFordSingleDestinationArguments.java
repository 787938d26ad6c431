/*
 * Lists the arguments for single-destination Bellman-Ford and supplies one fixed default naming
 * for its parent and parent-edge properties.
 */
package oracle.pgx.api.internal.algorithm.arguments;

import java.util.Arrays;
import java.util.Collection;

public final class BellmanFordSingleDestinationArguments extends AbstractArguments {

    private static final String DEFAULT_PARENT_NAME = "bellman_ford_single_dest_parent";
    private static final String DEFAULT_PARENT_EDGE_NAME = "bellman_ford_single_dest_parent_edge";

    /**
     * Uses the two-argument DefaultPathNaming form, matching an argument list that has parent and
     * parentEdge names but no distance or distancePropertyName.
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
