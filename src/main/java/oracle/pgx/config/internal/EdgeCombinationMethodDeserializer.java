/*
 * Turns a JSON object into an EdgeCombinationMethod: deserialize reads the whole object as a tree,
 * getEdgeCombinationMethod reads its aggregationType field, and then it binds the entire node to
 * the matching concrete class. Because the full node is bound, the chosen subclass gets all the
 * object's keys, not only the type.
 */
package oracle.pgx.config.internal;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

import oracle.pgx.common.IllegalEnumConstantException;
import oracle.pgx.common.util.ConfigJsonUtil;
import oracle.pgx.config.mllib.edgecombination.ConcatEdgeCombinationMethod;
import oracle.pgx.config.mllib.edgecombination.EdgeCombinationMethod;
import oracle.pgx.config.mllib.edgecombination.EdgeCombinationMethod.AggregationType;
import oracle.pgx.config.mllib.edgecombination.ProductEdgeCombinationMethod;

public class EdgeCombinationMethodDeserializer extends JsonDeserializer<EdgeCombinationMethod> {

    // Helper function that extracts the 'real' configuration
    // based on the AggregationType
    private static EdgeCombinationMethod getEdgeCombinationMethod(JsonNode jsonNode) throws IOException {
        JsonNode aggregationTypeNode = jsonNode.get("aggregationType");
        AggregationType aggregationType =
                ConfigJsonUtil.fromJsonNode(aggregationTypeNode, AggregationType.class);
        switch (aggregationType) {
            case CONCATENATION:
                // The same node, aggregationType included, is bound again, this time as the
                // subclass, so its remaining keys go to that binding.
                return ConfigJsonUtil.fromJsonNode(jsonNode, ConcatEdgeCombinationMethod.class);
            case PRODUCT:
                return ConfigJsonUtil.fromJsonNode(jsonNode, ProductEdgeCombinationMethod.class);
            default:
                // Thrown for any AggregationType constant that has no case above.
                throw new IllegalEnumConstantException(aggregationType);
        }
    }

    @Override
    public EdgeCombinationMethod deserialize(JsonParser jp, DeserializationContext deserializationContext)
            throws IOException {

        // The tree is read in full first so that aggregationType can be looked up before the node
        // is bound to a concrete class.
        JsonNode jsonNode = jp.getCodec().readTree(jp);
        return getEdgeCombinationMethod(jsonNode);
    }
}
