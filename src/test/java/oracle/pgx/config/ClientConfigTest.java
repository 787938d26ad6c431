/*
 * Checks that ClientConfig comes out the same from a Properties object, a JSON stream and
 * ClientConfigBuilder, including base-URL cleanup and keystore path resolution. The last test also
 * parses toString output back into an equal config.
 */
package oracle.pgx.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The client config from properties, from a JSON stream and from its builder.
 */
class ClientConfigTest {

  @Test
  void parsesFromPropertiesWithNonStringValues() {
    Properties props = new Properties();
    props.setProperty("base_url", "engine.example:7007/");
    // put, unlike setProperty, stores an Integer, so parse must accept values that are not
    // strings.
    props.put("prefetch_size", 512);
    ClientConfig config = ClientConfig.parse(props, true);
    assertEquals("https://engine.example:7007", config.getCleanedBaseUrl());
    assertEquals(512, config.getPrefetchSize());
  }

  @Test
  void parsesFromJsonStreamResolvingTheKeystoreAgainstTheParent() throws Exception {
    String json = "{\"base_url\": \"http://localhost:7007\", \"keystore\": \"client.jks\", \"upload_batch_size\": 10}";
    ClientConfig config = ClientConfig.parse(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)), true,
        "/etc/pgx");
    assertEquals("http://localhost:7007", config.getCleanedBaseUrl());
    assertEquals(10, config.getUploadBatchSize());
    // The relative "client.jks" is resolved against "/etc/pgx", the parent passed as the third
    // argument.
    assertEquals("/etc/pgx/client.jks", config.getKeystore());

    // This parse fails; it has the bare base URL "x" and the key "prefetch", which is not the
    // "prefetch_size" used above.
    assertThrows(IllegalArgumentException.class, () -> ClientConfig.parse(
        new ByteArrayInputStream("{\"base_url\": \"x\", \"prefetch\": 1}".getBytes(StandardCharsets.UTF_8)), true, null));
  }

  @Test
  void buildsFromBuilder() throws Exception {
    ClientConfig config = ClientConfigBuilder.forBaseUrl("https://engine.example/").setPrefetchSize(64)
        .setClientServerInteractionMode(InteractionMode.BLOCKING).build();
    assertEquals("https://engine.example", config.getCleanedBaseUrl());
    assertEquals(64, config.getPrefetchSize());
    // The JSON from toString, read as a raw map, parses back into a config equal to the built one.
    assertEquals(config, ClientConfig.parse(ConfigParserTestSupport.raw(config.toString()), true, null));
  }
}
