package oracle.pgx.api.internal.algorithm.arguments;

import java.util.Arrays;
import java.util.Collection;

/**
 * Declares arguments and default values for the HITS algorithm (hubs and authorities)
 * and provides access via {@link Arguments}.
 */
public final class HitsArguments extends AbstractArguments {

    public static final int MAX_ITERATIONS = 100;

    public static final String AUTHORITY_NAME = "authorities";
    public static final String HUB_NAME = "hubs";

    @Override
    protected Collection<String> getAvailableArgs() {
        return Arrays.asList("graph", "maxIterations", "authorities", "hubs", "authoritiesPropertyName", "hubsPropertyName");
    }
}
