package oracle.pgx.api.internal.algorithm.arguments;

import java.util.Arrays;
import java.util.Collection;

/**
 * Declares arguments and default values for the Reachability algorithm.
 * Compatibility with the Reachability algorithm is assured through
 * the {@link Arguments} class.
 */
public final class ReachabilityArguments extends AbstractArguments {

    @Override
    protected Collection<String> getAvailableArgs() {
        // Declares no defaults or constants; only these five arguments are accepted.
        return Arrays.asList("graph", "source", "dest", "maxHops", "ignoreEdgeDirection");
    }
}
