/*
 * Builds an input property configuration from JSON, branching first on the "categorical" flag and
 * then, for categorical properties, on the embedding type. Continuous properties take only the
 * property name. Categorical ones also read the shared flag and the maximum vocabulary size, and
 * both categorical kinds receive these. The embedding-table kind additionally reads two optional
 * fields.
 */
package oracle.pgx.config.internal;

import static oracle.pgx.common.util.ConfigJsonUtil.getValues;
import static oracle.pgx.common.util.ConfigJsonUtil.readValue;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

import oracle.pgx.common.IllegalEnumConstantException;
import oracle.pgx.config.mllib.inputconfig.CategoricalEmbeddingType;
import oracle.pgx.config.mllib.inputconfig.ContinuousPropertyConfig;
import oracle.pgx.config.mllib.inputconfig.EmbeddingTableConfig;
import oracle.pgx.config.mllib.inputconfig.InputPropertyConfig;
import oracle.pgx.config.mllib.inputconfig.OneHotEncodingConfig;

public class InputPropertyConfigDeserializer extends JsonDeserializer<InputPropertyConfig> {

    @Override
    public InputPropertyConfig deserialize(final JsonParser jp,
                                           final DeserializationContext ctxt) throws IOException {
        final JsonNode node = jp.getCodec().readTree(jp);
        // The result is unboxed into a primitive boolean, so readValue must yield a non-null
        // Boolean here.
        final boolean isCategorical =
            readValue(getValues(node, "categorical"), Boolean.class);
        final String propertyName =
            readValue(getValues(node, "propertyName"), String.class);

        if (!isCategorical) {
            return new ContinuousPropertyConfig(propertyName);
        } else {
            // These three fields are read only for categorical properties. The same unboxing
            // precondition applies to "shared", and the switch below needs a non-null type.
            final CategoricalEmbeddingType type = readValue(getValues(node, "categoricalEmbeddingType"), CategoricalEmbeddingType.class);
            final boolean isShared = readValue(getValues(node, "shared"), Boolean.class);
            final Integer maxVocabularySize = readValue(getValues(node, "maxVocabularySize"), Integer.class);
            switch (type) {
            case EMBEDDING_TABLE:
                Integer embeddingDim = null;
                Double outOfVocabularyProbability = null;
                final EmbeddingTableConfig embeddingTableConfig = new EmbeddingTableConfig(propertyName);
                embeddingTableConfig.setShared(isShared);
                embeddingTableConfig.setMaxVocabularySize(maxVocabularySize);
                // The dimension is set only when the key is present and not JSON null. An omitted
                // or null value leaves EmbeddingTableConfig's own value untouched.
                if ((node.has("embeddingDimension") && !node.get("embeddingDimension").isNull())) {
                    embeddingDim = readValue(getValues(node, "embeddingDimension"), Integer.class);
                    embeddingTableConfig.setEmbeddingDimension(embeddingDim);
                }
                // Same rule as the dimension: the probability is applied only for a present,
                // non-null value.
                if ((node.has("outOfVocabularyProbability") && !node.get("outOfVocabularyProbability").isNull())) {
                    outOfVocabularyProbability = readValue(getValues(node, "outOfVocabularyProbability"), Double.class);
                    embeddingTableConfig.setOutOfVocabularyProbability(outOfVocabularyProbability);
                }
                return embeddingTableConfig;
            // One-hot encoding takes no dimension or out-of-vocabulary settings, so those keys are
            // not read even if present.
            case ONE_HOT_ENCODING:
                final OneHotEncodingConfig oneHotEncodingConfig = new OneHotEncodingConfig(propertyName);
                oneHotEncodingConfig.setShared(isShared);
                oneHotEncodingConfig.setMaxVocabularySize(maxVocabularySize);
                return oneHotEncodingConfig;
            default:
                throw new IllegalEnumConstantException(type);
            }
        }
    }
}
