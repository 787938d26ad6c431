package oracle.pgx.api.internal;

import java.util.Collections;
import java.util.Set;

/**
 * The labels of a vertex, as the engine sends them.
 */
public class VertexLabels {

    private Set<String> labels;

    public VertexLabels() {
        this.labels = Collections.emptySet();
    }

    public VertexLabels(Set<String> labels) {
        this.labels = labels;
    }

    public Set<String> getLabels() {
        return labels;
    }
}
