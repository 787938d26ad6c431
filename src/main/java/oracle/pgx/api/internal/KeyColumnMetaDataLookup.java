package oracle.pgx.api.internal;

import oracle.pgx.api.keys.KeyColumnDescriptor;

/**
 * Interface for looking up the key columns of data providers
 *
 */
@FunctionalInterface
public interface KeyColumnMetaDataLookup {

    /**
     * Retrieves the key columns of a vertex or edge provider
     *
     * @param providerName the provider whose key columns should be retrieved
     * @return the key columns of the provider or null if no provider with this name exists
     */
    KeyColumnDescriptor[] getKeyColumnsForProvider(String providerName);
}
