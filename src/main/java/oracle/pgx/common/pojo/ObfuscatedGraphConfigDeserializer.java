/*
 * Turns the JSON object at the parser back into text and builds the graph config from it with the
 * factory from forAnyFormat.
 */
package oracle.pgx.common.pojo;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

import oracle.pgx.config.GraphConfig;
import oracle.pgx.config.GraphConfigFactory;

/**
 * Reads a graph config written by {@link ObfuscatedGraphConfigSerializer}; masked values stay
 * masked.
 */
public class ObfuscatedGraphConfigDeserializer extends JsonDeserializer<GraphConfig> {

  @Override
  public GraphConfig deserialize(JsonParser parser, DeserializationContext context) throws IOException {
    // Reading the tree consumes the whole object, which leaves the parser past its end as Jackson
    // expects.
    String json = parser.getCodec().readTree(parser).toString();
    return GraphConfigFactory.forAnyFormat().fromJson(json);
  }
}
