package oracle.pgx.common.pojo;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

import oracle.pgx.common.util.JsonUtil;
import oracle.pgx.config.GraphConfig;

/**
 * Writes a graph config as its JSON object with the sensitive values (e.g. passwords) masked, as
 * {@link GraphConfig#toString()} gives it.
 */
public class ObfuscatedGraphConfigSerializer extends JsonSerializer<GraphConfig> {

  @Override
  public void serialize(GraphConfig config, JsonGenerator generator, SerializerProvider provider)
      throws IOException {
    generator.writeTree(JsonUtil.readTopLevelJsonToTree(config.toString()));
  }
}
