package oracle.pgx.config;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import oracle.pgx.common.util.ErrorMessages;

/**
 * Option to control graph loading or creation.
 *
 */
public interface ReadGraphOption {

    /**
     * Graph creation option to configure the created graph to be optimized for updates by
     * switching to memory saving data structures.
     */
    OptimizedForOption OPTIMIZED_FOR_UPDATES = optimizeFor(GraphOptimizedFor.UPDATES);


    /**
     * Graph creation option to configure the created graph to be optimized for read-only.
     */
    OptimizedForOption OPTIMIZED_FOR_READ = optimizeFor(GraphOptimizedFor.READ);

    /**
     * Graph creation option to configure the created graph to be synchronizable.
     */
    SynchronizableOptionReadGraphOption SYNCHRONIZABLE = synchronizable();

    /**
     * Option used for {@link ReadGraphWithPropertiesConfig}. Specifies how to handle references to vertices that do not
     * exist. Trying to load such invalid reference may occur when the graph format allows for a vertex to be defined
     * not explicitly but implicitly by being referenced by an edge. In this case, the default behavior is to simply
     * ignore such edge.
     */
    OnMissingVertexOption ON_MISSING_VERTEX_IGNORE_EDGE = onMissingVertex(OnMissingVertex.IGNORE_EDGE);

    /**
     * Option used for {@link ReadGraphWithPropertiesConfig}. Specifies how to handle references to vertices that do not
     * exist. Trying to load such invalid reference may occur when the graph format allows for a vertex to be defined
     * not explicitly but implicitly by being referenced by an edge. In this case, the default behavior is to ignore
     * such edge and log a warning for each edge that is ignored.
     */
    OnMissingVertexOption ON_MISSING_VERTEX_IGNORE_EDGE_LOG = onMissingVertex(OnMissingVertex.IGNORE_EDGE_LOG);

    /**
     * Option used for {@link ReadGraphWithPropertiesConfig}. Specifies how to handle references to vertices that do not
     * exist. Trying to load such invalid reference may occur when the graph format allows for a vertex to be defined
     * not explicitly but implicitly by being referenced by an edge. In this case, the default behavior is to ignore
     * such edge and log a warning for the first edge that is ignored.
     */
    OnMissingVertexOption ON_MISSING_VERTEX_IGNORE_EDGE_LOG_ONCE =
            onMissingVertex(OnMissingVertex.IGNORE_EDGE_LOG_ONCE);

    /**
     * Specifies how to handle references to vertices that do not exist. Trying to load such invalid reference may occur
     * when the graph format allows for a vertex to be defined not explicitly but implicitly by being referenced by an
     * edge. In this case, the default behavior is to throw an error, and the graph creation will fail. By Constructing
     * {@link ReadGraphWithPropertiesConfig} with this option, it can be configured to ignore such edges.
     */
    OnMissingVertexOption ON_MISSING_VERTEX_ERROR = onMissingVertex(OnMissingVertex.ERROR);

    /**
     * Creates the {@link OptimizedForOption} to be used for graph creation.
     *
     * @param optimizedFor
     *            the mode to optimize for
     * @return the graph config option
     */
    static OptimizedForOption optimizeFor(GraphOptimizedFor optimizedFor) {
        // Each call makes a new option; equality is by mode, so two options made from the same
        // mode compare equal.
        return new OptimizedForOption(optimizedFor);
    }

    /**
     * Creates the {@link OnMissingVertexOption} for graph loading.
     *
     * <table border="1">
     * <caption>methodTable</caption>
     * <tr>
     * <th>{@link OnMissingVertex}</th>
     * <th>description</th>
     * </tr>
     * <tr>
     * <td>{@link OnMissingVertex#IGNORE_EDGE}</td>
     * <td>If an edge with a non-existing endpoint is encountered, the edge will be ignored.</td>
     * </tr>
     * <tr>
     * <td>{@link OnMissingVertex#IGNORE_EDGE_LOG}</td>
     * <td>If an edge with a non-existing endpoint is encountered, the edge will be ignored. Additionally, every ignored
     * edge will be logged.</td>
     * </tr>
     * <tr>
     * <td>{@link OnMissingVertex#IGNORE_EDGE_LOG_ONCE}</td>
     * <td>If an edge with a non-existing endpoint is encountered, the edge will be ignored. Additionally, the first
     * occurrence of an ignored edge will be logged.</td>
     * </tr>
     * <tr>
     * <td>{@link OnMissingVertex#ERROR}</td>
     * <td>If an edge with a non-existing endpoint is encountered, this will throw an error.</td>
     * </tr>
     * </table>
     *
     * @param onMissingVertex how to handle missing vertices when creating a graph
     * @return the missing vertex option
     */
    static OnMissingVertexOption onMissingVertex(OnMissingVertex onMissingVertex) {
        // The three CREATE_VERTEX values are rejected with UnsupportedOperationException. Any
        // other value, including null, is wrapped without further checks.
        if (onMissingVertex != OnMissingVertex.CREATE_VERTEX && onMissingVertex != OnMissingVertex.CREATE_VERTEX_LOG
                && onMissingVertex != OnMissingVertex.CREATE_VERTEX_LOG_ONCE) {
            return new OnMissingVertexOption(onMissingVertex);
        }
        throw new UnsupportedOperationException(
                ErrorMessages.getMessage("READ_GRAPH_OPTION_UNSUPPORTED", new Object[]{onMissingVertex}));
    }

