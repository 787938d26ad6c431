/*
 * Declares the default names for the Radius algorithm's scalar and eccentricity property and lists
 * its accepted arguments.
 */
package oracle.pgx.api.internal.algorithm.arguments;

import java.util.Arrays;
import java.util.Collection;

/**
 * Declares arguments and default values for the Radius algorithm.
 */
public final class RadiusArguments extends AbstractArguments {

    /**
     * Null here, unlike ECCENTRICITY_NAME, so the radius scalar has no default name.
     */
    public static final String RADIUS_NAME = null;
    public static final String ECCENTRICITY_NAME = "eccentricity";

    @Override
    protected Collection<String> getAvailableArgs() {
        return Arrays.asList("graph", "radius", "eccentricity", "radiusScalarName", "eccentricityPropertyName");
    }
}
