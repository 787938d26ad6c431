package oracle.pgx.graphviz.driver;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Set;

/**
 * Generic (backend-independent) interface for representing GraphInformation.
 */
public interface GraphInformation {

    /**
     * Returns the schema this graph offering belongs to
     *
     * @return schema
     */
    @Nullable
    String getSchema();

    /**
     * Returns the name of this graph offering
     *
     * @return graph offering name
     */
    String getGraphName();

    /**
     * Lets callers skip label-based lookups on backends whose graphs have no labels.
     */
    boolean hasVertexLabels();

    boolean hasEdgeLabels();

    /**
     * Returns all properties of this graph.
     *
     * Depending on the backend, the properties might directly be used in queries (like TigerGraph).
     * If it is not supported, properties should be resolved via a particular label (like PGX).
     */
    @Nonnull
    Set<Property> getVertexProperties();

    @Nonnull
    Set<Property> getEdgeProperties();

    /**
     * Returns all edge labels available on this graph
     *
     * @return the edge labels
     */
    @Nonnull
    Set<String> getEdgeLabels();

    /**
     * Returns all vertex labels available on this graph
     *
     * @return the vertex labels
     */
    @Nonnull
    Set<String> getVertexLabels();

    /**
     * Returns the property names reachable through the given labels, for backends that resolve
     * properties per label.
     */
    @Nonnull
    Set<String> getVertexProperties(Set<String> vertexLabels);

    @Nonnull
    Set<String> getEdgeProperties(Set<String> edgeLabels);

    /**
     * By default a vertex may carry several labels, but an edge only one.
     */
    default boolean supportsMultipleVertexLabels() {
        return true;
    }

    default boolean supportsMultipleEdgeLabels() {
        return false;
    }

    /**
     * No-op by default. Implementations that do not override it silently ignore added properties.
     */
    default void addEdgeProperties(@Nonnull String property) {
    }

    default void addVertexProperties(@Nonnull String property) {
    }


}
