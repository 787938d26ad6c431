/*
 * Finds a provider's key columns in graph metadata, looking among vertex providers first and edge
 * providers second.
 */
package oracle.pgx.api.internal;

import oracle.pgx.api.EntityProviderMetaData;
import oracle.pgx.api.GraphMetaData;
import oracle.pgx.api.keys.KeyColumnDescriptor;
import oracle.pgx.common.util.ErrorMessages;

public class GraphMetaDataKeyColumnMetaDataLookup implements KeyColumnMetaDataLookup {

    private final GraphMetaData graphMetaData;

    public GraphMetaDataKeyColumnMetaDataLookup(GraphMetaData graphMetaData) {
        ErrorMessages.requireNonNull(graphMetaData, "graph metadata");
        this.graphMetaData = graphMetaData;
    }

    @Override
    public KeyColumnDescriptor[] getKeyColumnsForProvider(String providerName) {
        EntityProviderMetaData providerMetaData =
                graphMetaData.getVertexProvidersMetaData().get(providerName);
        // A name used by both a vertex and an edge provider resolves to the vertex provider.
        if (providerMetaData == null) {
            providerMetaData = graphMetaData.getEdgeProvidersMetaData().get(providerName);
        }
        if (providerMetaData == null) {
            // An unknown name gives null, not an empty array, as the lookup interface specifies.
            return null;
        }
        return providerMetaData.getKeyColumns().toArray(new KeyColumnDescriptor[0]);
    }
}
