package oracle.pgx.api.internal.algorithm.arguments;

import java.util.Arrays;
import java.util.Collection;

/**
 * Declares arguments and default values for the Prim algorithm.
 */
public final class PrimArguments extends AbstractArguments {

    /**
     * The default output name is public; mstPropertyName can still be supplied.
     */
    public static final String MST_NAME = "mst";

    @Override
    protected Collection<String> getAvailableArgs() {
        return Arrays.asList("graph", "weight", "mst", "mstPropertyName");
    }
}
