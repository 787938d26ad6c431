/*
 * Converts a paged graph representation of an EnhancedResultSet into a JSON-ready model: Vertex
 * and Edge lists, a result count, and owner and graph names. fromEnhancedResultSet, the
 * ResultGraphCreator entry point GvtFormatter calls, delegates to the static builder. That builder
 * pages the graph with start and size, maps each vertex and edge, and flattens their properties
 * through mapProperty into a name-to-value map. It leaves isLastResultSet and both id-column lists
 * null, so the NON_NULL rule drops them from the JSON. Equality treats the vertex and edge lists
 * as unordered multisets.
 */
package oracle.datastudio.graphviz.gvt.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableMultiset;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import oracle.datastudio.graphviz.ResultGraphCreator;
import oracle.pgx.graphviz.formatter.EnhancedResultSet;
import oracle.pgx.graphviz.formatter.Graph;
import oracle.pgx.graphviz.formatter.Property;

/**
 * Unknown JSON fields are skipped on reading and null fields are omitted on writing; numResults,
 * being a primitive, is always written.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ResultGraph implements ResultGraphCreator {

    /**
     * List of vertices part of this graph
     */
    @JsonProperty(value = "vertices")
    public List<Vertex> vertices;

    /**
     * List of edges part of this graph
     */
    @JsonProperty(value = "edges")
    public List<Edge> edges;

    /**
     * Number of total results
     */
    @JsonProperty(value = "numResults")
    public long numResults;

    @JsonProperty(value = "graphOwner")
    public String graphOwner;

    @JsonProperty(value = "graphName")
    public String graphName;

    /**
     * Boxed rather than primitive so it can be null and be left out of the JSON.
     */
    @Nullable
    @JsonProperty(value = "isLastResultSet")
    public Boolean isLastResultSet;

    @JsonProperty(value = "vertexIdColumnNames")
    public List<String> vertexIdColumnNames;

    @JsonProperty(value = "edgeIdColumnNames")
    public List<String> edgeIdColumnNames;

    /**
     * Leaves every field null; lets Jackson build instances when reading and serves as a stateless
     * creator for GvtFormatter.
     */
    public ResultGraph(){
    }

    private ResultGraph(@Nonnull List<Vertex> vertices, @Nonnull List<Edge> edges, long numResults, String graphOwner, String graphName, @Nullable Boolean isLastResultSet, @Nullable List<String> vertexIdColumnNames, @Nullable List<String> edgeIdColumnNames) {
        this.vertices = vertices;
        this.edges = edges;
        this.numResults = numResults;
        this.graphOwner = graphOwner;
        this.graphName = graphName;
        this.isLastResultSet = isLastResultSet;
        this.vertexIdColumnNames = vertexIdColumnNames;
        this.edgeIdColumnNames = edgeIdColumnNames;
    }

    /**
     * Ignores this instance's fields and returns a new graph, or null when the result set yields
     * no graph representation.
     */
    @Override
    @Nullable
    public ResultGraph fromEnhancedResultSet(@Nonnull EnhancedResultSet enhancedResultSet, int start, int size, String graphOwner, String graphName){
        return staticfromEnhancedResultSet(enhancedResultSet, start, size, graphOwner, graphName);
    }

    @Nullable
    public static ResultGraph staticfromEnhancedResultSet(@Nonnull EnhancedResultSet enhancedResultSet, int start, int size, String graphOwner, String graphName) {
        // start and size go straight to the result set, which decides which vertices and edges
        // fall in the page.
        Graph graph = enhancedResultSet.createGraphRepresentation(start, size);
        if (graph != null) {
            List<Vertex> vertices = graph.getVertices().stream()
                    .map(ResultGraph::mapVertex)
                    .collect(Collectors.toList());
            List<Edge> edges = graph.getEdges().stream()
                    .map(ResultGraph::mapEdge)
                    .collect(Collectors.toList());

            // numResults is read from the result set itself rather than counted from the mapped
            // lists.
            return new ResultGraph(vertices, edges, enhancedResultSet.getNumResults(), graphOwner, graphName, null, null, null);
        }
        return null;
    }

    /**
     * Copies id, endpoints and labels as given; only the properties are converted.
     */
    @Nonnull
    private static Edge mapEdge(@Nonnull oracle.pgx.graphviz.formatter.Edge edge) {
        return new Edge(edge.getId(), edge.getSourceId(), edge.getDestId(), mapProperty(edge.getProperties()), edge.getLabels());
    }

    @Nonnull
    private static Vertex mapVertex(@Nonnull oracle.pgx.graphviz.formatter.Vertex vertex) {
        return new Vertex(vertex.getId(), mapProperty(vertex.getProperties()), vertex.getLabels());
    }
    /**
     * Keeps null, Integer, Boolean, Long, Double and BigDecimal values as they are, so Jackson
     * writes them as JSON null, numbers or booleans. Any other type is stored as its
     * String.valueOf text, e.g. a Float 1.5f becomes "1.5" and a Short 7 becomes "7". A repeated
     * property name overwrites the earlier entry.
     */
    @Nonnull
    private static Map<String, Object> mapProperty(@Nonnull Collection<Property> propertyList) {

        Map<String, Object> mappedProperties = new HashMap<>();

        for ( Property property: propertyList) {

            String propertyName = property.getName();
            Object value = property.getValue();
            // A null value is kept under its name rather than skipped, so the key still appears in
            // the output.
            if(value == null){
                mappedProperties.put(propertyName, value);
                continue;
            }

            if(value instanceof Integer){
                mappedProperties.put(propertyName, (Integer) value);
                continue;
            }

            if(value instanceof Boolean){
                mappedProperties.put(propertyName, (Boolean) value);
                continue;
            }

            if(value instanceof Long){
                mappedProperties.put(propertyName, (Long) value);
                continue;
            }

            if(value instanceof Double){
                mappedProperties.put(propertyName, (Double) value);
                continue;
            }

            if(value instanceof BigDecimal){
                mappedProperties.put(propertyName, (BigDecimal) value);
                continue;
            }

            mappedProperties.put(propertyName, String.valueOf(value));
        }

        return mappedProperties;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ResultGraph that = (ResultGraph) o;
        // List order is ignored but duplicates count: [a, b] matches [b, a], while [a, a, b] does
        // not match [a, b]. Owner, graph name, the last-set flag and the id-column lists are not
        // compared.
        return ImmutableMultiset.copyOf(vertices).equals(ImmutableMultiset.copyOf(that.vertices))
                && ImmutableMultiset.copyOf(edges).equals(ImmutableMultiset.copyOf(that.edges))
                && numResults == that.numResults;
    }

    @Override
    public int hashCode() {
        // Hashes the same multisets and count that equals compares, so equal graphs hash alike
        // whatever their list order.
        return Objects.hash(ImmutableMultiset.copyOf(vertices), ImmutableMultiset.copyOf(edges), numResults);
    }

}
