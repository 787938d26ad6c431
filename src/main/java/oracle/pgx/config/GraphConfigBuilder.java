package oracle.pgx.config;

/**
 * Factory to generate all different kinds of graph config builder instances.
 * <p>
 * Shortcuts for common cases:
 * <ul>
 * <li>{@link #forFileFormat} for file formats.</li>
 * <li>{@link #forTwoTablesRdbms} for two-table RDBMS format.</li>
 * </ul>
 */
public class GraphConfigBuilder {

    /**
     * Retrieve a builder for a partitioned graph instance.
     *
     * @return a graph builder
     */
    public static PartitionedGraphConfigBuilder forPartitioned() {
        // Each call returns a fresh builder; nothing is shared between calls.
        return new PartitionedGraphConfigBuilder();
    }

    /**
     * Retrieve a config builder for a graph instance.
     *
     * @return a graph builder
     */
    public static FileGraphConfigBuilder forFileFormats() {
        return new FileGraphConfigBuilder();
    }

    /**
     * Retrieve a config builder for a graph instance stored in a file of a given format.
     *
     * @param format the file format
     * @return a graph builder for a graph instance stored in a file of a given format
     */
    public static FileGraphConfigBuilder forFileFormat(Format format) {
        // The format is set on a new builder each time, so separate calls never share state.
        return forFileFormats().setFormat(format);
    }

    /**
     * Retrieve a config builder for the two table text format.
     *
     * @return a builder
     */
    public static TwoTablesTextGraphConfigBuilder forTwoTablesText() {
        return new TwoTablesTextGraphConfigBuilder();
    }

    /**
     * Retrieve a config builder for the two table RDBMS format.
     *
     * @return a builder
     */
    public static TwoTablesRdbmsGraphConfigBuilder forTwoTablesRdbms() {
        return new TwoTablesRdbmsGraphConfigBuilder();
    }

    /**
     * Retrieve a config builder for the rdf format.
     *
     * @return a builder
     */
    public static RdfGraphConfigBuilder forRdf() {
        return new RdfGraphConfigBuilder();
    }
}
