package oracle.pgx.api.internal.algorithm.arguments;

import java.util.Arrays;
import java.util.Collection;

/**
 * Declares arguments and default values for the Partition Modularity algorithm.
 */
public final class PartitionModularityArguments extends AbstractArguments {

    /**
     * No default name is supplied; anything reading this constant must handle null.
     */
    public static final String DEFAULT_NAME = null;

    @Override
    protected Collection<String> getAvailableArgs() {
        return Arrays.asList("graph", "partition", "modularity", "modularityScalarName");
    }
}
