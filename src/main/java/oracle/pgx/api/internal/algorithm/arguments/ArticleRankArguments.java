/*
 * Declares ArticleRank's default tuning values and result property name and lists the argument
 * names it accepts.
 */
package oracle.pgx.api.internal.algorithm.arguments;

import java.util.Arrays;
import java.util.Collection;

/**
 * Declares arguments and default values for the ArticleRank algorithms and provides access via
 * {@link Arguments}.
 */
public final class ArticleRankArguments extends AbstractArguments {

    public static final double MAX_ERROR = 1e-3D;
    public static final double DAMPING_FACTOR = 0.85D;
    public static final int MAX_ITERATIONS = 100;
    public static final boolean NORMALIZED = false;

    private static final String DEFAULT_NAME = "articlerank";

    public String getDefaultName() {
        return DEFAULT_NAME;
    }

    @Override
    protected Collection<String> getAvailableArgs() {
        // Accepts the same core names as PagerankArguments but takes articleRank and
        // articleRankPropertyName for the result and has no variant argument.
        return Arrays.asList("graph", "error", "dampingFactor", "maxIterations", "normalize", "articleRank",
                "articleRankPropertyName", "weight", "vertex", "vertices");
    }
}
