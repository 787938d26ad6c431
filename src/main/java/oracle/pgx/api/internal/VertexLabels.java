package oracle.pgx.api.internal;

import java.util.Set;

/**
 * The labels of a vertex, as the engine sends them.
 */
public class VertexLabels {

    private final Set<String> labels;

    public VertexLabels(Set<String> labels) {
        this.labels = labels;
    }

    public Set<String> getLabels() {
        return labels;
    }
}