    /**
     * Creates the {@link ParallelHintDegreeReadGraphOption} to be used for graph creation.
     *
     * @param parallelHintDegree the max number of threads to use during graph loading
     * @return the graph config option
     */
    static ParallelHintDegreeReadGraphOption withParallelHintDegree(int parallelHintDegree) {
        // The value is stored as given, with no range check, so zero or a negative count reaches
        // the builder unchanged.
        return new ParallelHintDegreeReadGraphOption(parallelHintDegree);
    }

    /**
     * Returns a {@link ReadGraphOption} that causes the graph to be synchronizable.
     *
     * @return a read graph option for synchronizable graphs
     */
    static SynchronizableOptionReadGraphOption synchronizable() {
        // All instances are equal and share one hash code, so any number of these counts as one in
        // validateUnique.
        return new SynchronizableOptionReadGraphOption();
    }

    /**
     * Returns a filter {@link ReadGraphOption} which defines the included properties contained in a graph
     * that will be read from the source graph.
     *
     * <p> The keys in the {@code propertyFilter} map define the types of vertices or edges
     * that will be read. The values in the map are sets of vertex or edge properties,
     * respectively, designating which properties will be read from the source.</p>
     *
     * @param propertyFilter
     *            Map of properties. Keys of top-level map reference vertex of edge types (unclassified vertices or edges
     *            must have key {@code _}), values define included vertex or edge properties for each type.
     * @return the read graph option with included properties
     */
    static PropertyLoadingOption includeProperties(Map<String, List<String>> propertyFilter) {
        // A null map is rejected here, before it could reach the option. An empty map is accepted.
        ErrorMessages.requireNonNull(propertyFilter, "the property map filter");
        return new PropertyLoadingOption(PropertyLoadingMode.INCLUDE_PROPERTIES, propertyFilter);
    }

    /**
     * Returns a filter {@link ReadGraphOption} which defines the excluded properties contained in a graph
     * that will be read from the source graph.
     *
     * <p> The keys in the {@code propertyFilter} map define the types of vertices or edges
     * that will be read. The values in the map are sets of vertex or edge properties,
     * respectively, designating which properties will be left out from being read from the source.</p>
     *
     * @param propertyFilter
     *            Map of properties. Keys of top-level map reference vertex of edge types (unclassified vertices or edges
     *            must have key {@code _}), values define excluded vertex or edge properties for each type.
     * @return the read graph option with excluded properties
     */
    static PropertyLoadingOption excludeProperties(Map<String, List<String>> propertyFilter) {
        // Same null rule as includeProperties; the mode alone decides whether the map's lists are
        // kept or left out.
        ErrorMessages.requireNonNull(propertyFilter, "the property map filter");
        return new PropertyLoadingOption(PropertyLoadingMode.EXCLUDE_PROPERTIES, propertyFilter);
    }

    /**
     * Returns a filter {@link ReadGraphOption} which defines that no properties will be read from the source graph.
     *
     * @return the read graph option with no property loading
     */
    static PropertyLoadingOption topologyOnly() {
        // Holds an empty map, so getPropertyMap returns an empty view, never null.
        return new PropertyLoadingOption(PropertyLoadingMode.TOPOLOGY_ONLY);
    }

    /**
     * Returns a filter {@link ReadGraphOption} which defines that all properties will be read from the source graph.
     *
     * @return the read graph option with all available properties
     */
    static PropertyLoadingOption allProperties() {
        // ALL_PROPERTIES with an empty map. Two such options from separate calls are equal.
        return new PropertyLoadingOption();
    }

