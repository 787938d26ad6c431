/*
 * Chooses between the plain convolution layer config and the attention layer config for one JSON
 * object, keyed by its "convLayerType" field. It then binds the full object to the chosen class.
 * The object is read into a tree first, so the field can be inspected before binding.
 */
package oracle.pgx.config.internal;

import static oracle.pgx.common.util.ConfigJsonUtil.fromJsonNode;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

import oracle.pgx.common.IllegalEnumConstantException;
import oracle.pgx.config.mllib.GraphWiseAttentionLayerConfig;
import oracle.pgx.config.mllib.GraphWiseBaseConvLayerConfig;
import oracle.pgx.config.mllib.GraphWiseConvLayerConfig;

public class GraphWiseBaseConvLayerConfigDeserializer extends JsonDeserializer<GraphWiseBaseConvLayerConfig> {

    @Override
    public GraphWiseBaseConvLayerConfig deserialize(final JsonParser jp,
                                                    final DeserializationContext ctxt) throws IOException, JsonProcessingException {
        // readValueAsTree consumes the current object from the parser. The same node then serves
        // both the type check and the binding.
        final JsonNode node = jp.readValueAsTree();
        // a missing layer type defaults to a plain convolution layer
        final GraphWiseBaseConvLayerConfig.ConvLayerType convLayerType =
            node.has("convLayerType") ?
                fromJsonNode(node.get("convLayerType"), GraphWiseBaseConvLayerConfig.ConvLayerType.class) :
                GraphWiseBaseConvLayerConfig.ConvLayerType.CONV;
        // A node whose type resolves to GAT_CONV yields an attention layer config. A node with no
        // such key is bound as a plain convolution config.
        switch (convLayerType) {
        case CONV:
            return fromJsonNode(node, GraphWiseConvLayerConfig.class);
        case GAT_CONV:
            return fromJsonNode(node, GraphWiseAttentionLayerConfig.class);
        default:
            throw new IllegalEnumConstantException(convLayerType);
        }
    }
}
