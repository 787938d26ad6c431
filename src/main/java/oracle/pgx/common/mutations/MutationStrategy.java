package oracle.pgx.common.mutations;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import oracle.pgx.common.PgxId;

/**
 * Defines the general strategy for performing graph mutations in general.
 * It separates properties specific strategies, {@link EdgeStrategy}, and other options into one
 * comprehensible object.
 */
public class MutationStrategy {

    /**
     * Specifies the edge {@link PgxId}s that should be {@code null}-ed
     */
    private final Collection<PgxId> edgePropIds;

    /**
     * Specifies the vertex {@link PgxId}s that should be {@code null}-ed
     */
    private final Collection<PgxId> vertexPropIds;

    /**
     * Specifies whether the mutation is performed in place. If {@code true}, the
     * in-place mutation will be performed and the parameter <i>newGraphName</i>
     * will be ignored. Otherwise, the mutation will create a new graph with the
     * name specified via the parameter <i>newGraphName</i>, and the original
     * graph will stay intact.
     */
    private final boolean inPlace;

    /**
     * If this object is used for a non-in-place mutation, defines the name of
     * the mutated graph.
     */
    private final String newGraphName;

    /**
     * Defines how the resulting graph from a mutation should handle multi edges
     * which do not require additional configuration.
     */
    private final EdgeStrategy edgeStrategy;

    /**
     * Specifies the mapping for edge labels if any
     */
    private final Map<String, String> edgeLabelMapping;

    /**
     * Internally resolved action on edge mapping when the object is created
     */
    private final EdgeMappingAction edgeLabelMappingAction;

    /**
     * Specifies whether trivial vertices should be removed after mutating
     */
    private final boolean noTrivialVertices;

    /**
     * Specifies whether label histogram should be generated if applicable
     */
    private final boolean generateLabelHistogram;

    /**
     * Specifies whether degree caches should be generated if applicable
     */
    private final boolean generateDegreeCaches;

    /**
     * Resolved once in the constructor from edgeLabelMapping. A null map gives REMOVE, an empty
     * map gives IGNORE, and a non-empty map gives MAP.
     */
    private enum EdgeMappingAction {
        REMOVE,                     // On edge properties removing
        MAP,                        // On edge mapping
        IGNORE                      // On unmapped edges keeping
    }

    /**
     * Constructs a mutation strategy.
     *
     * @param vertexPropIds             {@link PgxId}s of vertex properties to be {@code null}-ed
     * @param edgePropIds               {@link PgxId}s of edge properties to be {@code null}-ed
     * @param inPlace                   {@code true}, if the mutation is to be performed on the original graph
     * @param newGraphName              name of the resulting mutated graph. Mandatory for non-in-place mutation.
     * @param noTrivialVertices         {@code true}, if no trivial vertices are desired. Should be {@code false} for in-place mutation.
     * @param edgeStrategy              The {@link EdgeStrategy} to apply on undirected edges
     * @param edgeLabelMapping          The edge labels map if any
     * @param generateLabelHistogram    Set to {@code true} if the label histogram generation is needed
     * @param generateDegreeCaches      Set to {@code true} if the degree caches generation is needed
     */
    public MutationStrategy(Collection<PgxId> vertexPropIds,
                            Collection<PgxId> edgePropIds,
                            boolean inPlace,
                            String newGraphName,
                            boolean noTrivialVertices,
                            EdgeStrategy edgeStrategy,
                            Map<String, String> edgeLabelMapping,
                            boolean generateLabelHistogram,
                            boolean generateDegreeCaches
    ) {
        this.vertexPropIds = vertexPropIds;
        this.edgePropIds = edgePropIds;
        this.inPlace = inPlace;
        this.newGraphName = newGraphName;
        this.noTrivialVertices = noTrivialVertices;
        this.edgeStrategy = edgeStrategy;
        this.edgeLabelMapping = edgeLabelMapping;
        // Must stay after edgeLabelMapping is assigned, because getEdgeLabelMappingAction reads
        // that field. Moved earlier, it would see null and always yield REMOVE.
        this.edgeLabelMappingAction = getEdgeLabelMappingAction();
        this.generateLabelHistogram = generateLabelHistogram;
        this.generateDegreeCaches = generateDegreeCaches;
    }
        
    /**
     * Constructs a mutation strategy.
     *
     * @param vertexPropIds             {@link PgxId}s of vertex properties to be {@code null}-ed
     * @param edgePropIds               {@link PgxId}s of edge properties to be {@code null}-ed
     * @param inPlace                   {@code true}, if the mutation is to be performed on the original graph
     * @param newGraphName              name of the resulting mutated graph. Mandatory for non-in-place mutation.
     * @param noTrivialVertices         {@code true}, if no trivial vertices are desired. Should be {@code false} for in-place mutation.
     * @param edgeStrategy              The {@link EdgeStrategy} to apply on undirected edges
     * @param edgeLabelMapping          The edge labels map if any
     */
    public MutationStrategy(Collection<PgxId> vertexPropIds,
                            Collection<PgxId> edgePropIds,
                            boolean inPlace,
                            String newGraphName,
                            boolean noTrivialVertices,
                            EdgeStrategy edgeStrategy,
                            Map<String, String> edgeLabelMapping) {
        // Label histogram and degree cache generation both default to false here.
        this(vertexPropIds, edgePropIds, inPlace, newGraphName,
             noTrivialVertices, edgeStrategy, edgeLabelMapping, false, false);
    }

