/*
 * Maps each community detection variant to the default name of its partition result, gives a
 * default iteration limit of 100, and lists the accepted argument names.
 */
package oracle.pgx.api.internal.algorithm.arguments;

import java.util.Arrays;
import java.util.Collection;

/**
 * Declares arguments and default values for the community detection algorithms
 * and provides access via {@link Arguments}.
 */
public final class CommunitiesArguments extends AbstractArguments {

    public enum CommunitiesVariant {
        DEFAULT,
        CONDUCTANCE_MINIMIZATION,
        INFOMAP
    }

    /**
     * Default value for the "maxIterations" argument.
     */
    public static final int MAX_ITERATIONS = 100;

    private static final String DEFAULT_NAME = "label_propagation";
    private static final String DEFAULT_CONDUCTANCE_MINIMIZATION_NAME = "conductance_minimization";
    private static final String DEFAULT_INFOMAP_NAME = "infomap";

    /**
     * CONDUCTANCE_MINIMIZATION and INFOMAP each have their own case, while DEFAULT reaches the
     * default branch and yields "label_propagation"; a null variant throws NullPointerException.
     */
    public String getDefaultName(CommunitiesVariant variant) {
        switch (variant) {
            case CONDUCTANCE_MINIMIZATION:
                return DEFAULT_CONDUCTANCE_MINIMIZATION_NAME;

            case INFOMAP:
                return DEFAULT_INFOMAP_NAME;

            default:
                return DEFAULT_NAME;
        }
    }

    @Override
    protected Collection<String> getAvailableArgs() {
        return Arrays.asList("graph", "variant", "maxIterations", "partitionDistribution", "partitionDistributionName");
    }
}
