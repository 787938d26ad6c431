package oracle.pgx.api.internal.algorithm.arguments;

import java.util.Arrays;
import java.util.Collection;

/**
 * Declares arguments and default values for the eigenvector centrality algorithm
 * and provides access via {@link Arguments}.
 */
public final class EigenvectorCentralityArguments extends AbstractArguments {

    public static final int MAX_ITERATIONS = 100;
    public static final double MAX_DIFF = 1e-3D;
    public static final boolean USE_L2_NORM = false;
    public static final boolean USE_IN_EDGES = false;

    private static final String DEFAULT_NAME = "eigenvector";

    public String getDefaultName() {
        return DEFAULT_NAME;
    }

    @Override
    protected Collection<String> getAvailableArgs() {
        return Arrays.asList("graph", "maxIterations", "maxDiff", "useL2Norm", "useInEdges", "ec", "ecPropertyName");
    }
}
