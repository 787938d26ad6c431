package oracle.pgx.api.internal;

import java.util.Set;

import oracle.pgx.api.GraphMetaData;
import oracle.pgx.common.PgxId;
import oracle.pgx.config.GraphConfig;

/**
 * A graph snapshot as the engine describes it to a session.
 */
public class Graph {

    private final PgxId graphId;
    private final String graphName;
    private final GraphMetaData metaData;
    private final GraphConfig config;
    private final boolean transientGraph;
    private final boolean publishedWithSnapshots;
    private final boolean vertexLabels;
    private final boolean edgeLabel;
    private final long ageMs;
    private final Set<String> vertexPropertyNames;
    private final Set<String> edgePropertyNames;
    private final PgxId edgeLabelId;

    /**
     * @param edgeLabelId the id under which the engine addresses the edge label like an edge property (null if the
     *        graph has no edge label)
     */
    public Graph(PgxId graphId, String graphName, GraphMetaData metaData, GraphConfig config, boolean transientGraph,
            boolean publishedWithSnapshots, boolean vertexLabels, boolean edgeLabel, long ageMs,
            Set<String> vertexPropertyNames, Set<String> edgePropertyNames, PgxId edgeLabelId) {
        this.graphId = graphId;
        this.graphName = graphName;
        this.metaData = metaData;
        this.config = config;
        this.transientGraph = transientGraph;
        this.publishedWithSnapshots = publishedWithSnapshots;
        this.vertexLabels = vertexLabels;
        this.edgeLabel = edgeLabel;
        this.ageMs = ageMs;
        this.vertexPropertyNames = vertexPropertyNames;
        this.edgePropertyNames = edgePropertyNames;
        this.edgeLabelId = edgeLabelId;
    }

    public PgxId getGraphId() {
        return graphId;
    }

    public String getGraphName() {
        return graphName;
    }

    public GraphMetaData getMetaData() {
        return metaData;
    }

    /**
     * @return the config the graph was loaded from, or null for a graph created by the session
     */
    public GraphConfig getConfig() {
        return config;
    }

    /**
     * @return whether the graph was created by a session (not loaded from a source)
     */
    public boolean isTransient() {
        return transientGraph;
    }

    public boolean isPublishedWithSnapshots() {
        return publishedWithSnapshots;
    }

    public boolean hasVertexLabels() {
        return vertexLabels;
    }

    public boolean hasEdgeLabel() {
        return edgeLabel;
    }

    /**
     * @return how old the snapshot is, in ms
     */
    public long getAgeMs() {
        return ageMs;
    }

    public Set<String> getVertexPropertyNames() {
        return vertexPropertyNames;
    }

    public Set<String> getEdgePropertyNames() {
        return edgePropertyNames;
    }

    /**
     * @return the id of the edge label when used like an edge property, null if the graph has no edge label
     */
    public PgxId getEdgeLabelId() {
        return edgeLabelId;
    }
}
