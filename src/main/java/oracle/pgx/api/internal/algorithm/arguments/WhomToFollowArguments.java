/*
 * Holds the default values and result sequence names for the whom-to-follow recommendation and
 * lists the accepted argument names.
 */
package oracle.pgx.api.internal.algorithm.arguments;

import java.util.Arrays;
import java.util.Collection;

/**
 * Declares arguments and default values for the whom-to-follow recommendation
 * and provides access via {@link Arguments}.
 */
public final class WhomToFollowArguments extends AbstractArguments {

    /**
     * Defaults for the "topK", "sizeCircleOfTrust", "maxIterations", "maxDiff" and "dampingFactor"
     * arguments, in that order; maxDiff 1e-3 is 0.001.
     */
    public static final int TOP_K = 100;
    public static final int SIZE_CIRCLE_OF_TRUST = 500;
    public static final int MAX_ITERATIONS = 100;
    public static final double MAX_DIFF = 1e-3D;
    public static final double DAMPING_FACTOR = 0.85D;

    public static final String HUBS_NAME = "wtf_hubs";
    public static final String AUTHORITIES_NAME = "wtf_authorities";

    @Override
    protected Collection<String> getAvailableArgs() {
        return Arrays.asList("graph", "vertex", "topK", "sizeCircleOfTrust", "maxIterations", "maxDiff", "dampingFactor", "hubs",
            "authorities", "hubsSequenceName", "authoritiesSequenceName");
    }
}
