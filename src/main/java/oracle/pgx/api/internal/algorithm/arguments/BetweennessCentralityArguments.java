/*
 * Maps each betweenness centrality variant to the default name of the property it writes, and
 * lists the argument names the algorithm accepts.
 */
package oracle.pgx.api.internal.algorithm.arguments;

import java.util.Arrays;
import java.util.Collection;

/**
 * Declares arguments and default values for the betweenness centrality algorithms
 * and provides access via {@link Arguments}.
 */
public final class BetweennessCentralityArguments extends AbstractArguments {

    public enum BetweennessCentralityVariant {
        DEFAULT,
        APPROXIMATE,
        APPROXIMATE_FROM_SEEDS
    }

    private static final String DEFAULT_NAME = "betweenness";
    private static final String DEFAULT_APPROXIMATE_NAME = "approx_betweenness";
    private static final String DEFAULT_APPROXIMATE_FROM_SEEDS_NAME = "approx_betweenness_from_seeds";

    /**
     * DEFAULT reaches the default branch, so DEFAULT gives "betweenness" and APPROXIMATE gives
     * "approx_betweenness"; a null variant makes the switch throw NullPointerException.
     */
    public String getDefaultName(BetweennessCentralityVariant variant) {
        switch (variant) {
            case APPROXIMATE:
                return DEFAULT_APPROXIMATE_NAME;

            case APPROXIMATE_FROM_SEEDS:
                return DEFAULT_APPROXIMATE_FROM_SEEDS_NAME;

            default:
                return DEFAULT_NAME;
        }
    }

    @Override
    protected Collection<String> getAvailableArgs() {
        return Arrays.asList("graph", "variant", "k", "seeds", "bc", "bcPropertyName");
    }
}
