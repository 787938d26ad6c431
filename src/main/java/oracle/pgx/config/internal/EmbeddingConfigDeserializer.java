/*
 * Chooses the concrete embedding configuration class for a JSON object from its "embeddingType"
 * field, then binds the whole object to that class. The tree is read once and used both for the
 * type lookup and for the binding. The type field therefore stays part of the data handed to the
 * concrete class.
 */
package oracle.pgx.config.internal;

import static oracle.pgx.common.util.ConfigJsonUtil.fromJsonNode;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

import oracle.pgx.common.IllegalEnumConstantException;
import oracle.pgx.config.mllib.GraphWiseDgiLayerConfig;
import oracle.pgx.config.mllib.GraphWiseDominantLayerConfig;
import oracle.pgx.config.mllib.GraphWiseEmbeddingConfig;

public class EmbeddingConfigDeserializer extends JsonDeserializer<GraphWiseEmbeddingConfig> {
    @Override
    public GraphWiseEmbeddingConfig deserialize(final JsonParser jsonParser,
                                                final DeserializationContext context) throws IOException {
        final JsonNode jsonNode = jsonParser.getCodec().readTree(jsonParser);
        final JsonNode embeddingTypeNode = jsonNode.get("embeddingType");
        final GraphWiseEmbeddingConfig.EmbeddingType embeddingType =
            fromJsonNode(embeddingTypeNode, GraphWiseEmbeddingConfig.EmbeddingType.class);
        // DGI binds to the DGI layer config and DOMINANT binds to the Dominant layer config. Any
        // other constant that reaches the switch ends in IllegalEnumConstantException.
        switch (embeddingType) {
        case DGI:
            return fromJsonNode(jsonNode, GraphWiseDgiLayerConfig.class);
        case DOMINANT:
            return fromJsonNode(jsonNode, GraphWiseDominantLayerConfig.class);
        default:
            throw new IllegalEnumConstantException(embeddingType);
        }
    }
}
