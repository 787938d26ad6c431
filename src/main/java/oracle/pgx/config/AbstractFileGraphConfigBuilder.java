package oracle.pgx.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.pgx.common.types.IdType;

/**
 * Base class for all FileGraphConfigBuilders
 *
 * @param <T> Type of concrete FileGraphConfigBuilder
 * @param <GC> Type of concrete FileGraphConfig
 */
public abstract class AbstractFileGraphConfigBuilder<T extends AbstractFileGraphConfigBuilder<T, GC>, GC extends AbstractFileGraphConfig>
    extends AbstractGraphConfigBuilder<T, GC> {
    /**
     * The constructor puts this exact list object into the values map, and the setters only change
     * it in place, so the map always sees the current URIs.
     */
    private final List<String> vertexUris = new ArrayList<>();
    private final List<String> edgeUris = new ArrayList<>();

    /**
     * Creates a new FileGraphConfigBuilder.
     */
    public AbstractFileGraphConfigBuilder() {
        // These lists are stored by reference, so later add or clear calls show up here without
        // another put.
        values.put(FileGraphConfig.Field.VERTEX_URIS.toKey(), vertexUris);
        values.put(FileGraphConfig.Field.EDGE_URIS.toKey(), edgeUris);

        // A new builder starts with INTEGER vertex ids until a caller sets another type.
        setVertexIdType(IdType.INTEGER);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T copyFrom(GC graphConfig) {
        // Base fields are copied first, then the file-specific ones.
        super.copyFrom(graphConfig);

        setSeparator(graphConfig.getSeparator());
        hasHeader(graphConfig.isHeader());
        detectGzip(graphConfig.isDetectGzip());
        // The URI setters clear before adding, so copying replaces any URIs already in this
        // builder rather than appending to them.
        setVertexUris(graphConfig.getVertexUris());
        setEdgeUris(graphConfig.getEdgeUris());
        setStoringOptions(graphConfig.getStoringOptions());

        setVertexIdColumn(graphConfig.getVertexIdColumn());
        setVertexLabelsColumn(graphConfig.getVertexLabelsColumn());
        setEdgeIdColumn(graphConfig.getEdgeIdColumn());
        setEdgeSourceColumn(graphConfig.getEdgeSourceColumn());
        setEdgeDestinationColumn(graphConfig.getEdgeDestinationColumn());
        setEdgeLabelColumn(graphConfig.getEdgeLabelColumn());
        return getThis();
    }

    /**
     * Sets the text format to use when loading a file.
     *
     * @param format The format to set.
     * @return This Builder.
     */
    public T setFormat(Format format) {
        // The format is stored as its string form, not as the enum value.
        values.put(FileGraphConfig.Field.FORMAT.toKey(), format.toString());
        return getThis();
    }

    /**
     * Sets the separator string which is used in {@code format}.
     *
     * @param separator The separator to set.
     * @return This Builder.
     */
    public T setSeparator(String separator) {
        values.put(FileGraphConfig.Field.SEPARATOR.toKey(), separator);
        return getThis();
    }

    /**
     * Sets the character used to delimit components in the vector properties.
     *
     * @param delimiter the delimiter
     * @return This builder.
     */
    public T setVectorComponentDelimiter(Character delimiter) {
        // A null delimiter is stored as given.
        values.put(FileGraphConfig.Field.VECTOR_COMPONENT_DELIMITER.toKey(), delimiter);
        return getThis();
    }

    /**
     * Sets whether the files have a header line.
     *
     * @param hasHeader Whether there is a header in the given files.
     * @return This Builder.
     */
    public T hasHeader(boolean hasHeader) {
        values.put(FileGraphConfig.Field.HEADER.toKey(), hasHeader);
        return getThis();
    }

    /**
     * Sets whether to check if any of the files is gzipped.
     *
     * @param detectGzip Whether to check if any of the files is gzipped.
     * @return This Builder.
     */

    public T detectGzip(boolean detectGzip) {
        values.put(FileGraphConfig.Field.DETECT_GZIP.toKey(), detectGzip);
        return getThis();
    }

    /**
     * Sets the URI where the vertices and edges of the graph are located, i.e. the file or directory containing the
     * vertices and edges.
     *
     * @param uri the URI to set
     * @return This Builder.
     */
    public T setUri(String uri) {
        // This goes through the vertex URI setter, so it replaces all vertex URIs with this one
        // and leaves the edge URIs unchanged.
        setUris(uri);
        return getThis();
    }

    /**
     * Adds an URI where the edges or vertices of the graph are located, i.e. the file or directory containing the
     * edges/vertices.
     *
     * @param uri the URI to add
     * @return This Builder.
     */
    public T addUri(String uri) {
        // This adds to the vertex URIs only; use addEdgeUri for edges.
        return addVertexUri(uri);
    }

    /**
     * Adds a URI where the vertices of the graph are located, i.e. the file or directory containing the vertices.
     *
     * @param uri the URI to add
     * @return This Builder.
     */
    public T addVertexUri(String uri) {
        // Duplicates are kept, and the order of adds is kept.
        vertexUris.add(uri);
        return getThis();
    }

    /**
     * Adds a URI where the edges of the graph are located, i.e. the file or directory containing the edges.
     *
     * @param uri the URI to add
     * @return This Builder.
     */
    public T addEdgeUri(String uri) {
        edgeUris.add(uri);
        return getThis();
    }

    /**
     * Sets the URIs where the vertices and edges of the graph are located, i.e. the files or directories containing
     * the vertices and edges.
     *
     * @param uris The URIs to set.
     * @return This Builder.
     */
    public T setUris(Iterable<String> uris) {
        // Only the vertex URIs are replaced; the edge URIs stay as they were.
        return setVertexUris(uris);
    }

    /**
     * Sets the URIs where the vertices and edges of the graph are located, i.e. the files or directories containing
     * the vertices and edges.
     *
     * @param uris The set of URIs to set.
     * @return This Builder.
     */
    public T setUris(String... uris) {
        return setVertexUris(uris);
    }

    /**
     * Sets the URIs where the vertices of the graph are located, i.e. the files or directories containing the vertices.
     *
     * @param uris The URIs to set.
     * @return This Builder.
     */
    public T setVertexUris(Iterable<String> uris) {
        // The list is cleared before iterating, so a null argument leaves it empty and then throws
        // NullPointerException. An empty iterable gives an empty list.
        vertexUris.clear();
        uris.forEach(vertexUris::add);
        return getThis();
    }

    /**
     * Sets the URIs where the vertices of the graph are located, i.e. the files or directories containing the vertices.
     *
     * @param uris The set of URIs to set.
     * @return This Builder.
     */
    public T setVertexUris(String... uris) {
        vertexUris.clear();
        // Arrays.stream throws NullPointerException on a null array after the clear, so the list
        // ends up empty. Duplicates and order are kept.
        Arrays.stream(uris).forEach(vertexUris::add);
        return getThis();
    }

    /**
     * Sets the URIs where the edges of the graph are located, i.e. the files or directories containing the edges.
     *
     * @param uris The URIs to set.
     * @return This Builder.
     */

    public T setEdgeUris(Iterable<String> uris) {
        // The same clear-then-add replacement as for vertex URIs: a null argument empties the list
        // before the exception is thrown.
        edgeUris.clear();
        uris.forEach(edgeUris::add);
        return getThis();
    }

    /**
     * Sets the URIs where the edges of the graph are located, i.e. the files or directories containing the edges.
     *
     * @param uris The set of URIs to set.
     * @return This Builder.
     */
    public T setEdgeUris(String... uris) {
        edgeUris.clear();
        Arrays.stream(uris).forEach(edgeUris::add);
        return getThis();
    }

    /**
     * Sets the config for storing options of this graph, e.g. base path.
     *
     * @param storingConfig The file graph store config.
     * @return This Builder.
     */
    public T setStoringOptions(FileGraphStoringConfig storingConfig) {
        values.put(FileGraphConfig.Field.STORING_OPTIONS.toKey(), storingConfig);
        return getThis();
    }

    /**
     * Sets the name of the vertex id column, i.e. the name of the CSV column containing the vertex id.
     *
     * @param column The name of the vertex id column as String, or the index as Integer.
     * @return This Builder.
     */
    public T setVertexIdColumn(Object column) {
        // The value is stored without a type check. A String is read as a column name and an
        // Integer as an index.
        values.put(FileGraphConfig.Field.VERTEX_ID_COLUMN.toKey(), column);
        return getThis();
    }

    /**
     * Sets the name or index of the vertex labels column, i.e. the name or index of the CSV column containing
     * the vertex labels.
     *
     * @param column The name of the vertex labels column as String, or the index as Integer.
     * @return This Builder.
     */
     public T setVertexLabelsColumn(Object column) {
        values.put(FileGraphConfig.Field.VERTEX_LABELS_COLUMN.toKey(), column);
        return getThis();
    }

    /**
     * Sets the name or index of the edge id column, i.e. the name or index of the CSV column containing
     * the edge id.
     *
     * @param column The name of the edge id column as String, or the index as Integer.
     * @return This Builder.
     */
    public T setEdgeIdColumn(Object column) {
        values.put(FileGraphConfig.Field.EDGE_ID_COLUMN.toKey(), column);
        return getThis();
    }

    /**
     * Sets the name or index of the edge source column, i.e. the name or index of the CSV column containing
     * the edge source.
     *
     * @param column The name of the edge source column as String, or the index as Integer.
     * @return This Builder.
     */
    public T setEdgeSourceColumn(Object column) {
        values.put(FileGraphConfig.Field.EDGE_SOURCE_COLUMN.toKey(), column);
        return getThis();
    }

    /**
     * Set the name or index of the edge destination column, i.e. the name or index of the CSV column containing
     * the edge destination.
     *
     * @param column The name of the edge destination column as String, or the index as Integer.
     * @return This Builder.
     */
    public T setEdgeDestinationColumn(Object column) {
        values.put(FileGraphConfig.Field.EDGE_DESTINATION_COLUMN.toKey(), column);
        return getThis();
    }

    /**
     * Set the name or index of the edge label column, i.e. the name or index of the CSV column containing
     * the edge label.
     *
     * @param column The name of the edge label column as String, or the index as Integer.
     * @return This Builder.
     */
    public T setEdgeLabelColumn(Object column) {
        values.put(FileGraphConfig.Field.EDGE_LABEL_COLUMN.toKey(), column);
        return getThis();
    }
}
