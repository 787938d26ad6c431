/*
 * Maps each TopologicalSortVariant to a default result property name and lists the arguments
 * topological sort accepts, including variant.
 */
package oracle.pgx.api.internal.algorithm.arguments;

import java.util.Arrays;
import java.util.Collection;

/**
 * Declares arguments and default values for the topological sort algorithms and provides access via
 * {@link Arguments}.
 */
public final class TopologicalSortArguments extends AbstractArguments {

    public enum TopologicalSortVariant {
        DEFAULT,
        SCHEDULE
    }

    public static final String TOPO_SORT_NAME = "topo_sort";
    public static final String TOPO_SCHED_NAME = "topo_sched";

    /**
     * SCHEDULE yields topo_sched and DEFAULT falls to topo_sort; unlike the other variant classes,
     * both names are public constants here. A null variant throws NullPointerException at the
     * switch.
     */
    public String getDefaultName(TopologicalSortVariant variant) {
        switch (variant) {
            case SCHEDULE:
                return TOPO_SCHED_NAME;

            default:
                return TOPO_SORT_NAME;
        }
    }

    @Override
    protected Collection<String> getAvailableArgs() {
        return Arrays.asList("graph", "source", "topoOrder", "topoOrderPropertyName", "variant");
    }
}
