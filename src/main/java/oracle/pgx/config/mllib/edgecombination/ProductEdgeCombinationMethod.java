/*
 * Edge combination by product; Jackson builds it from the three use flags, which it matches by
 * JSON property name.
 */
package oracle.pgx.config.mllib.edgecombination;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Product methods.
 */
public class ProductEdgeCombinationMethod extends EdgeCombinationMethod {

    @SuppressWarnings("unused")
    @JsonCreator
    public ProductEdgeCombinationMethod(@JsonProperty("useSourceVertex") boolean useSourceVertex,
                                 @JsonProperty("useDestinationVertex") boolean useDestinationVertex,
                                 @JsonProperty("useEdge") boolean useEdge) {
        // The parent takes the edge flag before the destination flag, so the arguments are
        // reordered here; this constructor does not reject all three flags being false.
        super(AggregationType.PRODUCT, useSourceVertex, useEdge, useDestinationVertex);
    }
}
