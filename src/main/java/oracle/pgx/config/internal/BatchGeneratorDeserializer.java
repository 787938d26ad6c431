/*
 * Turns a JSON object into a BatchGenerator: deserialize reads the whole object as a tree, and
 * getBatchGenerator picks the concrete class from its batchGeneratorType field. Only that field is
 * read, and the result is a freshly constructed generator, so other keys in the object are not
 * passed to it.
 */
package oracle.pgx.config.internal;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

import oracle.pgx.common.IllegalEnumConstantException;
import oracle.pgx.common.util.ConfigJsonUtil;
import oracle.pgx.config.mllib.batchgenerator.BatchGenerator;
import oracle.pgx.config.mllib.batchgenerator.BatchGenerator.BatchGeneratorType;
import oracle.pgx.config.mllib.batchgenerator.StandardBatchGenerator;
import oracle.pgx.config.mllib.batchgenerator.StratifiedOversamplingBatchGenerator;

/**
 * {@link JsonDeserializer} for {@link BatchGenerator}s.
 *
 */
public class BatchGeneratorDeserializer extends JsonDeserializer<BatchGenerator> {

    // Helper function that extracts the 'real' configuration
    // based on the BatchGeneratorType
    private static BatchGenerator getBatchGenerator(JsonNode jsonNode) throws JsonProcessingException {
        // The type must be known before a class can be chosen, which is why deserialize buffers
        // the whole object as a tree instead of streaming it.
        JsonNode batchGeneratorTypeNode = jsonNode.get("batchGeneratorType");
        BatchGeneratorType batchGeneratorType =
            ConfigJsonUtil.fromJsonNode(batchGeneratorTypeNode, BatchGeneratorType.class);
        switch (batchGeneratorType) {
            case STANDARD:
                return new StandardBatchGenerator();
            case STRATIFIED_OVERSAMPLE:
                return new StratifiedOversamplingBatchGenerator();
            default:
                // Reached by any BatchGeneratorType constant that has no case above.
                throw new IllegalEnumConstantException(batchGeneratorType);
        }
    }

    @Override
    public BatchGenerator deserialize(JsonParser jsonParser, DeserializationContext deserializationContext)
            throws IOException {
        // Reading the tree consumes the current JSON value from the parser, so the type lookup
        // that follows works on the complete object.
        JsonNode jsonNode = jsonParser.getCodec().readTree(jsonParser);
        return getBatchGenerator(jsonNode);
    }
}
