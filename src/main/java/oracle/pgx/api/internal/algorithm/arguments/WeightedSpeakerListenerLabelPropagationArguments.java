package oracle.pgx.api.internal.algorithm.arguments;

import java.util.Arrays;
import java.util.Collection;

/**
 * Declares arguments and default values for the Weighted Speaker-listener Label Propagation algorithm.
 */
public final class WeightedSpeakerListenerLabelPropagationArguments extends AbstractArguments {
    public static final int MAX_ITER = 100;
    public static final double THRESHOLD = 0.;
    /**
     * The default delimiter is a single pipe, a regex metacharacter if passed to String.split.
     */
    public static final String DELIMITER = "|";

    @Override
    protected Collection<String> getAvailableArgs() {
        return Arrays.asList("graph", "max_iter", "threshold", "delimiter", "weight", "labels");
    }
}
