package oracle.pgx.loaders.location;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.Format;

/**
 * Graph location where a graph should be loaded from a file.
 */
public final class FileGraphLocation extends GraphLocation {

    private final List<String> vertexFilePaths;
    private final List<String> edgeFilePaths;
    private final Map<String, String> attributes;

    /**
     * Constructor without attributes.
     *
     * @param vertexFilePaths            A list of vertex file paths
     * @param edgeFilePaths              An optional list of edge file paths, only used for file format that has a
     *                                   separated vertex and edge file, null otherwise
     * @param format                     The {@link Format}
     */
    public FileGraphLocation(List<String> vertexFilePaths, @Nullable List<String> edgeFilePaths,
                    @Nullable Format format) {
        // Null attributes become an empty map in the main constructor.
        this(vertexFilePaths, edgeFilePaths, format, null);
    }

    /**
     * Alternative constructor for providing a single vertex and edge file path.
     *
     * @param vertexFilePath        The vertex file path
     * @param edgeFilePath          The edge file path
     * @param format                The {@link Format}
     */
    public FileGraphLocation(String vertexFilePath, String edgeFilePath, @Nullable Format format) {
        // A non-null edge list is always passed here. The format must therefore have separate
        // vertex and edge files when assertions are on. A null path still yields a one-element
        // list holding null.
        this(Collections.singletonList(vertexFilePath), Collections.singletonList(edgeFilePath), format);
    }

    /**
     * Constructor for graphs loaded from file.
     *
     * @param vertexFilePaths            A list of vertex file paths
     * @param edgeFilePaths              An optional list of edge file paths, only used for file format that has a
     *                                   separated vertex and edge file, null otherwise
     * @param format                     Format of this location
     * @param attributes                 Additional attributes (specific to the particular graph loader)
     */
    @JsonCreator
    public FileGraphLocation(@JsonProperty("vertexFilePaths") @Nonnull List<String> vertexFilePaths,
                    @JsonProperty("edgeFilePaths") @Nullable List<String> edgeFilePaths,
                    @JsonProperty("format") @Nullable Format format,
                    @JsonProperty("attributes") @Nullable Map<String, String> attributes) {
        super(GraphLocationType.FILE_GRAPH_LOCATION, format);
        // Only file formats are allowed, checked when assertions are enabled; a null format
        // passes.
        assert (format == null || format.isFileFormat());
        // Unlike the asserts, this null check always runs.
        ErrorMessages.requireNonNull(vertexFilePaths, "vertexFilePaths");
        this.vertexFilePaths = vertexFilePaths;
        // Edge files are only meaningful for formats that keep vertices and edges in separate
        // files.
        if (edgeFilePaths != null) {
            assert (format == null || format.hasVerticesAndEdgesSeparatedFileFormat());
            this.edgeFilePaths = edgeFilePaths;
        } else {
            // An empty list, not null, so getFilePaths and equals can use it without checks.
            this.edgeFilePaths = Collections.emptyList();
        }
        this.attributes = attributes == null ? Collections.emptyMap() : attributes;
    }

    /**
     * Alternative constructor as a shortcut.
     *
     * @param filePaths                  A list of vertex file paths
     * @param format                     Format of this location
     */
    public FileGraphLocation(List<String> filePaths, @Nullable Format format) {
        // Vertex files only; the edge list ends up empty.
        this(filePaths, null, format, null);
    }

    /**
     * Alternative constructor as shortcut.
     *
     * @param path                       The path to a file
     * @param format                     Format of this location
     */
    public FileGraphLocation(String path, @Nullable Format format) {
        this(Collections.singletonList(path), format);
    }

    /**
     * @return The list of file paths that contain the vertices
     */
    public List<String> getVertexFilePaths() {
        return vertexFilePaths;
    }

    /**
     * @return The list of file paths that contain the edges
     */
    public List<String> getEdgeFilePaths() {
        return edgeFilePaths;
    }

    /**
     * @return Optional attributes for the provider
     */
    public Map<String, String> getAttributes() {
        return this.attributes;
    }

    @Override
    public boolean isFileLocation() {
        return true;
    }

    /**
     * @return The vertex file paths followed by the edge file paths
     */
    @Override
    public List<String> getFilePaths() {
        // Example: two vertex files and one edge file give a list of three paths, vertices first.
        // A new list is built on each call.
        List<String> result = new ArrayList<>(vertexFilePaths.size() + edgeFilePaths.size());
        result.addAll(vertexFilePaths);
        result.addAll(edgeFilePaths);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        FileGraphLocation that = (FileGraphLocation) o;
        // List equality is order-sensitive, so the same files in another order are not equal.
        return Objects.equals(vertexFilePaths, that.vertexFilePaths)
                        && Objects.equals(edgeFilePaths, that.edgeFilePaths)
                        && Objects.equals(attributes, that.attributes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), vertexFilePaths, edgeFilePaths, attributes);
    }
}
