package oracle.pgx.api;

import java.util.concurrent.ExecutionException;

import oracle.pgx.common.PgxId;
import oracle.pgx.common.mutations.EdgeStrategy;
import oracle.pgx.common.mutations.MutationStrategy;
import oracle.pgx.common.mutations.PickByEdgeId;
import oracle.pgx.common.mutations.PickByProperty;
import oracle.pgx.common.mutations.PickingStrategy;
import oracle.pgx.common.mutations.PickingStrategyFunction;
import oracle.pgx.common.util.ErrorMessages;

/**
 * A {@link MutationStrategy} builder that supports picking depending on
 * the value of some property, the edge label or the edge id.
 */
public class PickingStrategyBuilder extends MutationStrategyBuilder<PickingStrategyBuilder> {

    /**
     * A null id means pick by edge id. isLabel records that the id is the graph's edge label.
     */
    private PgxId edgePropertyId;
    private boolean isLabel = false;
    private PickingStrategyFunction pickingStrategyFunction;

    /**
     * Construct a new picking strategy builder.
     *
     * @param graph the base graph
     */
    PickingStrategyBuilder(PgxGraph graph) throws ExecutionException, InterruptedException {
        super(graph);
    }

    /**
     * Set a pick-by-property strategy for one edge property.
     *
     * @param edgeProperty           edge property to be chosen
     * @param pickingStrategyFunction function used for picking
     * @return this strategy builder
     */
    public PickingStrategyBuilder setPickByProperty(EdgeProperty edgeProperty, PickingStrategyFunction pickingStrategyFunction) {
        return setPickByProperty(edgeProperty.getPropertyId(), pickingStrategyFunction);
    }

    /**
     * Set a pick-by-property strategy for one edge property.
     *
     * @param propertyName           id of the edge property to be chosen
     * @param pickingStrategyFunction function used for picking
     * @return this strategy builder
     */
    private PickingStrategyBuilder setPickByProperty(PgxId propertyName, PickingStrategyFunction pickingStrategyFunction) {
        // The existence check runs before any field is assigned.
        assertEdgePropertyExists(propertyName);
        this.edgePropertyId = propertyName;
        // Passing the label's id through this path is treated the same as setPickByLabel.
        this.isLabel = propertyName.equals(edgeLabelId);
        this.pickingStrategyFunction = pickingStrategyFunction;
        return this;
    }

    /**
     * Set a pick-by-property strategy for the edge label of this strategy's
     * base graph.
     *
     * @param pickingStrategyFunction function used for picking
     * @return this strategy builder
     * @throws IllegalStateException if the base graph does not have an edge label
     */
    public PickingStrategyBuilder setPickByLabel(PickingStrategyFunction pickingStrategyFunction) {
        // Throws before any field changes, so the builder keeps its previous settings.
        if (edgeLabelId == null) {
            throw new IllegalStateException(ErrorMessages.getMessage("EDGE_LABEL_NOT_EXISTS"));
        }
        this.edgePropertyId = edgeLabelId;
        this.isLabel = true;
        this.pickingStrategyFunction = pickingStrategyFunction;
        return this;
    }

    /**
     * Set a pick by edge id strategy.
     *
     * @param pickingStrategyFunction function used for picking
     * @return this strategy builder
     */
    public PickingStrategyBuilder setPickByEdgeId(PickingStrategyFunction pickingStrategyFunction) {
        // isLabel is left as it was. It is read only when edgePropertyId is non-null, and both
        // setters that set a non-null id also set isLabel.
        this.pickingStrategyFunction = pickingStrategyFunction;
        // pick by edge id corresponds to having edgePropertyId == null
        this.edgePropertyId = null;
        return this;
    }

    /**
     * Returns a mutation strategy based on the criteria set in this
     * strategy builder.
     *
     * @return strategy based on criteria set in this builder
     */
    @Override
    public MutationStrategy build() throws ExecutionException, InterruptedException {
        // With multi-edges allowed, any picking settings are ignored and all multi-edges are kept.
        // Only noSelfEdges is passed on.
        if (!noMultiEdges) {
            return new MutationStrategy(keptVertexProperties,
                                        keptEdgeProperties,
                                        inPlace,
                                        newGraphName,
                                        noTrivialVertices,
                                        new EdgeStrategy.KeepMultiEdgesStrategy(noSelfEdges));
        }

        // Both a property and a function are required. A property with a null function falls
        // through to the later cases.
        if (edgePropertyId != null && pickingStrategyFunction != null) {
            // The label is passed as an index. getIndexOfEdgeProperty returns -1 here because
            // isLabel is always true when the id equals the label id.
            if (edgePropertyId.equals(edgeLabelId)) {
                int indexOfEdgeProperty = getIndexOfEdgeProperty();
                return new MutationStrategy(keptVertexProperties,
                                            keptEdgeProperties,
                                            inPlace,
                                            newGraphName,
                                            noTrivialVertices,
                                            new PickByProperty(indexOfEdgeProperty, pickingStrategyFunction, noSelfEdges));
            } else {
                return new MutationStrategy(keptVertexProperties,
                                            keptEdgeProperties,
                                            inPlace,
                                            newGraphName,
                                            noTrivialVertices,
                                            new PickByProperty(edgePropertyId, pickingStrategyFunction, noSelfEdges));
            }
        }

        // A function without a property id means picking by edge id.
        if (pickingStrategyFunction != null) {
            return new MutationStrategy(keptVertexProperties,
                                        keptEdgeProperties,
                                        inPlace,
                                        newGraphName,
                                        noTrivialVertices,
                                        new PickByEdgeId(pickingStrategyFunction, noSelfEdges));
        }

        // No picking function was set, so any one edge of a multi-edge is kept.
        return new MutationStrategy(keptVertexProperties,
                                    keptEdgeProperties,
                                    inPlace,
                                    newGraphName,
                                    noTrivialVertices,
                                    new PickingStrategy.PickAnyStrategy(noSelfEdges));
    }

    /**
     * Returns the index of the edge property that this strategy builder is
     * going to use for picking edges.
     *
     * @return index of the edge property used for picking
     */
    private int getIndexOfEdgeProperty() {
        // The label is not one of keptEdgeProperties, so it cannot be given a position in that
        // list.
        if (isLabel) {
            // the label has no property index
            return PickByProperty.IS_LABEL;
        }

        // The result is the position in the iteration order of keptEdgeProperties. With kept [a,
        // b, c], property b gives 1. An id that is not kept gives the list size, 3.
        int indexOfEdgeProperty = 0;
        for (PgxId e : keptEdgeProperties) {
            if (e.equals(edgePropertyId)) {
                break;
            }
            indexOfEdgeProperty++;
        }

        return indexOfEdgeProperty;
    }


}
