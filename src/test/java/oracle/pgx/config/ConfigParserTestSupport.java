package oracle.pgx.config;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Turns JSON text into the raw map the config parsers take.
 */
final class ConfigParserTestSupport {

  private ConfigParserTestSupport() {
  }

  static Map<String, Object> raw(String json) throws IOException {
    return ConfigParser.parseRaw(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
  }
}
