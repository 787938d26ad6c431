package oracle.pgx.api.internal.algorithm.arguments;

import java.util.Arrays;
import java.util.Collection;

/**
 * Declares arguments and default values for the center of a graph (the vertices of least eccentricity)
 * and provides access via {@link Arguments}.
 */
public final class CenterArguments extends AbstractArguments {

    public static final String CENTER_NAME = null;

    @Override
    protected Collection<String> getAvailableArgs() {
        return Arrays.asList("graph", "center", "centerSetName");
    }
}
