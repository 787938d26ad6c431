package oracle.pgx.common.mutations;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import oracle.pgx.common.PgxId;

/**
 * Defines the strategy for partitioning vertices and edges into tables.
 * It separates properties specific strategies into one comprehensible object.
 */
public class PartitionizingStrategy extends MutationStrategy {
    /**
     * Specifies vertex labels and corresponding table names
     */
    private final Map<Set<String>, String> vertexLabelsToTableNameMap;

    /**
     * Specifies edge label and corresponding table name
     */
    private final Map<String, String> edgeLabelToTableNameMap;

    /**
     * Vertex properties that should NOT be saved if value matches default value
     */
    private final Map<PgxId, Object> vertexPropsToDropIfDefault;

    /**
     * Edge properties that should NOT be saved if value matches default value
     */
    private final Map<PgxId, Object> edgePropsToDropIfDefault;

    /**
     * Name of the ("dirty") default table for vertices that do not belong to any partition
     */
    private final String defaultVertexTableName;

    /**
     * Name of the ("dirty") default table for edges that do not belong to any partition
     */
    private final String defaultEdgeTableName;

    /**
     * If true the edges in the mutated graphs will have the same {@link
     * oracle.pgx.common.types.EdgeKey} as in the original graph.
     */
    private final boolean preserveEdgeKeys;

    /**
     * Empty vertex labels to table mapping - indicates auto labels-based partitioning
     */
    public static final Map<Set<String>, String> VERTEX_LABELS_TO_TABLE_AUTO = Collections.emptyMap();

    /**
     * Empty edge labels to table mapping - indicates auto labels-based partitioning
     */
    public static final Map<String, String> EDGE_LABEL_TO_TABLE_AUTO = Collections.emptyMap();

    /**
     * Null table name - indicates default label-based naming of the table
     */
    public static final String DEFAULT_TABLE_NAME_AUTO_LABEL_BASED = null;

    /**
     * Empty property-default value map - indicates no properties to drop
     */
    private static final Map<PgxId, Object> DO_NOT_DROP_PROPERTIES = Collections.emptyMap();

    /**
     * Create default strategy from the graph name
     *
     * @param newGraphName The graph name
     * @return resulting strategy
     */
    public static PartitionizingStrategy createDefaultStrategy(String newGraphName) {
        // Empty maps request automatic label-based partitioning, and null table names request
        // label-based default naming. Both drop maps share one immutable empty map, so nothing is
        // dropped for matching its default value.
        return new PartitionizingStrategy(newGraphName, VERTEX_LABELS_TO_TABLE_AUTO, EDGE_LABEL_TO_TABLE_AUTO,
                DO_NOT_DROP_PROPERTIES, DO_NOT_DROP_PROPERTIES, DEFAULT_TABLE_NAME_AUTO_LABEL_BASED,
                DEFAULT_TABLE_NAME_AUTO_LABEL_BASED);
    }

    /**
     * Constructs partitionizing strategy which removes all desired properties, see {@link #PartitionizingStrategy(
     * String, Collection, Collection, Map, Map, Map, Map, String, String)}
     *
     * @param newGraphName             The name of the graph to be created
     * @param vertexLabelsToTableNameMap Describes the vertex partitions
     * @param edgeLabelToTableNameMap  Describes the edge partitions
     * @param vertexPropsToDropIfDefault
     *                                 Vertex properties to drop if value matches default
     * @param edgePropsToDropIfDefault Edge properties to drop if value matches default
     * @param defaultVertexTableName   Name of the default vertex table which will contain vertices that match to no partition
     * @param defaultEdgeTableName     Name of the default edge table which will contain edges that match to no partition
     */
    public PartitionizingStrategy(
            String newGraphName,
            Map<Set<String>, String> vertexLabelsToTableNameMap,
            Map<String, String> edgeLabelToTableNameMap,
            Map<PgxId, Object> vertexPropsToDropIfDefault,
            Map<PgxId, Object> edgePropsToDropIfDefault,
            String defaultVertexTableName,
            String defaultEdgeTableName
    ) {
        // Passes null property ID collections, so isRemovingProperties returns false for
        // strategies built here. An empty collection would instead count as removing properties.
        this(newGraphName, null, null,
                vertexLabelsToTableNameMap, edgeLabelToTableNameMap,
                vertexPropsToDropIfDefault, edgePropsToDropIfDefault,
                defaultVertexTableName, defaultEdgeTableName);
    }

    /**
     * Constructs partitionizing strategy
     * NOTE: One may not specify table name as {@code null} in the map as this would be misinterpreted as 'default table name'
     *
     * @param newGraphName             The name of the graph to be created
     * @param vertexPropIds            {@link PgxId}s of vertex properties kept after partition (pass empty collection to drop all properties)
     * @param edgePropIds              {@link PgxId}s of edge properties kept after partition (pass empty collection to drop all properties)
     * @param vertexLabelsToTableNameMap Describes the vertex partitions
     * @param edgeLabelToTableNameMap  Describes the edge partitions
     * @param vertexPropsToDropIfDefault
     *                                 Vertex properties to drop if value matches default
     * @param edgePropsToDropIfDefault Edge properties to drop if value matches default
     * @param defaultVertexTableName   Name of the default vertex table which will contain vertices that match to no partition
     * @param defaultEdgeTableName     Name of the default edge table which will contain edges that match to no partition
     */
    public PartitionizingStrategy(
            String newGraphName,
            Collection<PgxId> vertexPropIds,
            Collection<PgxId> edgePropIds,
            Map<Set<String>, String> vertexLabelsToTableNameMap,
            Map<String, String> edgeLabelToTableNameMap,
            Map<PgxId, Object> vertexPropsToDropIfDefault,
            Map<PgxId, Object> edgePropsToDropIfDefault,
            String defaultVertexTableName,
            String defaultEdgeTableName
    ) {
        // Label histogram, degree caches and edge-key preservation all default to true here. The
        // shorter MutationStrategy constructors default the two generation flags to false instead.
        this(newGraphName, vertexPropIds, edgePropIds,
                vertexLabelsToTableNameMap, edgeLabelToTableNameMap,
                vertexPropsToDropIfDefault, edgePropsToDropIfDefault,
                defaultVertexTableName, defaultEdgeTableName,
                true, true, true);
    }

