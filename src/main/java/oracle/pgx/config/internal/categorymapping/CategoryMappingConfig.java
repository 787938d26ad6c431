/*
 * Bundles the category maps for vertex and edge properties. There is one shared CategoryMapSet
 * each for vertices and edges, and one CategoryMapSet per list position for vertex and edge types.
 * Beside them sit nested lists of ordered property names and original property indices. An
 * instance is either deserialized through the Jackson constructor, or starts empty and is filled
 * through the live collections the getters return. Equality compares all eight fields.
 */
package oracle.pgx.config.internal.categorymapping;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * A data holder class storing all categorical feature maps for vertex and edge property names of the training graphs and the shared ones.
 * In addition, it stores the ordered vertex and edge type property names and the original property indices.
 */
public class CategoryMappingConfig {
    /**
     * equals calls equals directly on these two and on every list field, so none of them may be
     * null when this object is compared.
     */
    private final CategoryMapSet sharedVertexCategoricalFeatureMaps;
    private final CategoryMapSet sharedEdgeCategoricalFeatureMaps;
    /**
     * The Jackson constructor stores these per-type lists as given, not copied, so the caller's
     * list and this config share changes.
     */
    private final List<CategoryMapSet> edgeTypeCategoricalFeatureMaps;
    private final List<CategoryMapSet> vertexTypeCategoricalFeatureMaps;

    /**
     * These are protected and non-final, so subclasses may replace them. On deserialization the
     * outer list is copied, but each inner list is still shared.
     */
    protected List<List<String>> orderedVertexTypePropertyNames;
    protected List<List<String>> orderedEdgeTypePropertyNames;
    /**
     * The index lists sit beside the ordered name lists, but nothing here checks that their shapes
     * match.
     */
    protected List<List<Integer>> originalVertexTypePropertyIndices;
    protected List<List<Integer>> originalEdgeTypePropertyIndices;

    /**
     * Jackson constructor for deserialization.
     */
    @JsonCreator
    public CategoryMappingConfig(
            @JsonProperty(required = true, value = "sharedVertexCategoricalFeatureMaps") final CategoryMapSet sharedVertexCategoricalFeatureMaps,
            @JsonProperty(required = true, value = "sharedEdgeCategoricalFeatureMaps") final CategoryMapSet sharedEdgeCategoricalFeatureMaps,
            @JsonProperty(required = true, value = "vertexTypeCategoricalFeatureMaps") final List<CategoryMapSet> vertexTypeCategoricalFeatureMaps,
            @JsonProperty(required = true, value = "edgeTypeCategoricalFeatureMaps") final List<CategoryMapSet> edgeTypeCategoricalFeatureMaps,
            @JsonProperty(required = true, value = "orderedVertexTypePropertyNames") final List<List<String>> orderedVertexTypePropertyNames,
            @JsonProperty(required = true, value = "orderedEdgeTypePropertyNames") final List<List<String>> orderedEdgeTypePropertyNames,
            @JsonProperty(required = true, value = "originalVertexTypePropertyIndices") final List<List<Integer>> originalVertexTypePropertyIndices,
            @JsonProperty(required = true, value = "originalEdgeTypePropertyIndices") final List<List<Integer>> originalEdgeTypePropertyIndices) {

        this.sharedVertexCategoricalFeatureMaps = sharedVertexCategoricalFeatureMaps;
        this.sharedEdgeCategoricalFeatureMaps = sharedEdgeCategoricalFeatureMaps;
        this.vertexTypeCategoricalFeatureMaps = vertexTypeCategoricalFeatureMaps;
        this.edgeTypeCategoricalFeatureMaps = edgeTypeCategoricalFeatureMaps;
        // Only the outer list is copied. Adding or removing whole entries in the argument no
        // longer affects this config, while edits inside an inner list still do.
        this.orderedVertexTypePropertyNames = new ArrayList<>(orderedVertexTypePropertyNames);
        this.orderedEdgeTypePropertyNames = new ArrayList<>(orderedEdgeTypePropertyNames);
        this.originalVertexTypePropertyIndices = new ArrayList<>(originalVertexTypePropertyIndices);
        this.originalEdgeTypePropertyIndices = new ArrayList<>(originalEdgeTypePropertyIndices);
    }

    /**
     * Everything starts empty, so the getters return mutable lists and sets to populate rather
     * than null.
     */
    public CategoryMappingConfig() {
        this.vertexTypeCategoricalFeatureMaps = new ArrayList<>();
        this.edgeTypeCategoricalFeatureMaps = new ArrayList<>();
        this.sharedEdgeCategoricalFeatureMaps = new CategoryMapSet();
        this.sharedVertexCategoricalFeatureMaps = new CategoryMapSet();
        this.orderedVertexTypePropertyNames = new ArrayList<>();
        this.orderedEdgeTypePropertyNames = new ArrayList<>();
        this.originalVertexTypePropertyIndices = new ArrayList<>();
        this.originalEdgeTypePropertyIndices = new ArrayList<>();
    }

    /**
     * The getters return the stored collections themselves, so callers change this config through
     * them.
     */
    public List<CategoryMapSet> getEdgeTypeCategoricalFeatureMaps() {
        return edgeTypeCategoricalFeatureMaps;
    }

    public List<CategoryMapSet> getVertexTypeCategoricalFeatureMaps() {
        return vertexTypeCategoricalFeatureMaps;
    }

    public List<List<String>> getOrderedVertexTypePropertyNames() {
        return orderedVertexTypePropertyNames;
    }

    public List<List<String>> getOrderedEdgeTypePropertyNames() {
        return orderedEdgeTypePropertyNames;
    }

    public List<List<Integer>> getOriginalVertexTypePropertyIndices() {
        return originalVertexTypePropertyIndices;
    }

    public List<List<Integer>> getOriginalEdgeTypePropertyIndices() {
        return originalEdgeTypePropertyIndices;
    }

    public CategoryMapSet getSharedEdgeCategoricalFeatureMaps() {
        return sharedEdgeCategoricalFeatureMaps;
    }

    public CategoryMapSet getSharedVertexCategoricalFeatureMaps() {
        return sharedVertexCategoricalFeatureMaps;
    }

    @JsonIgnore
    @Override
    public boolean equals(final Object o) {
        // Any object that is not a CategoryMappingConfig, including null, compares unequal.
        if (o instanceof CategoryMappingConfig) {
            final CategoryMappingConfig otherConfig = (CategoryMappingConfig) o;
            // Order matters for the list fields: the same entries in a different order make two
            // configs unequal.
            return this.sharedVertexCategoricalFeatureMaps.equals(otherConfig.getSharedVertexCategoricalFeatureMaps()) &&
                    this.sharedEdgeCategoricalFeatureMaps.equals(otherConfig.getSharedEdgeCategoricalFeatureMaps()) &&
                    this.vertexTypeCategoricalFeatureMaps.equals(otherConfig.getVertexTypeCategoricalFeatureMaps()) &&
                    this.edgeTypeCategoricalFeatureMaps.equals(otherConfig.getEdgeTypeCategoricalFeatureMaps()) &&
                    this.orderedVertexTypePropertyNames.equals(otherConfig.getOrderedVertexTypePropertyNames()) &&
                    this.orderedEdgeTypePropertyNames.equals(otherConfig.getOrderedEdgeTypePropertyNames()) &&
                    this.originalVertexTypePropertyIndices.equals(otherConfig.getOriginalVertexTypePropertyIndices()) &&
                    this.originalEdgeTypePropertyIndices.equals(otherConfig.getOriginalEdgeTypePropertyIndices());
        }
        return false;
    }
}
