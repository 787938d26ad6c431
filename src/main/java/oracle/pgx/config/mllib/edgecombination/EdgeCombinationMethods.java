package oracle.pgx.config.mllib.edgecombination;

import oracle.pgx.common.util.ErrorMessages;

/**
 * Static references to method instances.
 */
public final class EdgeCombinationMethods {

    /**
     * Private so this holder of constants and factories is never instantiated.
     */
    private EdgeCombinationMethods() {
    }

    /**
     * With all three defaults true, the default methods combine source, edge and destination
     * embeddings.
     */
    public static final boolean DEFAULT_USE_SOURCE_VERTEX = true;
    public static final boolean DEFAULT_USE_DESTINATION_VERTEX = true;
    public static final boolean DEFAULT_USE_EDGE = true;

    /**
     * The default method is using the product of [source vertex embedding, edge embedding and destination vertex embedding]
     */
    public static final ProductEdgeCombinationMethod DEFAULT_PRODUCT_METHOD = new ProductEdgeCombinationMethod(DEFAULT_USE_SOURCE_VERTEX, DEFAULT_USE_DESTINATION_VERTEX, DEFAULT_USE_EDGE);

    /**
     * The default method is using the concatenation of [source vertex embedding, edge embedding and destination vertex embedding]
     */
    public static final ConcatEdgeCombinationMethod DEFAULT_CONCAT_METHOD = new ConcatEdgeCombinationMethod(DEFAULT_USE_SOURCE_VERTEX, DEFAULT_USE_DESTINATION_VERTEX, DEFAULT_USE_EDGE);


    /**
     * Rejects the case where no element of the triple is selected, because nothing would be left
     * to combine. Any other mix of flags is accepted.
     */
    public static ConcatEdgeCombinationMethod concatEdgeCombinationMethod(boolean useSourceVertex, boolean useDestinationVertex, boolean useEdge) {
        if (!useSourceVertex && !useDestinationVertex && !useEdge) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_EDGE_EMBEDDING_METHOD"));
        }
        return new ConcatEdgeCombinationMethod(useSourceVertex, useDestinationVertex, useEdge);
    }

    /**
     * Same rule as the concatenation factory: at least one of the three flags must be true,
     * otherwise an IllegalArgumentException is thrown.
     */
    public static ProductEdgeCombinationMethod productEdgeCombinationMethod(boolean useSourceVertex, boolean useDestinationVertex, boolean useEdge) {
        if (!useSourceVertex && !useDestinationVertex && !useEdge) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_EDGE_EMBEDDING_METHOD"));
        }
        return new ProductEdgeCombinationMethod(useSourceVertex, useDestinationVertex, useEdge);
    }
}
