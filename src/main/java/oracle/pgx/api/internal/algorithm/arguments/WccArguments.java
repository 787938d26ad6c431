package oracle.pgx.api.internal.algorithm.arguments;

import java.util.Arrays;
import java.util.Collection;

/**
 * Declares arguments and default values for the WCC algorithms and provides access via
 * {@link Arguments}.
 */
public final class WccArguments extends AbstractArguments {
    /**
     * A single public default name, since WCC takes no variant argument, unlike SccArguments.
     */
    public static final String DEFAULT_NAME = "wcc";

    @Override
    protected Collection<String> getAvailableArgs() {
        return Arrays.asList("graph", "partitionDistribution", "partitionDistributionName");
    }
}
