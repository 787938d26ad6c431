package oracle.pgx.api.internal.algorithm.arguments;

import java.util.Arrays;
import java.util.Collection;

/**
 * Declares arguments and default values for the conductance of a partition
 * and provides access via {@link Arguments}.
 */
public final class ConductanceArguments extends AbstractArguments {

    public static final String DEFAULT_NAME = null;

    @Override
    protected Collection<String> getAvailableArgs() {
        return Arrays.asList("graph", "partition", "partitionIndex", "conductance", "conductanceScalarName");
    }
}
