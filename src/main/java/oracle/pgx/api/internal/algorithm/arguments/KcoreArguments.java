package oracle.pgx.api.internal.algorithm.arguments;

import java.util.Arrays;
import java.util.Collection;

/**
 * Declares arguments and default values for k-core decomposition
 * and provides access via {@link Arguments}.
 */
public final class KcoreArguments extends AbstractArguments {

    public static final int MIN_CORE = 0;
    public static final int MAX_CORE = Integer.MAX_VALUE;

    public static final String KCORE_NAME = "kcore";
    public static final String MAX_KCORE_NAME = null;

    @Override
    protected Collection<String> getAvailableArgs() {
        return Arrays.asList("graph", "minCore", "maxCore", "kcore", "maxKcore", "kcorePropertyName", "maxKcoreScalarName");
    }
}
