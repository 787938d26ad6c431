/*
 * Jackson deserializer that builds a SupervisedEdgeWiseModelMetadata by passing the JSON at the
 * parser's position to GenericMarshaler.
 */
package oracle.pgx.common.pojo;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

import oracle.pgx.api.internal.mllib.SupervisedEdgeWiseModelMetadata;
import oracle.pgx.common.marshalers.GenericMarshaler;

public class SupervisedEdgeWiseModelMetadataDeserializer
    extends JsonDeserializer<SupervisedEdgeWiseModelMetadata> {
  @Override
  public SupervisedEdgeWiseModelMetadata deserialize(JsonParser jp, DeserializationContext ctxt)
      throws IOException, JsonProcessingException {
    // Reads the whole current value as a tree and prints it back to JSON text, so the marshaler
    // gets one self-contained string instead of the live parser.
    String json = jp.getCodec().readTree(jp).toString();
    return new GenericMarshaler<>(SupervisedEdgeWiseModelMetadata.class).unmarshal(json);
  }
}
