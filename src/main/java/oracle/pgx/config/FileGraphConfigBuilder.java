package oracle.pgx.config;

/**
 * Builder for {@link FileGraphConfig}
 *
 * @see FileGraphConfig
 */
public class FileGraphConfigBuilder extends AbstractFileGraphConfigBuilder<FileGraphConfigBuilder, FileGraphConfig> {

    /**
     * Creates a new builder for a config in the specified {@link Format}.
     *
     * @param format the format to use for the graph
     * @return builder instance
     */
    public static FileGraphConfigBuilder forFormat(Format format) {
        // Only the format is set here; every other setting is left to later builder calls.
        return new FileGraphConfigBuilder().setFormat(format);
    }

    @Override
    protected AbstractGraphConfigFactory<FileGraphConfig> getFactory() {
        // A new factory is created on every call.
        return new FileGraphConfigFactory(true, true);
    }

    @Override
    public FileGraphConfigBuilder copyFrom(FileGraphConfig graphConfig) {
        return super.copyFrom(graphConfig);
    }
}
