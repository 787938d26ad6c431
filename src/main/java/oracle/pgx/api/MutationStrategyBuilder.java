package oracle.pgx.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import oracle.pgx.common.PgxId;
import oracle.pgx.common.mutations.MutationStrategy;
import oracle.pgx.common.util.ErrorMessages;

/**
 * Base of the builders of a {@link MutationStrategy}: which properties the mutated graph keeps, whether it replaces
 * the graph, and which vertices and edges it drops. By default all properties are kept, a new graph is created,
 * trivial vertices and self edges are kept and all but one edge of each multi-edge are dropped.
 *
 * @param <T> the concrete builder type
 */
public abstract class MutationStrategyBuilder<T extends MutationStrategyBuilder<T>> {

    protected final Collection<PgxId> keptVertexProperties;
    protected final Collection<PgxId> keptEdgeProperties;
    protected boolean inPlace = false;
    protected String newGraphName = null;
    protected boolean noTrivialVertices = false;
    protected boolean noSelfEdges = false;
    protected boolean noMultiEdges = true;
    /**
     * The id of the graph's edge label when used like an edge property, null if the graph has no edge label.
     */
    protected final PgxId edgeLabelId;
    private final List<PgxId> edgePropertyIds;

    MutationStrategyBuilder(PgxGraph graph) throws ExecutionException, InterruptedException {
        this.keptVertexProperties = graph.getVertexPropertiesAsync().get().stream()
                .map(Property::getPropertyId).collect(Collectors.toList());
        this.edgePropertyIds = graph.getEdgePropertiesAsync().get().stream()
                .map(Property::getPropertyId).collect(Collectors.toList());
        this.keptEdgeProperties = new ArrayList<>(edgePropertyIds);
        this.edgeLabelId = graph.hasEdgeLabel() ? graph.getEdgeLabelId() : null;
    }

    /**
     * @param edgePropertyId an edge property id
     * @throws IllegalArgumentException if the graph has no such edge property (nor is it the edge label)
     */
    protected void assertEdgePropertyExists(PgxId edgePropertyId) {
        if (!edgePropertyIds.contains(edgePropertyId) && !edgePropertyId.equals(edgeLabelId)) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("EDGE_PROPERTY_NOT_EXISTS", edgePropertyId));
        }
    }

    /**
     * @return the mutation strategy
     */
    public abstract MutationStrategy build() throws ExecutionException, InterruptedException;
}
