package oracle.pgx.loaders.location;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.Objects;

import oracle.pgx.config.Format;

/**
 * Where a graph is loaded from: files or a database graph.
 */
public abstract class GraphLocation {

    private final GraphLocationType graphLocationType;
    private final Format format;

    /**
     * @param graphLocationType type of the location
     * @param format            format of the graph data, null if not known
     */
    protected GraphLocation(GraphLocationType graphLocationType, @Nullable Format format) {
        this.graphLocationType = graphLocationType;
        this.format = format;
    }

    /**
     * @return type of this location
     */
    public GraphLocationType getGraphLocationType() {
        return graphLocationType;
    }

    /**
     * @return format of the graph data, null if not known
     */
    public Format getFormat() {
        return format;
    }

    /**
     * @return whether the graph is read from files
     */
    public abstract boolean isFileLocation();

    /**
     * @return the files the graph is read from; empty if it is not read from files
     */
    public abstract List<String> getFilePaths();

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GraphLocation that = (GraphLocation) o;
        return graphLocationType == that.graphLocationType && format == that.format;
    }

    @Override
    public int hashCode() {
        return Objects.hash(graphLocationType, format);
    }
}
