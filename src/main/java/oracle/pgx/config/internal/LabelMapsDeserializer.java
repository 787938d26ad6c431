/*
 * Rebuilds label maps from JSON, where the label type decides the key type of both the
 * class-weight map and the class map. A JSON null label type yields a LabelMaps with nothing set.
 * Otherwise the type must be in SUPPORTED_LABEL_TYPES before either map is read, and each map is
 * set only when its value is not null.
 */
package oracle.pgx.config.internal;

import static oracle.pgx.common.util.ConfigJsonUtil.getTypeFactory;
import static oracle.pgx.common.util.ConfigJsonUtil.getValues;
import static oracle.pgx.common.util.ConfigJsonUtil.readValue;
import static oracle.pgx.common.util.ErrorMessages.getMessage;
import static oracle.pgx.config.mllib.SupervisedGraphWiseModelConfig.SUPPORTED_LABEL_TYPES;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import oracle.pgx.common.types.PropertyType;
import oracle.pgx.config.mllib.LabelMaps;

public class LabelMapsDeserializer extends JsonDeserializer<LabelMaps> {

    @Override
    public LabelMaps deserialize(final JsonParser jp,
                                 final DeserializationContext ctxt) throws IOException {
        final JsonNode node = jp.getCodec().readTree(jp);
        final LabelMaps labelMaps = new LabelMaps();
        // JsonNode.get returns null for an absent key, so "labelType", "classWeights" and
        // "classMap" must each be present, possibly as JSON null, before isNull is called on them.
        if (!node.get("labelType").isNull()) {
            final PropertyType propertyType =
                readValue(getValues(node, "labelType"), PropertyType.class);
            if (!SUPPORTED_LABEL_TYPES.contains(propertyType)) {
                // An unsupported type fails with the whole node's text in the message, before any
                // map is read.
                throw new IllegalStateException(getMessage("INVALID_TARGET_PROPERTY_TYPE_LOADED", new Object[]{node.toString()}));
            }
            labelMaps.setLabelType(propertyType);

            if (!node.get("classWeights").isNull()) {
                // Keys are bound to the label type's Java class and values to Float. For a label
                // type whose class is Integer, a JSON key "1" with value 0.5 becomes the Integer 1
                // mapped to 0.5f.
                final JavaType mapType = getTypeFactory().constructMapType(HashMap.class, propertyType.getTypeClass(), Float.class);
                final Map<?, Float> classWeights = readValue(getValues(node, "classWeights"), mapType);
                labelMaps.setClassWeights(classWeights);
            }
            if (!node.get("classMap").isNull()) {
                // Uses the same key class as the weights, but with Integer values.
                final JavaType mapType = getTypeFactory().constructMapType(HashMap.class, propertyType.getTypeClass(), Integer.class);
                final Map<?, Integer> classMap = readValue(getValues(node, "classMap"), mapType);
                labelMaps.setClassMap(classMap);
            }
        }
        return labelMaps;
    }
}
