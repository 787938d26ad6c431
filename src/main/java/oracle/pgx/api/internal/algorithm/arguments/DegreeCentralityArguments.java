/*
 * Maps the total, in-degree and out-degree centrality variants to their default property names and
 * lists the accepted argument names.
 */
package oracle.pgx.api.internal.algorithm.arguments;

import java.util.Arrays;
import java.util.Collection;

/**
 * Declares arguments and default values for the degree centrality algorithms
 * and provides access via {@link Arguments}.
 */
public final class DegreeCentralityArguments extends AbstractArguments {

    public enum DegreeCentralityVariant {
        DEFAULT,
        IN_DEGREE,
        OUT_DEGREE
    }

    private static final String DEFAULT_NAME = "degree";
    private static final String DEFAULT_IN_DEGREE_NAME = "in_degree";
    private static final String DEFAULT_OUT_DEGREE_NAME = "out_degree";

    /**
     * IN_DEGREE gives "in_degree" and OUT_DEGREE gives "out_degree", while DEFAULT falls to the
     * default branch for "degree"; a null variant throws NullPointerException at the switch.
     */
    public String getDefaultName(DegreeCentralityVariant variant) {
        switch (variant) {
            case IN_DEGREE:
                return DEFAULT_IN_DEGREE_NAME;

            case OUT_DEGREE:
                return DEFAULT_OUT_DEGREE_NAME;

            default:
                return DEFAULT_NAME;
        }
    }

    @Override
    protected Collection<String> getAvailableArgs() {
        return Arrays.asList("graph", "variant", "dc", "dcPropertyName");
    }
}
