/*
 * Maps the plain and weighted closeness variants to their default property names and lists the
 * accepted argument names.
 */
package oracle.pgx.api.internal.algorithm.arguments;

import java.util.Arrays;
import java.util.Collection;

/**
 * Declares arguments and default values for the closeness centrality algorithms
 * and provides access via {@link Arguments}.
 */
public final class ClosenessCentralityArguments extends AbstractArguments {

    public enum ClosenessCentralityVariant {
        DEFAULT,
        WEIGHTED
    }

    private static final String DEFAULT_NAME = "closeness";
    private static final String DEFAULT_WEIGHTED_NAME = "weighted_closeness";

    /**
     * Only WEIGHTED is matched; DEFAULT, and any other variant, lands in the default branch and
     * gets "closeness". A null variant makes the switch throw NullPointerException.
     */
    public String getDefaultName(ClosenessCentralityVariant variant) {
        switch (variant) {
            case WEIGHTED:
                return DEFAULT_WEIGHTED_NAME;

            default:
                return DEFAULT_NAME;
        }
    }

    @Override
    protected Collection<String> getAvailableArgs() {
        return Arrays.asList("graph", "variant", "cost", "cc", "ccPropertyName");
    }
}
