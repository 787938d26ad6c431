package oracle.pgx.api.internal.algorithm.arguments;

import java.util.Arrays;
import java.util.Collection;

/**
 * Declares arguments and default values for the diameter of a graph
 * and provides access via {@link Arguments}.
 */
public final class DiameterArguments extends AbstractArguments {

    public static final String DIAMETER_NAME = null;
    public static final String ECCENTRICITY_NAME = "eccentricity";

    @Override
    protected Collection<String> getAvailableArgs() {
        return Arrays.asList("graph", "diameter", "eccentricity", "diameterScalarName", "eccentricityPropertyName");
    }
}
