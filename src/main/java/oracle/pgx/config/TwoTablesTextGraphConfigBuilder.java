package oracle.pgx.config;

/**
 * Class to build {@link TwoTablesTextGraphConfig}s.
 *
 */
public final class TwoTablesTextGraphConfigBuilder extends
        AbstractFileGraphConfigBuilder<TwoTablesTextGraphConfigBuilder, TwoTablesTextGraphConfig> {
    /**
     * Constructs the builder with default values.
     */
    public TwoTablesTextGraphConfigBuilder() {
        // The format key is written straight into the value map so a fresh builder already targets
        // the two-tables format, and the datastore starts as FILE.
        this.values.put(TwoTablesTextGraphConfig.Field.FORMAT.toKey(), Format.TWO_TABLES.toString());
        setDatastore(TwoTablesDatastore.FILE);
    }

    @Override
    protected AbstractGraphConfigFactory<TwoTablesTextGraphConfig> getFactory() {
        // Both flags are true, so configs built here are parsed strictly and hidden values are
        // parsed as well.
        return new TwoTablesTextGraphConfigFactory(true, true);
    }

    @Override
    public TwoTablesTextGraphConfigBuilder copyFrom(TwoTablesTextGraphConfig graphConfig) {
        super.copyFrom(graphConfig);
        // The datastore is set again after the shared copy so this builder reads from the same
        // source as graphConfig.
        setDatastore(graphConfig.getDatastore());
        return getThis();
    }

    /**
     * Sets the datastore type to use (from which source to read a graph).
     * 
     * @param datastore the datastore type to use (from which source to read a graph)
     * @return this builder object
     */
    public TwoTablesTextGraphConfigBuilder setDatastore(TwoTablesDatastore datastore) {
        // Stored as its string form; a null datastore throws NullPointerException here.
        this.values.put(TwoTablesTextGraphConfig.Field.DATASTORE.toKey(), datastore.toString());
        return this;
    }
}
