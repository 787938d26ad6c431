package oracle.pgx.config;

import static oracle.pgx.common.util.ErrorMessages.getMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import oracle.pgx.common.types.EntityType;
import oracle.pgx.common.types.IdStrategy;
import oracle.pgx.common.types.IdType;
import oracle.pgx.common.types.PropertyType;
import oracle.pgx.common.util.StringUtils;
import oracle.pgx.config.internal.ConfigUtils;
import oracle.pgx.config.internal.ConvertibleToGraphConfigBuilder;

/**
 * Configuration for a graph that follows one of the supported {@link Format formats}.
 * <p>
 * Use {@link GraphConfigBuilder a builder} to generate instances of {@link GraphConfig} subtypes.
 */
public abstract class GraphConfig extends AbstractConfig implements CommonLoadableConfig<Format>,
        ConvertibleToGraphConfigBuilder {

    /**
     * Each static helper only asks the format, so a null format throws NullPointerException.
     */
    public static boolean isFileFormat(Format format) {
        return format.isFileFormat();
    }

    public static boolean hasVerticesAndEdgesSeparatedFileFormat(Format format) {
        return format.hasVerticesAndEdgesSeparatedFileFormat();
    }

    /**
     * Single-file is just the negation of having separate vertex and edge files; it does not check
     * isFileFormat, so any format without separate files reports true here.
     */
    public static boolean isSingleFileFormat(Format format) {
        return !hasVerticesAndEdgesSeparatedFileFormat(format);
    }

    public static boolean isMultipleFileFormat(Format format) {
        return hasVerticesAndEdgesSeparatedFileFormat(format);
    }

    public static boolean supportsEdgeLabel(Format format) {
        return format.supportsEdgeLabel();
    }

    public static boolean supportsVertexLabels(Format format) {
        return format.supportsVertexLabels();
    }

    public static boolean supportsVectorProperties(Format format) {
        return format.supportsVectorProperties();
    }

    public static boolean supportsPropertyColumn(Format format) {
        return format.supportsPropertyColumn();
    }

    /**
     * A configuration field.
     */
    public abstract GraphOptimizedFor getOptimizedFor();

    /**
     * A configuration field.
     */
    public abstract PartitionWhileLoading getPartitionWhileLoading();

    /**
     * A configuration field.
     */
    public abstract List<GraphPropertyConfig> getVertexProps();

    /**
     * A configuration field.
     */
    public abstract List<GraphPropertyConfig> getEdgeProps();

    /**
     * A configuration field.
     * <p>
     * Use {@link #getValidatedVertexIdStrategy} instead.
     */
    protected abstract IdStrategy getVertexIdStrategy();

    /**
     * Retrieves the vertex id strategy that was chosen by the user.
     * In detail, the result is based on {@link #getVertexIdStrategy} and {@link #getLoadingOptions}:
     * <ul>
     * <li>If vertex key loading is disabled using {@link GraphLoadingConfig#createVertexIdIndex} and
     * {@link GraphLoadingConfig#createVertexIdMapping}, then the strategy must be
     * {@link IdStrategy#UNSTABLE_GENERATED_IDS} or {@code null}. Otherwise an exception is thrown.</li>
     * <li>If vertex key loading IS enabled, then the strategy must be
     * {@link IdStrategy#KEYS_AS_IDS} or {@code null}. Otherwise an exception is thrown.</li>
     * <li>If no strategy was set, {@link IdStrategy#KEYS_AS_IDS} is returned when vertex keys are loaded
     * and {@link IdStrategy#UNSTABLE_GENERATED_IDS} otherwise.</li>
     * </ul>
     *
     * @return the chosen vertex id strategy
     */
    public IdStrategy getValidatedVertexIdStrategy() {
        // The result depends on the loading options as well as the stored strategy, so toggling
        // the id index or id mapping flags can turn a valid strategy into one that throws.
        boolean loadingKeys = isLoadVertexKeys();
        IdStrategy idStrategy = getVertexIdStrategy();
        return getValidatedIdStrategy(EntityType.VERTEX, loadingKeys, idStrategy);
    }

    /**
     * A configuration field.
     * <p>
     * Use {@link #getValidatedVertexIdType} instead.
     */
    public abstract IdType getVertexIdType();

    /**
     * Retrieves the vertex id type that was chosen by the user.
     * In detail, the result is based on {@link #getVertexIdType}:
     * <ul>
     * <li>If no explicit choice was made, {@link IdType#INTEGER} is returned.</li>
     * <li>Otherwise, the chosen id type is returned.</li>
     * </ul>
     *
     * @return the chosen vertex id type
     */
    public IdType getValidatedVertexIdType() {
        IdType idType = getVertexIdType();
        return idType == null ? IdType.INTEGER : idType;
    }

    /**
     * A configuration field.
     */
    public abstract GraphLoadingConfig getLoadingOptions();
    
    /**
     * A configuration field.
     */
    public abstract Double getArrayCompactionThreshold();

    /**
     * A configuration field.
     * <p>
     * Use {@link #getValidatedEdgeIdStrategy} instead.
     */
    protected abstract IdStrategy getEdgeIdStrategy();

    /**
     * Retrieves the edge id strategy that was chosen by the user.
     * In detail, the result is based on {@link #getEdgeIdStrategy} and {@link #getLoadingOptions}:
     * <ul>
     * <li>If edge key loading is disabled using {@link GraphLoadingConfig#createEdgeIdIndex}
     * and {@link GraphLoadingConfig#createEdgeIdMapping}, then the strategy must be
     * {@link IdStrategy#UNSTABLE_GENERATED_IDS} or {@code null}. Otherwise an exception is thrown.</li>
     * <li>If edge key loading IS enabled, then the strategy must be
     * {@link IdStrategy#KEYS_AS_IDS} or {@code null}. Otherwise an exception is thrown.</li>
     * <li>If no strategy was set, {@link IdStrategy#KEYS_AS_IDS} is returned when edge keys are loaded
     * and {@link IdStrategy#UNSTABLE_GENERATED_IDS} otherwise.</li>
     * </ul>
     *
     * @return the chosen edge id strategy
     */
    public IdStrategy getValidatedEdgeIdStrategy() {
        boolean loadingKeys = isLoadEdgeKeys();
        IdStrategy idStrategy = getEdgeIdStrategy();
        return getValidatedIdStrategy(EntityType.EDGE, loadingKeys, idStrategy);
    }

    /**
     * This form always uses the messages without the provider wording.
     */
    protected IdStrategy getValidatedIdStrategy(EntityType entityType, boolean loadingKeys, IdStrategy idStrategy) {
        return getValidatedIdStrategy(entityType, false, loadingKeys, idStrategy);
    }

    /**
     * A null strategy is always resolved to a default, so a successful call never returns null.
     * Any non-null strategy that is neither rejected below comes back unchanged.
     */
    protected IdStrategy getValidatedIdStrategy(EntityType entityType, boolean byProvider, boolean loadingKeys,
            IdStrategy idStrategy) {
        // With no explicit choice the default follows key loading: KEYS_AS_IDS when vertex or edge
        // keys are kept, UNSTABLE_GENERATED_IDS otherwise.
        if (idStrategy == null) {
            if (loadingKeys) {
                return IdStrategy.KEYS_AS_IDS;
            } else {
                return IdStrategy.UNSTABLE_GENERATED_IDS;
            }
        }

        // Keys are kept, yet ids were asked to be generated; this combination is rejected.
        if (loadingKeys && idStrategy == IdStrategy.UNSTABLE_GENERATED_IDS) {
            if (!byProvider) {
                return throwConfigMismatchIdsAreNotGenerated(entityType, idStrategy);
            } else {
                return throwConfigMismatchIdsAreNotGeneratedByProvider(entityType, idStrategy);
            }
        }

        // Keys are not kept, yet keys were asked to serve as ids; this combination is rejected.
        if (!loadingKeys && idStrategy == IdStrategy.KEYS_AS_IDS) {
            if (!byProvider) {
                return throwConfigMismatchKeysAreNotKept(entityType, idStrategy);
            } else {
                return throwConfigMismatchKeysAreNotKeptByProvider(entityType, idStrategy);
            }
        }

        return idStrategy;
    }

    /**
     * Declared to return IdStrategy only so callers can write return on it; every path ends in a
     * throw.
     */
    private IdStrategy throwConfigMismatchKeysAreNotKept(EntityType entityType, IdStrategy idStrategy) {
        // The lower-case name of the strategy that would fit this setup goes into the message.
        String unstableGeneratedIds = IdStrategy.UNSTABLE_GENERATED_IDS.toString().toLowerCase();

        return throwIdsConfigMismatch(entityType,
            getMessage("CONFIG_MISMATCH_VERTEX_IDS", idStrategy, false, true, unstableGeneratedIds),
            getMessage("CONFIG_MISMATCH_EDGE_IDS", idStrategy, false, true, unstableGeneratedIds)
        );
    }

    /**
     * Same shape as the helper above, for the opposite mismatch; KEYS_AS_IDS is the strategy
     * suggested in the message.
     */
    private IdStrategy throwConfigMismatchIdsAreNotGenerated(EntityType entityType, IdStrategy idStrategy) {
        String keysAsIdsString = IdStrategy.KEYS_AS_IDS.toString().toLowerCase();

        return throwIdsConfigMismatch(entityType,
            getMessage("CONFIG_MISMATCH_VERTEX_IDS", idStrategy, true, false, keysAsIdsString),
            getMessage("CONFIG_MISMATCH_EDGE_IDS", idStrategy, true, false, keysAsIdsString)
        );
    }

    /**
     * Both messages are built by the caller, and only the one matching the entity type is thrown.
     */
    private IdStrategy throwIdsConfigMismatch(EntityType entityType, String vertexMessage, String edgeMessage) {
        String message;
        switch (entityType) {
        case VERTEX:
            message = vertexMessage;
            break;
        case EDGE:
            message = edgeMessage;
            break;
        default:
            // Entity types other than VERTEX and EDGE get their own error instead of a mismatch
            // message.
            throw new IllegalArgumentException(getMessage("UNSUPPORTED_ENTITY_TYPE", entityType));
        }

        throw new IllegalArgumentException(message);
    }

    private IdStrategy throwConfigMismatchKeysAreNotKeptByProvider(EntityType entityType, IdStrategy idStrategy) {
        String unstableGeneratedIds = IdStrategy.UNSTABLE_GENERATED_IDS.toString().toLowerCase();

        return throwIdsConfigMismatchInProvider(entityType, idStrategy,
            getMessage("CONFIG_MISMATCH_VERTEX_IDS_IN_SOME_PROVIDER", idStrategy, false, true, unstableGeneratedIds),
            getMessage("CONFIG_MISMATCH_EDGE_IDS_IN_SOME_PROVIDER", idStrategy, false, true, unstableGeneratedIds));
    }

    private IdStrategy throwConfigMismatchIdsAreNotGeneratedByProvider(EntityType entityType, IdStrategy idStrategy) {
        String keysAsIdsString = IdStrategy.KEYS_AS_IDS.toString().toLowerCase();

        return throwIdsConfigMismatchInProvider(entityType, idStrategy,
            getMessage("CONFIG_MISMATCH_VERTEX_IDS_IN_SOME_PROVIDER", idStrategy, true, false, keysAsIdsString),
            getMessage("CONFIG_MISMATCH_EDGE_IDS_IN_SOME_PROVIDER", idStrategy, true, false, keysAsIdsString));
    }

    private IdStrategy throwIdsConfigMismatchInProvider(EntityType entityType, IdStrategy idStrategy,
                                                        String vertexMessageKey, String edgeMessageKey) {
        String messageKey;
        // Entity types other than VERTEX and EDGE are rejected before any text is chosen.
        switch (entityType) {
            case VERTEX:
                messageKey = vertexMessageKey;
                break;
            case EDGE:
                messageKey = edgeMessageKey;
                break;
            default:
                throw new IllegalArgumentException(getMessage("UNSUPPORTED_ENTITY_TYPE", entityType));
        }

        throw new IllegalArgumentException(messageKey);
    }

    /**
     * A configuration field.
     * <p>
     * Use {@link #getValidatedEdgeIdType} instead.
     *
     * @return the edge id type
     */
    public IdType getEdgeIdType() {
        /* There currently is no option to choose here */
        return IdType.LONG;
    }

    /**
     * Retrieves the edge id type that was chosen by the user.
     * In detail, the result is based on {@link #getEdgeIdType}:
     * <ul>
     * <li>If no explicit choice was made, {@link IdType#LONG} is returned.</li>
     * <li>Otherwise, the chosen id type is returned.</li>
     * </ul>
     *
     * @return the chosen edge id type
     */
    public IdType getValidatedEdgeIdType() {
        // The null branch only matters for a subclass that overrides getEdgeIdType, since this
        // class always returns LONG.
        IdType idType = getEdgeIdType();
        return idType == null ? IdType.LONG : idType;
    }

    /**
     * Return true if <code>this</code> is a file format.
     *
     * @return true if <code>this</code> is a file format
     */
    public boolean isFileFormat() {
        return isFileFormat(getFormat());
    }

    /**
     * Return true if <code>this</code> is a file format that has separate files for vertices and edges.
     *
     * @return true if <code>this</code> is a file format that has separate files for vertices and edges
     */
    public boolean hasVerticesAndEdgesSeparatedFileFormat() {
        return hasVerticesAndEdgesSeparatedFileFormat(getFormat());
    }

    /**
     * Return true if <code>this</code> is a file format that has a single file with vertices and edges.
     *
     * @return true if <code>this</code> is a file format that has a single file with vertices and edges
     */
    public boolean isSingleFileFormat() {
        return !hasVerticesAndEdgesSeparatedFileFormat();
    }

    /**
     * Return true if <code>this</code> is a file format spread across multiple files.
     *
     * @return true if <code>this</code> is a file format spread across multiple files
     */
    public boolean isMultipleFileFormat() {
        return hasVerticesAndEdgesSeparatedFileFormat();
    }

    /**
     * Returns true if the file format supports parsing edge labels.
     * @return true if the file format supports parsing edge labels
     */
    public boolean supportsEdgeLabel() {
        return supportsEdgeLabel(getFormat());
    }

    /**
     * Returns true if the file format supports parsing vertex labels.
     * @return true if the file format supports parsing vertex labels
     */
    public boolean supportsVertexLabels() {
        return supportsVertexLabels(getFormat());
    }

    /**
     * Returns true if the file format supports parsing vector properties.
     * @return true if the file format supports parsing vector properties
     */
    public boolean supportsVectorProperties() {
        return supportsVectorProperties(getFormat());
    }

    /**
     * Returns true if the file format supports parsing of "property" column.
     * @return true if the file format supports parsing of "property" column
     */
    public boolean supportsPropertyColumn() {
        return supportsPropertyColumn(getFormat());
    }

    /**
     * Return the node (or vertex) key type.
     *
     * @return the node (or vertex) key type
     */
    public IdType getNodeKeyType() {
        // This is the raw field and may be null, unlike getValidatedVertexIdType, which falls back
        // to INTEGER.
        return getVertexIdType();
    }

    /**
     * Return the number of node (or vertex) properties.
     *
     * @return the number of node (or vertex) properties
     */
    public int numNodeProperties() {
        return getVertexProps().size();
    }

    /**
     * Return the number of edge properties.
     *
     * @return the number of edge properties
     */
    public int numEdgeProperties() {
        return getEdgeProps().size();
    }

    /**
     * Return the node (or vertex) property name of the specified property index.
     *
     * @param index the index, starting at 0
     * @return the node (or vertex) property name of the specified property index
     */
    public String getNodePropertyName(int index) {
        // The index is passed straight to List.get, so anything outside 0 to size minus one throws
        // IndexOutOfBoundsException.
        return getVertexProps().get(index).getName();
    }

    /**
     * Return the edge property name of the specified property index.
     *
     * @param index the index, starting at 0
     * @return  the edge property name of the specified property index
     */
    public String getEdgePropertyName(int index) {
        return getEdgeProps().get(index).getName();
    }

    /**
     * Return the node (or vertex) property type of the specified property index.
     *
     * @param index the index, starting at 0
     * @return the node (or vertex) property type of the specified property index
     */
    public PropertyType getNodePropertyType(int index) {
        return getVertexProps().get(index).getType();
    }

    /**
     * Return the edge property type of the specified property index.
     *
     * @param index the index, starting at 0
     * @return the edge property type of the specified property index
     */
    public PropertyType getEdgePropertyType(int index) {
        return getEdgeProps().get(index).getType();
    }

    /**
     * Return the dimension of the vector node (or vertex) property at the specified property index
     *
     * @param index the index, starting at 0
     * @return the dimension of the vector node (or vertex) property at the specified property index
     */
    public int getNodePropertyDimension(int index) {
        return getVertexProps().get(index).getDimension();
    }

    /**
     * Return the dimension of the vector edge property at the specified property index
     *
     * @param index the index, starting at 0
     * @return the dimension of the vector edge property at the specified property index
     */
    public int getEdgePropertyDimension(int index) {
        return getEdgeProps().get(index).getDimension();
    }

    /**
     * @param index the index, starting at 0
     * @return the default value (with the appropriate type) of the node (or vertex) property at the specified property
     * index
     */
    public Object getNodePropertyDefault(int index) {
        return getVertexProps().get(index).getParsedDefaultValue();
    }

    /**
     * @param index the index, starting at 0
     * @return the default value (with the appropriate type) of the edge property at the specified property index
     */
    public Object getEdgePropertyDefault(int index) {
        return getEdgeProps().get(index).getParsedDefaultValue();
    }

    /**
     * @return true if an edge id index or an edge id mapping is created
     */
    public boolean isLoadEdgeKeys() {
        // Either an edge id index or an edge id mapping is enough to count as loading edge keys.
        // Both flags are unboxed Booleans, so each must be non-null.
        return getLoadingOptions().isCreateEdgeIdIndex() || getLoadingOptions().isCreateEdgeIdMapping();
    }

    /**
     * @return true if a vertex id index or a vertex id mapping is created
     */
    public boolean isLoadVertexKeys() {
        // Either a vertex id index or a vertex id mapping is enough to count as loading vertex
        // keys.
        return getLoadingOptions().isCreateVertexIdIndex() || getLoadingOptions().isCreateVertexIdMapping();
    }

    /**
     * @return true if vertex labels are enabled
     */
    public boolean isVertexLabelsLoadingEnabled() {
        return getLoadingOptions().loadVertexLabels();
    }

    /**
     * @return true if edge labels are enabled
     */
    public boolean isEdgeLabelLoadingEnabled() {
        return getLoadingOptions().loadEdgeLabel();
    }

    /**
     * @return true if vertex loading is disabled
     */
    public boolean skipVertexLoading() {
        return getLoadingOptions().skipVertices();
    }

    /**
     * @return true if edge loading is disabled
     */
    public boolean skipEdgeLoading() {
        return getLoadingOptions().skipEdges();
    }

    /**
     * Validates if configuration should be accepted or if not.
     */
    @Override
    protected void validate() {
        // Objects.equals lets a null partition setting pass without error.
        if (Objects.equals(PartitionWhileLoading.BY_LABEL, getPartitionWhileLoading())) {
            Format format = getFormat();
            // When no format is set, the partitioning check is skipped rather than failing.
            if (format != null && !format.supportsPartitioningWhileLoading()) {
                throw new IllegalArgumentException(
                        getMessage("PARTITIONING_WHILE_LOADING_NOT_SUPPORTED_BY_FORMAT", format));
            }
        }

        // The array compaction threshold is checked before any id or property validation.
        validateUpdateOptimizedGraphParameters();

        // these getters throw if the id strategies or id types do not match the loading options
        getValidatedVertexIdStrategy();
        getValidatedEdgeIdStrategy();
        getValidatedVertexIdType();
        getValidatedEdgeIdType();

        // Vertex and edge properties are checked against the same format capabilities, namely
        // vector properties and the property column.
        validateProperties(getVertexProps());

        validateProperties(getEdgeProps());

        GraphLoadingConfig loadingConfig = getLoadingOptions();

        // Auto refresh fixes some loading fields, so they are checked as soon as it is enabled.
        if (loadingConfig.isAutoRefresh()) {
            validateAutoRefreshParameters(loadingConfig);
        }

        // Vertex labels are allowed when the format parses them directly or can take them from a
        // property value.
        if (loadingConfig.loadVertexLabels() && !supportsVertexLabels() &&
                !getFormat().supportsLoadingVertexLabelFromProperty()) {
            throw new IllegalArgumentException(getMessage("VERTEX_LABELS_NOT_SUPPORTED", getFormat()));
        }

        if (loadingConfig.loadEdgeLabel() && !supportsEdgeLabel()) {
            throw new IllegalArgumentException(getMessage("EDGE_LABEL_NOT_SUPPORTED", getFormat()));
        }

        if (loadingConfig.skipVertices() && !getFormat().supportsSkippingVertices()) {
            throw new IllegalArgumentException(getMessage("SKIPPING_VERTICES_NOT_SUPPORTED", getFormat()));
        }

        if (loadingConfig.skipEdges() && !getFormat().supportsSkippingEdges()) {
            throw new IllegalArgumentException(getMessage("SKIPPING_EDGES_NOT_SUPPORTED", getFormat()));
        }

        // Each skip may be supported on its own, yet skipping both would load nothing, so the pair
        // is always rejected.
        if (loadingConfig.skipVertices() && loadingConfig.skipEdges()) {
            throw new IllegalArgumentException(getMessage("CANNOT_SKIP_BOTH_EDGES_VERTICES"));
        }

        // An empty property name is treated the same as no setting.
        if (StringUtils.isNotEmpty(loadingConfig.getUseVertexPropertyValueAsLabel()) &&
                !getFormat().supportsLoadingVertexLabelFromProperty()) {
            throw new IllegalArgumentException(getMessage("FORMAT_DOES_NOT_SUPPORT_READING_VERTEX_PROPS_AS_LABELS"));
        }

        // Auto refresh is rejected when snapshots come from change sets, even if its own
        // parameters passed.
        if (loadingConfig.isAutoRefresh()) {
            if (SnapshotsSource.CHANGE_SET.equals(loadingConfig.getSnapshotsSource())) {
                throw new IllegalArgumentException(getMessage("CANNOT_AUTO_REFRESH_WITH_CHANGESETS"));
            }
        }
    }

    protected void validateUpdateOptimizedGraphParameters() {
        Double deltaArrayCompactionThreshold = getArrayCompactionThreshold();
        // The range is inclusive at both ends: 0 and 1 pass, 1.5 or -0.1 fail, and NaN fails both
        // comparisons. The Double is unboxed, so it must be non-null.
        if (deltaArrayCompactionThreshold >= 0 && deltaArrayCompactionThreshold <= 1) {
            return;
        }

        throw new IllegalArgumentException(getMessage("ARRAY_COMPACTION_THRESHOLD_OUT_OF_RANGE",
                deltaArrayCompactionThreshold));
    }

    private void validateProperties(List<GraphPropertyConfig> props) {
        ConfigUtils.validateProperties(props,
                supportsVectorProperties(),
                supportsPropertyColumn(),
                true,
                getFormat().toString());
    }

    protected void validateAutoRefreshParameters(GraphLoadingConfig loadingConfig) {
        // Under auto refresh, any update threshold other than -1 is rejected.
        if (loadingConfig.getUpdateThreshold() != -1) {
            throw new IllegalArgumentException(getMessage("CONFIG_FIELD_NOT_AVAILABLE",
                    GraphLoadingConfig.Field.UPDATE_THRESHOLD));
        }
        // Under auto refresh, any fetch interval other than -1 is rejected.
        if (loadingConfig.getFetchIntervalSec() != -1) {
            throw new IllegalArgumentException(getMessage("CONFIG_FIELD_NOT_AVAILABLE",
                    GraphLoadingConfig.Field.FETCH_INTERVAL_SEC));
        }
        // The update interval must be strictly positive; 0 is rejected along with negative values.
        if (loadingConfig.getUpdateIntervalSec() <= 0) {
            throw new IllegalArgumentException(getMessage("NEGATIVE_INTERVAL",
                    GraphLoadingConfig.Field.UPDATE_INTERVAL_SEC));
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class match: a subclass instance never equals an instance of its parent or of a
        // sibling class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GraphConfig that = (GraphConfig) o;
        if (!Objects.equals(getFormat(), that.getFormat())) {
            return false;
        }
        if (!Objects.equals(getPartitionWhileLoading(), that.getPartitionWhileLoading())) {
            return false;
        }
        // Validated values are compared, so a null strategy equals its resolved default. For
        // example, null with key loading on equals an explicit KEYS_AS_IDS. These calls throw for
        // mismatched configs, so equals can throw IllegalArgumentException.
        if (!Objects.equals(getValidatedVertexIdStrategy(), that.getValidatedVertexIdStrategy())) {
            return false;
        }
        if (!Objects.equals(getValidatedEdgeIdStrategy(), that.getValidatedEdgeIdStrategy())) {
            return false;
        }
        if (!Objects.equals(getValidatedVertexIdType(), that.getValidatedVertexIdType())) {
            return false;
        }
        if (!Objects.equals(getLoadingOptions(), that.getLoadingOptions())) {
            return false;
        }
        if (!Objects.equals(getVertexProps(), that.getVertexProps())) {
            return false;
        }
        if (!Objects.equals(getEdgeProps(), that.getEdgeProps())) {
            return false;
        }
        if (!Objects.equals(getAttributes(), that.getAttributes())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Parts are summed, so order does not matter and overflow simply wraps. The hash reads a
        // subset of what equals compares, so equal configs still hash the same.
        int code = getFormat() == null ? 0 : getFormat().hashCode();
        if (getPartitionWhileLoading() != null) {
            code += getPartitionWhileLoading().hashCode();
        }
        if (getValidatedVertexIdStrategy() != null) {
            code += getValidatedVertexIdStrategy().hashCode();
        }
        if (getValidatedEdgeIdStrategy() != null) {
            code += getValidatedEdgeIdStrategy().hashCode();
        }
        if (getValidatedVertexIdType() != null) {
            code += getValidatedVertexIdType().hashCode();
        }
        // Only these eight loading flags feed the hash. Each is a Boolean and must be non-null
        // here.
        code += getLoadingOptions().isCreateVertexIdIndex().hashCode();
        code += getLoadingOptions().isCreateVertexIdMapping().hashCode();
        code += getLoadingOptions().isCreateEdgeIdIndex().hashCode();
        code += getLoadingOptions().isCreateEdgeIdMapping().hashCode();
        code += getLoadingOptions().loadVertexLabels().hashCode();
        code += getLoadingOptions().loadEdgeLabel().hashCode();
        code += getLoadingOptions().skipVertices().hashCode();
        code += getLoadingOptions().skipEdges().hashCode();
        // Summing property hashes ignores their order, while equals compares the lists in order;
        // that is consistent, because equal lists give equal sums.
        for (GraphPropertyConfig prop : getVertexProps()) {
            code += prop.hashCode();
        }
        for (GraphPropertyConfig prop : getEdgeProps()) {
            code += prop.hashCode();
        }
        if (getAttributes() != null) {
            code += getAttributes().hashCode();
        }
        return code;
    }

    /**
     * Convenience method to retrieve the types of the vertex properties specified by this config.
     *
     * @return Name to vertex property type map
     */
    public Map<String, PropertyType> getVertexPropertyTypes() {
        return getPropertyTypes(getVertexProps());
    }

    /**
     * Convenience method to retrieve the types of the edge properties specified by this config.
     *
     * @return Name to edge property type map
     */
    public Map<String, PropertyType> getEdgePropertyTypes() {
        return getPropertyTypes(getEdgeProps());
    }

    /**
     * Retrieves the type of all properties specified by a set of GraphPropertyConfigs
     * @param graphPropertyConfigs the configs
     * @return Name to property type map
     */
    private Map<String, PropertyType> getPropertyTypes(Iterable<GraphPropertyConfig> graphPropertyConfigs) {
        // With duplicate property names the later config wins. A HashMap does not keep the list
        // order.
        Map<String, PropertyType> propertyTypeMap = new HashMap<>();
        graphPropertyConfigs.forEach(
                graphPropertyConfig -> propertyTypeMap.put(graphPropertyConfig.getName(),
                        graphPropertyConfig.getType()));
        return propertyTypeMap;
    }
}
