package oracle.pgx.api.internal.algorithm.arguments;

import java.util.Arrays;
import java.util.Collection;

/**
 * Declares arguments and default values for cycle detection
 * and provides access via {@link Arguments}.
 */
public final class FindCycleArguments extends AbstractArguments {

    public static final String VERTEX_SEQUENCE_NAME = "cycle_vertices";
    public static final String EDGE_SEQUENCE_NAME = "cycle_edges";

    @Override
    protected Collection<String> getAvailableArgs() {
        return Arrays.asList("graph", "source", "vertexSequence", "edgeSequence", "vertexSequenceName", "edgeSequenceName");
    }
}
