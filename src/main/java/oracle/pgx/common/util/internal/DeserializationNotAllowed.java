/*
 * Jackson deserializer that rejects all input: deserialize reads nothing from the parser and
 * always throws IllegalStateException carrying the DESERIALIZATION_NOT_ALLOWED message, so
 * anything bound to it can't be read.
 */
package oracle.pgx.common.util.internal;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

import oracle.pgx.common.util.ErrorMessages;

public class DeserializationNotAllowed extends JsonDeserializer<Object> {

  @Override
  public Object deserialize(JsonParser jsonParser, DeserializationContext deserializationContext)
      throws IOException {
    throw new IllegalStateException(
        ErrorMessages.getMessage("DESERIALIZATION_NOT_ALLOWED"));
  }

}
