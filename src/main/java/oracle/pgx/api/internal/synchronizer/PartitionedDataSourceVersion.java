package oracle.pgx.api.internal.synchronizer;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * The data source version of a partitioned graph read from a database: for each vertex and edge
 * provider, the SCN up to which its changes are in the graph. Stored as JSON with each snapshot.
 */
public class PartitionedDataSourceVersion {

    private final Map<String, Long> vertexProviders;
    private final Map<String, Long> edgeProviders;

    @JsonCreator
    public PartitionedDataSourceVersion(@JsonProperty("vertexProviders") Map<String, Long> vertexProviders,
                                        @JsonProperty("edgeProviders") Map<String, Long> edgeProviders) {
        this.vertexProviders = vertexProviders;
        this.edgeProviders = edgeProviders;
    }

    public Map<String, Long> getVertexProviders() {
        return vertexProviders;
    }

    public Map<String, Long> getEdgeProviders() {
        return edgeProviders;
    }
}