    /**
     * Fails only when two or more options of the given class are not equal to each other.
     * distinct() folds equal ones, so passing SYNCHRONIZABLE twice, or two identical hint degrees,
     * is allowed. A null collection passes.
     */
    static <T extends ReadGraphOption> void validateUnique(Collection<ReadGraphOption> options, Class<T> clazz,
            String errorMessage) {
        if (options != null) {
            if (options.stream().filter(option -> clazz.isInstance(option)).distinct().count() > 1) {
                throw new IllegalArgumentException(errorMessage);
            }
        }
    }

    /**
     * Applying several options to one holder in order lets a later option of the same kind
     * overwrite an earlier one.
     */
    void apply(ReadGraphOptionDataBuilder holder);

    enum PropertyLoadingMode {
        /**
         * No property map is defined, all properties will be loaded.
         */
        ALL_PROPERTIES,

        /**
         * The property map contains for each keyword a collection of properties which should be included in the graph.
         */
        INCLUDE_PROPERTIES,

        /**
         * The property map contains for each keyword a collection of properties which should not be included in the
         * graph. All other properties will be loaded
         */
        EXCLUDE_PROPERTIES,

        /**
         * Only topological information is loaded, all properties will be skipped.
         */
        TOPOLOGY_ONLY,
    }

    class PropertyLoadingOption implements ReadGraphOption {
        private final PropertyLoadingMode propertyLoadingMode;
        private final Map<String, List<String>> propertyMap;

        public PropertyLoadingOption() {
            this(PropertyLoadingMode.ALL_PROPERTIES);
        }

        public PropertyLoadingOption(PropertyLoadingMode propertyLoadingMode) {
            this(propertyLoadingMode, Collections.emptyMap());
        }

        /**
         * Package-private: outside callers go through includeProperties or excludeProperties,
         * which reject a null map. The map is stored by reference, so later changes by the caller
         * show through.
         */
        PropertyLoadingOption(PropertyLoadingMode propertyLoadingMode, Map<String, List<String>> propertyMap) {
            this.propertyLoadingMode = propertyLoadingMode;
            this.propertyMap = propertyMap;
        }

        public PropertyLoadingMode getPropertyLoadingMode() {
            return propertyLoadingMode;
        }

        public Map<String, List<String>> getPropertyMap() {
            // Returns a read-only view over the stored map, not a copy. The null branch only
            // matters when the package-private constructor got null.
            return propertyMap != null ? Collections.unmodifiableMap(propertyMap) : null;
        }

        @Override
        public void apply(ReadGraphOptionDataBuilder holder) {
            holder.setPropertyLoadingOption(this);
        }

        @Override
        public int hashCode() {
            return Objects.hash(propertyLoadingMode, propertyMap);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // Uses getClass rather than instanceof, so an instance of a subclass never equals one
            // of this class.
            if (obj == null || obj.getClass() != getClass()) {
                return false;
            }
            PropertyLoadingOption that = (PropertyLoadingOption) obj;
            return this.propertyLoadingMode == that.propertyLoadingMode &&
                    Objects.equals(this.propertyMap, that.propertyMap);
        }
    }

    /**
     * Collects the effect of applied options. null, or false for synchronizable, means no option
     * of that kind was applied. The setters are private, yet the option classes nested in this
     * interface may call them, so apply is the only way to fill a holder from outside.
     */
    class ReadGraphOptionDataBuilder {
        private GraphOptimizedFor optimizedFor = null;
        private OnMissingVertex onMissingVertex = null;
        private boolean synchronizable = false;
        private Integer parallelHintDegree = null;
        private PropertyLoadingOption propertyLoadingOption = null;

        private void setOptimizedFor(GraphOptimizedFor optimizedFor) {
            this.optimizedFor = optimizedFor;
        }

        private void setOnMissingVertex(OnMissingVertex onMissingVertex) {
            this.onMissingVertex = onMissingVertex;
        }

        private void setSynchronizable(boolean synchronizable) {
            // The flag only ever goes from false to true; the argument does not affect the result.
            this.synchronizable = true;
        }

        private void setParallelHintDegree(int parallelHintDegree) {
            // Boxed into the Integer field, so any int, including 0, marks the hint as set, unlike
            // the initial null.
            this.parallelHintDegree = parallelHintDegree;
        }

        private void setPropertyLoadingOption(PropertyLoadingOption propertyLoadingOption) {
            this.propertyLoadingOption = propertyLoadingOption;
        }

        public GraphOptimizedFor getOptimizedFor() {
            return optimizedFor;
        }

