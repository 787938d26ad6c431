/*
 * Adds a Jackson serializer for GraphConfig values to an object mapper. When a mapper holding this
 * module meets a GraphConfig, the serializer has the config mapper from ConfigJsonUtil turn the
 * whole config into a JSON tree, then writes that tree into the current output.
 */
package oracle.pgx.common.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;

import oracle.pgx.config.GraphConfig;
import oracle.pgx.config.TwoTablesRdbmsGraphConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Module for the {@link ObjectMapper} that provides serialization for {@link GraphConfig} to JSON.
 */
class GraphConfigModule extends SimpleModule {
  private static final Logger LOG = LoggerFactory.getLogger(GraphConfigModule.class);

  private static final String VERTEX_ID_TYPE_KEY = TwoTablesRdbmsGraphConfig.Field.VERTEX_ID_TYPE.toKey();
  private static final ObjectMapper OBJECT_MAPPER = ConfigJsonUtil.createObjectMapper();

  GraphConfigModule() {
    super("GraphConfigModule", Version.unknownVersion());
    // Registering with no explicit type works because handledType() names GraphConfig;
    // SimpleModule needs that type to know which class the serializer covers.
    addSerializer(new GraphConfigSerializer());
  }

  /**
   * Serializes {@code GraphConfig} objects through the config object mapper.
   */
  private static class GraphConfigSerializer extends JsonSerializer<GraphConfig> {

    @Override
    public void serialize(GraphConfig graphConfig, JsonGenerator jgen, SerializerProvider provider) throws IOException {
      // The config is rendered by the separate config mapper's settings, not by the mapper that is
      // currently writing; the finished tree is then copied to jgen unchanged.
      JsonNode jsonNode = OBJECT_MAPPER.valueToTree(graphConfig);
      jgen.writeTree(jsonNode);
    }

    @Override
    public Class<GraphConfig> handledType() {
      return GraphConfig.class;
    }

  }
}
