/*
 * Maps the out-degree and in-degree distribution variants to their default map names and lists the
 * accepted argument names.
 */
package oracle.pgx.api.internal.algorithm.arguments;

import java.util.Arrays;
import java.util.Collection;

/**
 * Declares arguments and default values for the degree distribution algorithms
 * and provides access via {@link Arguments}.
 */
public final class DegreeDistributionArguments extends AbstractArguments {

    public enum DegreeDistributionVariant {
        DEFAULT,
        IN_DEGREE
    }

    private static final String DEFAULT_NAME = "out_degree_distribution";
    private static final String DEFAULT_IN_DEGREE_NAME = "in_degree_distribution";

    /**
     * Only IN_DEGREE is matched; DEFAULT falls back to "out_degree_distribution", and a null
     * variant throws NullPointerException.
     */
    public String getDefaultName(DegreeDistributionVariant variant) {
        switch (variant) {
            case IN_DEGREE:
                return DEFAULT_IN_DEGREE_NAME;

            default:
                return DEFAULT_NAME;
        }
    }

    @Override
    protected Collection<String> getAvailableArgs() {
        return Arrays.asList("graph", "variant", "distribution", "distributionMapName");
    }
}
