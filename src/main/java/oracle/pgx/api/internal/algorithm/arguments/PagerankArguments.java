/*
 * Declares PageRank's default tuning values and maps each PagerankVariant to a default result
 * property name, alongside the argument names the algorithm accepts.
 */
package oracle.pgx.api.internal.algorithm.arguments;

import java.util.Arrays;
import java.util.Collection;

/**
 * Declares arguments and default values for the PageRank algorithms and provides access via
 * {@link Arguments}.
 */
public final class PagerankArguments extends AbstractArguments {

    /**
     * Each variant other than DEFAULT has its own name in getDefaultName; DEFAULT reaches the
     * plain pagerank name through the default branch.
     */
    public enum PagerankVariant {
        DEFAULT,
        APPROXIMATE,
        WEIGHTED,
        PERSONALIZED,
        PERSONALIZED_WEIGHTED
    }

    /**
     * These defaults pair by name with the error, dampingFactor, maxIterations and normalize
     * arguments and hold the same values as ArticleRankArguments.
     */
    public static final double MAX_ERROR = 1e-3D;
    public static final double DAMPING_FACTOR = 0.85D;
    public static final int MAX_ITERATIONS = 100;
    public static final boolean NORMALIZED = false;

    private static final String DEFAULT_NAME = "pagerank";
    private static final String DEFAULT_APPROXIMATE_NAME = "approx_pagerank";
    private static final String DEFAULT_WEIGHTED_NAME = "weighted_pagerank";
    private static final String DEFAULT_PERSONALIZED_NAME = "personalized_pagerank";
    private static final String DEFAULT_PERSONALIZED_WEIGHTED_NAME = "personalized_weighted_pagerank";

    /**
     * For example, PERSONALIZED_WEIGHTED returns personalized_weighted_pagerank; a null variant
     * throws NullPointerException at the switch.
     */
    public String getDefaultName(PagerankVariant variant) {
        switch (variant) {
            case APPROXIMATE:
                return DEFAULT_APPROXIMATE_NAME;

            case WEIGHTED:
                return DEFAULT_WEIGHTED_NAME;

            case PERSONALIZED:
                return DEFAULT_PERSONALIZED_NAME;

            case PERSONALIZED_WEIGHTED:
                return DEFAULT_PERSONALIZED_WEIGHTED_NAME;

            default:
                return DEFAULT_NAME;
        }
    }

    @Override
    protected Collection<String> getAvailableArgs() {
        return Arrays.asList("graph", "error", "dampingFactor", "maxIterations", "normalize", "pagerank", "pagerankPropertyName",
                "variant", "weight", "vertex", "vertices");
    }
}
