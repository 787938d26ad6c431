/*
 * Declares SALSA's default damping factor, iteration limit and difference bound and maps each
 * SalsaVariant to a default result name.
 */
package oracle.pgx.api.internal.algorithm.arguments;

import java.util.Arrays;
import java.util.Collection;

/**
 * Declares arguments and default values for the SALSA algorithms and provides access via
 * {@link Arguments}.
 */
public final class SalsaArguments extends AbstractArguments {

    public enum SalsaVariant {
        DEFAULT,
        PERSONALIZED
    }

    public static final double DAMPING_FACTOR = 0.85D;
    public static final int MAX_ITERATIONS = 100;
    public static final double MAX_DIFF = 1e-3D;

    private static final String DEFAULT_NAME = "salsa";
    /**
     * Holds the same string as DEFAULT_NAME, so both variants resolve to salsa.
     */
    private static final String DEFAULT_PERSONALIZED = "salsa";

    /**
     * PERSONALIZED takes its own case and DEFAULT falls to the default branch; a null variant
     * throws NullPointerException at the switch.
     */
    public String getDefaultName(SalsaVariant variant) {
        switch (variant) {
            case PERSONALIZED:
                return DEFAULT_PERSONALIZED;

            default:
                return DEFAULT_NAME;
        }
    }

    @Override
    protected Collection<String> getAvailableArgs() {
        return Arrays.asList("graph", "variant", "vertices", "vertex", "dampingFactor", "maxIterations", "maxDifference",
                "salsaRank", "salsaRankPropertyName");
    }
}
