package oracle.pgx.api;

import java.util.function.Supplier;

import oracle.pgx.api.beta.annotation.BetaApi;
import oracle.pgx.api.internal.GraphMetaDataKeyColumnMetaDataLookup;
import oracle.pgx.api.internal.KeyColumnMetaDataLookup;
import oracle.pgx.common.util.ErrorMessages;

/**
 * Factory entry point for constructing keys for vertices that were imported from relational tables.
 * <p>
 * An instance of this class can be obtained by calling
 * {@link PartitionedIdBuilderFactory#forGraph(PgxGraph)}.
 */
@BetaApi
public class PartitionedIdBuilderFactory {
    private final Supplier<KeyColumnMetaDataLookup> keyColumnMetaDataProvider;
    private KeyColumnMetaDataLookup keyColumnMetaData;

    private PartitionedIdBuilderFactory(Supplier<KeyColumnMetaDataLookup> keyColumnMetaDataProvider) {
        ErrorMessages.requireNonNull(keyColumnMetaDataProvider, "key column metadata provider");
        this.keyColumnMetaDataProvider = keyColumnMetaDataProvider;
    }

    /**
     * Returns a new builder object for constructing identifiers.
     *
     * @return a builder that can be used to construct identifiers
     */
    public PartitionedIdBuilder newId() {
        return new PartitionedIdBuilder(getMetaData());
    }

    private KeyColumnMetaDataLookup getMetaData() {
        if (keyColumnMetaData == null) {
            keyColumnMetaData = keyColumnMetaDataProvider.get();
        }
        return keyColumnMetaData;
    }

    /**
     * Creates a {@link PartitionedIdBuilderFactory} instance for the given PGX
     * graph instance.
     *
     * @param graph the graph whose metadata provides the key columns
     * @return the builder factory instance
     */
    public static PartitionedIdBuilderFactory forGraph(PgxGraph graph) {
        return new PartitionedIdBuilderFactory(() -> new GraphMetaDataKeyColumnMetaDataLookup(graph.getMetaData()));
    }
}