    /**
     * Constructs partitionizing strategy
     * NOTE: One may not specify table name as {@code null} in the map as this would be misinterpreted as 'default table name'
     *
     * @param newGraphName             The name of the graph to be created
     * @param vertexPropIds            {@link PgxId}s of vertex properties kept after partition (pass empty collection to drop all properties)
     * @param edgePropIds              {@link PgxId}s of edge properties kept after partition (pass empty collection to drop all properties)
     * @param vertexLabelsToTableNameMap Describes the vertex partitions
     * @param edgeLabelToTableNameMap  Describes the edge partitions
     * @param vertexPropsToDropIfDefault
     *                                 Vertex properties to drop if value matches default
     * @param edgePropsToDropIfDefault Edge properties to drop if value matches default
     * @param defaultVertexTableName   Name of the default vertex table which will contain vertices that match to no partition
     * @param defaultEdgeTableName     Name of the default edge table which will contain edges that match to no partition
     * @param generateLabelHistogram   Set to {@code true} if the label histogram generation is needed
     * @param generateDegreeCaches     Set to {@code true} if the degree caches generation is needed
     * @param preserveEdgeKeys         {@code true} to preserve edge keys, {@code false} to not
     */
    public PartitionizingStrategy(
            String newGraphName,
            Collection<PgxId> vertexPropIds,
            Collection<PgxId> edgePropIds,
            Map<Set<String>, String> vertexLabelsToTableNameMap,
            Map<String, String> edgeLabelToTableNameMap,
            Map<PgxId, Object> vertexPropsToDropIfDefault,
            Map<PgxId, Object> edgePropsToDropIfDefault,
            String defaultVertexTableName,
            String defaultEdgeTableName,
            boolean generateLabelHistogram,
            boolean generateDegreeCaches,
            boolean preserveEdgeKeys
    ) {
        // Partitioning is never in place and never removes trivial vertices. The edge strategy is
        // null, so isNoMultiEdges and isNoSelfEdges throw NullPointerException on this class. The
        // null label mapping resolves to REMOVE, so isEdgeLabelRemoved returns true.
        super(vertexPropIds, edgePropIds, false, newGraphName, false, null, null,
                generateLabelHistogram, generateDegreeCaches);
        // Maps are kept by reference. The AUTO constants and the drop-map default are immutable
        // empty maps, so entries cannot be added to them later. equals and hashCode are inherited,
        // so two partitioning strategies with the same graph name compare equal whatever their
        // table maps.
        this.vertexLabelsToTableNameMap = vertexLabelsToTableNameMap;
        this.edgeLabelToTableNameMap = edgeLabelToTableNameMap;

        this.vertexPropsToDropIfDefault = vertexPropsToDropIfDefault;
        this.edgePropsToDropIfDefault = edgePropsToDropIfDefault;

        this.defaultVertexTableName = defaultVertexTableName;
        this.defaultEdgeTableName = defaultEdgeTableName;

        // Edge-key preservation is held only here, because the base class gets no edge strategy to
        // carry it.
        this.preserveEdgeKeys = preserveEdgeKeys;
    }

    @Override
    public String toString() {
        // The text starts with the base class name. getEdgeLabelMappingAction is recomputed here
        // but matches the stored action, because edgeLabelMapping is final. Degree cache
        // generation is not printed.
        return "MutationStrategy{" +
                "edgePropIds=" + getEdgePropIds() +
                ", vertexPropIds=" + getVertexPropIds() +
                ", inPlace=" + isInPlace() +
                ", newGraphName='" + getNewGraphName() + '\'' +
                ", noTrivialVertices=" + isNoTrivialVertices() +
                ", edgeStrategy=" + getEdgeStrategy() +
                ", edgeLabelMappingAction=" + getEdgeLabelMappingAction() +
                ", vertexLabelsToTableNameMap=" + vertexLabelsToTableNameMap +
                ", edgeLabelToTableNameMap=" + edgeLabelToTableNameMap +
                ", vertexPropsToDropIfDefault=" + vertexPropsToDropIfDefault +
                ", edgePropsToDropIfDefault=" + edgePropsToDropIfDefault +
                ", defaultVertexTableName=" + defaultVertexTableName +
                ", defaultEdgeTableName=" + defaultEdgeTableName +
                ", preserveEdgeKeys=" + preserveEdgeKeys +
                ", generateLabelHistogram=" + isGenerateLabelHistogram() +
                '}';
    }

    public Map<Set<String>, String> getVertexLabelsToTableNameMap() {
        return vertexLabelsToTableNameMap;
    }

    public Map<String, String> getEdgeLabelToTableNameMap() {
        return edgeLabelToTableNameMap;
    }

    public Map<PgxId, Object> getVertexPropsToDropIfDefault() {
        return vertexPropsToDropIfDefault;
    }

    public Map<PgxId, Object> getEdgePropsToDropIfDefault() {
        return edgePropsToDropIfDefault;
    }

    public String getDefaultVertexTableName() {
        return defaultVertexTableName;
    }

    public boolean isPreserveEdgeKeys() {
        // Defaults to true unless the full constructor is used.
        return preserveEdgeKeys;
    }

    public String getDefaultEdgeTableName() {
        return defaultEdgeTableName;
    }
}
