package oracle.pgx.api.internal.algorithm.arguments;

import java.util.Arrays;
import java.util.Collection;

/**
 * Declares arguments and default values for the Periphery algorithm.
 */
public final class PeripheryArguments extends AbstractArguments {

    /**
     * Null default; code reading this constant must handle null.
     */
    public static final String PERIPHERY_NAME = null;

    @Override
    protected Collection<String> getAvailableArgs() {
        return Arrays.asList("graph", "periphery", "peripherySetName");
    }
}
