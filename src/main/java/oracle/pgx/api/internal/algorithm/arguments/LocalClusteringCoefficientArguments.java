package oracle.pgx.api.internal.algorithm.arguments;

import java.util.Arrays;
import java.util.Collection;

/**
 * Declares arguments and default values for the local clustering coefficient
 * and provides access via {@link Arguments}.
 */
public final class LocalClusteringCoefficientArguments extends AbstractArguments {

    private static final String DEFAULT_NAME = "lcc";

    public String getDefaultName() {
        return DEFAULT_NAME;
    }

    @Override
    protected Collection<String> getAvailableArgs() {
        return Arrays.asList("graph", "ignoreEdgeDirection", "lcc", "lccPropertyName");
    }
}