        public OnMissingVertex getOnMissingVertex() {
            return onMissingVertex;
        }

        public boolean isSynchronizable() {
            return synchronizable;
        }

        public Integer getParallelHintDegree() {
            return parallelHintDegree;
        }

        public PropertyLoadingOption getPropertyLoadingOption() {
            return propertyLoadingOption;
        }
    }

    /**
     * Option to set which mode the graph is optimized for.
     */
    class OptimizedForOption implements ReadGraphOption {

        /**
         * May hold null when constructed directly with null; equals and hashCode still work since
         * both compare or hash the enum reference.
         */
        private GraphOptimizedFor optimizedFor;

        /**
         * Instantiates a new {@code OptimizedForOption}
         *
         * @param optimizedFor
         *            the {@link GraphOptimizedFor optimized mode}
         */
        public OptimizedForOption(GraphOptimizedFor optimizedFor) {
            this.optimizedFor = optimizedFor;
        }

        /**
         * Returns the current optimization mode.
         *
         * @return the {@link GraphOptimizedFor optimized mode}
         */
        public GraphOptimizedFor getOptimizedFor() {
            return optimizedFor;
        }

        /** {@inheritDoc} */
        @Override
        public void apply(ReadGraphOptionDataBuilder holder) {
            holder.setOptimizedFor(optimizedFor);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            OptimizedForOption that = (OptimizedForOption) o;
            return optimizedFor == that.optimizedFor;
        }

        @Override
        public int hashCode() {
            return Objects.hash(optimizedFor);
        }
    }

    /**
     * Option to set how references to missing vertices are handled.
     */
    class OnMissingVertexOption implements ReadGraphOption {
        /**
         * May hold null when constructed directly. Only onMissingVertex blocks the CREATE_VERTEX
         * values; this public constructor accepts every value.
         */
        private OnMissingVertex onMissingVertex;

        /**
         * Instantiates a new {@code OnMissingVertexOption}
         *
         * @param onMissingVertex
         *            how to handle missing vertices when creating/loading a graph
         */
        public OnMissingVertexOption(OnMissingVertex onMissingVertex) {
            this.onMissingVertex = onMissingVertex;
        }

        /**
         * Returns how to handle missing vertices when creating/loading a graph
         *
         * @return {@link OnMissingVertex Missing Vertex Policy}
         */
        public OnMissingVertex getOnMissingVertex() {
            return onMissingVertex;
        }

        /** {@inheritDoc} */
        @Override
        public void apply(ReadGraphOptionDataBuilder holder) {
            holder.setOnMissingVertex(onMissingVertex);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            OnMissingVertexOption that = (OnMissingVertexOption) o;
            return onMissingVertex == that.onMissingVertex;
        }

        @Override
        public int hashCode() {
            return Objects.hash(onMissingVertex);
        }
    }

    /**
     * define synchronizable option
     */
    class SynchronizableOptionReadGraphOption implements ReadGraphOption {

        @Override
        public void apply(ReadGraphOptionDataBuilder holder) {
            holder.setSynchronizable(true);
        }

        @Override
        public int hashCode() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            // Checks class only: there is no state to compare, so every instance of exactly this
            // class is equal.
            if (o == null) {
                return false;
            }
            return o.getClass() == this.getClass();
        }
    }

    /**
     * Graph create option used to specify the number of threads to be used for reading (if applicable).
     */
    class ParallelHintDegreeReadGraphOption implements ReadGraphOption {

        private int parallelHintDegree;

        /**
         * Constructor
         *
         * @param parallelHintDegree suggested number of threads for parallel reading
         */
        public ParallelHintDegreeReadGraphOption(int parallelHintDegree) {
            this.parallelHintDegree = parallelHintDegree;
        }

        /**
         * Gets the number of threads suggested for parallel reading.
         *
         * @return the suggested number of threads for reading
         */
        public int getParallelHintDegree() {
            return parallelHintDegree;
        }

        @Override
        public void apply(ReadGraphOptionDataBuilder holder) {
            holder.setParallelHintDegree(parallelHintDegree);
        }

        @Override
        public int hashCode() {
            // hashCode and equals depend on the degree only, so two options with the same degree
            // count as one in validateUnique.
            return Objects.hash(parallelHintDegree);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || obj.getClass() != getClass()) {
                return false;
            }
            ParallelHintDegreeReadGraphOption that = (ParallelHintDegreeReadGraphOption) obj;
            return this.parallelHintDegree == that.parallelHintDegree;
        }

    }

}
