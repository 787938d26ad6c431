/*
 * Reads a model storing configuration as a JSON tree, looks at its datasource field and maps the
 * whole tree to the file or database configuration class that field names; a missing datasource is
 * a mapping error.
 */
package oracle.pgx.common.pojo;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

import oracle.pgx.common.util.JsonUtil;
import oracle.pgx.config.mllib.DbModelStoringConfiguration;
import oracle.pgx.config.mllib.FileModelStoringConfiguration;
import oracle.pgx.config.mllib.ModelDatasource;
import oracle.pgx.config.mllib.ModelStoringConfiguration;

/**
 * Reads a model storing configuration as the class its {@code datasource} names: a file or a
 * database configuration.
 */
public class ModelStoringConfigurationDeserializer extends JsonDeserializer<ModelStoringConfiguration> {

  @Override
  public ModelStoringConfiguration deserialize(JsonParser parser, DeserializationContext context) throws IOException {
    // The whole object is read into a tree first so the datasource can be checked before the
    // target class is chosen; the same node, datasource included, is then mapped in full.
    JsonNode node = parser.getCodec().readTree(parser);
    JsonNode datasource = node.get("datasource");
    if (datasource == null) {
      throw JsonMappingException.from(parser, "model storing configuration without datasource");
    }
    // valueOf needs the exact constant name, so other casing or an unknown name throws
    // IllegalArgumentException rather than reaching the default branch.
    switch (ModelDatasource.valueOf(datasource.asText())) {
      case FILE:
        return JsonUtil.fromJsonNode(node, FileModelStoringConfiguration.class);
      case DB:
        return JsonUtil.fromJsonNode(node, DbModelStoringConfiguration.class);
      default:
        throw JsonMappingException.from(parser, "unknown model datasource " + datasource.asText());
    }
  }
}
