/*
 * Turns a JSON loss description into a LossFunction chosen by its "lossType" field. The loss types
 * that carry no settings are created with no-argument constructors. Only DEVNET binds the whole
 * object, so that its own fields are read.
 */
package oracle.pgx.config.internal;

import static oracle.pgx.common.util.ConfigJsonUtil.fromJsonNode;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

import oracle.pgx.common.IllegalEnumConstantException;
import oracle.pgx.config.mllib.loss.DevNetLoss;
import oracle.pgx.config.mllib.loss.LossFunction;
import oracle.pgx.config.mllib.loss.MSELoss;
import oracle.pgx.config.mllib.loss.SigmoidCrossEntropyLoss;
import oracle.pgx.config.mllib.loss.SoftmaxCrossEntropyLoss;

public class LossFunctionDeserializer extends JsonDeserializer<LossFunction> {

    private static LossFunction getLossFunction(final JsonNode jsonNode) throws IOException {
        final JsonNode lossTypeNode = jsonNode.get("lossType");
        final LossFunction.LossType lossType = fromJsonNode(lossTypeNode, LossFunction.LossType.class);
        // For SIGMOID_CROSS_ENTROPY, SOFTMAX_CROSS_ENTROPY and MSE, any other fields in the object
        // are ignored.
        switch (lossType) {
        case SIGMOID_CROSS_ENTROPY:
            return new SigmoidCrossEntropyLoss();
        case SOFTMAX_CROSS_ENTROPY:
            return new SoftmaxCrossEntropyLoss();
        case DEVNET:
            return fromJsonNode(jsonNode, DevNetLoss.class);
        case MSE:
            return new MSELoss();
        default:
            // Any constant outside the four handled ones ends in IllegalEnumConstantException.
            throw new IllegalEnumConstantException(lossType);
        }
    }

    @Override
    public LossFunction deserialize(final JsonParser jp,
                                    final DeserializationContext deserializationContext) throws IOException {
        final JsonNode jsonNode = jp.getCodec().readTree(jp);
        return getLossFunction(jsonNode);
    }
}
