package oracle.pgx.config;

/**
 * Factory for instances of {@link GraphConfig}.
 * <p>
 * This class only provides utility methods to retrieve builders for each graph config type.
 */
public class GraphConfigFactory extends AnyFormatGraphConfigFactory {

    /**
     * Starts at the configured default of the STRICT_MODE field and is shared by every factory
     * created afterwards.
     */
    private static boolean strictMode = (boolean) PgxConfig.Field.STRICT_MODE.getDefaultVal();

    /**
     * Enables the strict mode used to build the instances of the configuration.
     */
    public static void init() {
        // Equivalent to init(true).
        init(true);
    }

    /**
     * Sets the strict mode used to build the instances of the configuration.
     *
     * @param wantStrictMode whether or not the strict mode is used.
     */
    public static void init(boolean wantStrictMode) {
        // Factories only read the flag when they are created, so this affects factories made after
        // the call, not existing ones.
        strictMode = wantStrictMode;
    }

    /**
     * Retrieve a builder for a partitioned graph instance.
     *
     * @return a builder for a partitioned graph instance
     */
    public static PartitionedGraphConfigFactory forPartitioned() {
        return new PartitionedGraphConfigFactory();
    }

    /**
     * Retrieve a config factory for all different kinds of graph instances.
     *
     * @return a config factory
     */
    public static GraphConfigFactory forAnyFormat() {
        return new GraphConfigFactory();
    }

    /**
     * Retrieve a builder for file formats.
     *
     * @return a builder for file formats
     */
    public static FileGraphConfigFactory forFileFormats() {
        // The current strict mode is passed in at creation; a later init call does not change this
        // factory.
        return new FileGraphConfigFactory(strictMode);
    }

    /**
     * Retrieve a builder for the two table RDBMS format.
     *
     * @return a builder instance for two table RDBMS format.
     */
    public static TwoTablesRdbmsGraphConfigFactory forTwoTablesRdbms() {
        return new TwoTablesRdbmsGraphConfigFactory(strictMode);
    }

    /**
     * Retrieve a builder for the two table text format.
     *
     * @return a builder instance for two table text format.
     */
    public static TwoTablesTextGraphConfigFactory forTwoTablesText() {
        return new TwoTablesTextGraphConfigFactory(strictMode);
    }

    /**
     * Retrieve a builder for the RDF format.
     *
     * @return a builder instance for the RDF format.
     */
    public static RdfGraphConfigFactory forRdf() {
        return new RdfGraphConfigFactory(strictMode);
    }

    /**
     * Private, so instances come only from forAnyFormat, and each captures the strict mode in
     * force at that moment.
     */
    private GraphConfigFactory() {
        super(strictMode);
    }
}