    /**
     * Constructs a mutation strategy which removes edge label.
     *
     * @param vertexPropIds             {@link PgxId}s of vertex properties to be {@code null}-ed
     * @param edgePropIds               {@link PgxId}s of edge properties to be {@code null}-ed
     * @param inPlace                   {@code true}, if the mutation is to be performed on the original graph
     * @param newGraphName              name of the resulting mutated graph. Mandatory for non-in-place mutation.
     * @param noTrivialVertices         {@code true}, if no trivial vertices are desired. Should be {@code false} for in-place mutation.
     * @param edgeStrategy              The {@link EdgeStrategy} to apply on undirected edges
     */
    public MutationStrategy(Collection<PgxId> vertexPropIds,
                            Collection<PgxId> edgePropIds,
                            boolean inPlace,
                            String newGraphName,
                            boolean noTrivialVertices,
                            EdgeStrategy edgeStrategy) {
        // Passes an empty map, not null, so the action resolves to IGNORE and edge labels are kept
        // unchanged. Passing null would resolve to REMOVE instead.
        this(vertexPropIds, edgePropIds, inPlace, newGraphName,
             noTrivialVertices, edgeStrategy, Collections.<String, String>emptyMap());
    }

    /**
     * For example, {"a"->"b"} gives MAP, {} gives IGNORE and null gives REMOVE.
     */
    protected EdgeMappingAction getEdgeLabelMappingAction() {
        if (edgeLabelMapping == null) {
            return EdgeMappingAction.REMOVE;
        } else {
            return edgeLabelMapping.isEmpty() ? EdgeMappingAction.IGNORE : EdgeMappingAction.MAP;
        }
    }

    public boolean isInPlace() {
        return inPlace;
    }

    public boolean getDegreeCachesGenerationFlag() {
        return generateDegreeCaches;
    }

    public boolean isNoMultiEdges() {
        // Any edge strategy other than KEEP_ALL counts as dropping multi-edges. A null
        // edgeStrategy makes this throw NullPointerException.
        return getEdgeStrategy().strategyType != EdgeStrategy.StrategyType.KEEP_ALL;
    }

    public boolean isNoSelfEdges() {
        // Throws NullPointerException when edgeStrategy is null.
        return getEdgeStrategy().isNoSelfEdges();
    }

    public Collection<PgxId> getEdgePropIds() {
        return edgePropIds;
    }

    public Collection<PgxId> getVertexPropIds() {
        return vertexPropIds;
    }

    public Map<String, String> getEdgeLabelMapping() {
        return edgeLabelMapping;
    }

    public boolean isEdgeLabelMapping() {
        return edgeLabelMappingAction == EdgeMappingAction.MAP;
    }

    public boolean isEdgeLabelIgnored() {
        return edgeLabelMappingAction == EdgeMappingAction.IGNORE;
    }

    public boolean isEdgeLabelRemoved() {
        return edgeLabelMappingAction == EdgeMappingAction.REMOVE;
    }

    public boolean isRemovingProperties() {
        // True as soon as either collection is non-null, even if it is empty.
        return edgePropIds != null || vertexPropIds != null;
    }

    public boolean isGenerateLabelHistogram() {
        return generateLabelHistogram;
    }

    public String getNewGraphName() {
        return newGraphName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } if (!(o instanceof MutationStrategy)) {
            return false;
        } else {
            MutationStrategy that = (MutationStrategy) o;
            // Only inPlace, noTrivialVertices, newGraphName and edgeStrategy are compared.
            // Property IDs, the label mapping and the generation flags are ignored, so strategies
            // that differ only in those are equal.
            if (inPlace != that.inPlace) {
                return false;
            }
            if (noTrivialVertices != that.noTrivialVertices) {
                return false;
            }
            if (newGraphName != null ? !newGraphName.equals(that.newGraphName) : that.newGraphName != null) {
                return false;
            }
            return edgeStrategy != null ? edgeStrategy.equals(that.edgeStrategy) : that.edgeStrategy == null;

        }
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, which keeps the equals/hashCode contract. A field
        // added to one must be added to the other.
        return Objects.hash(inPlace, newGraphName, noTrivialVertices, edgeStrategy);
    }

    public boolean isNoTrivialVertices() {
        return noTrivialVertices;
    }

    @Override
    public String toString() {
        // The label mapping itself and both generation flags are not printed. Only the resolved
        // action is.
        return "MutationStrategy{" +
            "edgePropIds=" + edgePropIds +
            ", vertexPropIds=" + vertexPropIds +
            ", inPlace=" + inPlace +
            ", newGraphName='" + newGraphName + '\'' +
            ", noTrivialVertices=" + noTrivialVertices +
            ", edgeStrategy=" + edgeStrategy +
            ", edgeLabelMappingAction=" + edgeLabelMappingAction +
            '}';
    }

    public EdgeStrategy getEdgeStrategy() {
        return edgeStrategy;
    }
    
}
