package oracle.pgx.api.internal.algorithm.arguments;

import java.util.Arrays;
import java.util.Collection;

/**
 * Declares arguments and default values for the Harmonic Centrality algorithm.
 * Compatibility with the Harmonic Centrality algorithm is assured through
 * the {@link Arguments} class.
 */
public final class HarmonicCentralityArguments extends AbstractArguments {

    private static final String DEFAULT_NAME = "hc";

    public String getDefaultName() {
        return DEFAULT_NAME;
    }

    /**
     * Only the graph and the output argument are accepted; no tuning constants are declared.
     */
    @Override
    protected Collection<String> getAvailableArgs() {
        return Arrays.asList("graph", "harmonicCentrality");
    }
}
