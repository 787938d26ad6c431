/*
 * Maps each SccVariant to a default result name and lists the arguments the SCC algorithms accept.
 */
package oracle.pgx.api.internal.algorithm.arguments;

import java.util.Arrays;
import java.util.Collection;

/**
 * Declares arguments and default values for the SCC algorithms and provides access via
 * {@link Arguments}.
 */
public final class SccArguments extends AbstractArguments {

    public enum SccVariant {
        DEFAULT,
        TARJAN
    }

    private static final String DEFAULT_NAME = "scc_kosaraju";
    private static final String DEFAULT_TARJAN = "scc_tarjan";

    /**
     * TARJAN yields scc_tarjan and DEFAULT falls through to scc_kosaraju; a null variant throws
     * NullPointerException at the switch.
     */
    public String getDefaultName(SccVariant variant) {
        switch (variant) {
            case TARJAN:
                return DEFAULT_TARJAN;

            default:
                return DEFAULT_NAME;
        }
    }

    @Override
    protected Collection<String> getAvailableArgs() {
        return Arrays.asList("graph", "variant", "partitionDistribution", "partitionDistributionName");
    }
}
