/*
 * Edge combination by concatenation; Jackson builds it from the three use flags, which it matches
 * by JSON property name.
 */
package oracle.pgx.config.mllib.edgecombination;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Concatenate methods.
 */
public class ConcatEdgeCombinationMethod extends EdgeCombinationMethod {

    @SuppressWarnings("unused")
    @JsonCreator
    public ConcatEdgeCombinationMethod(@JsonProperty("useSourceVertex") boolean useSourceVertex,
                                @JsonProperty("useDestinationVertex") boolean useDestinationVertex,
                                @JsonProperty("useEdge") boolean useEdge) {
        // The parent takes the edge flag before the destination flag, so the arguments are
        // reordered here; this constructor does not reject all three flags being false.
        super(AggregationType.CONCATENATION, useSourceVertex, useEdge, useDestinationVertex);
    }
}
