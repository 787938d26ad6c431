package oracle.pgx.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import oracle.pgx.common.UserContext;
import oracle.pgx.common.auth.PgxFileLocationResource;
import oracle.pgx.common.auth.PgxResource;
import oracle.pgx.common.types.IdType;
import oracle.pgx.config.internal.ConfigUtils;
import oracle.pgx.config.internal.LegacyConfigUtils;
import oracle.pgx.config.internal.PgqlOption;
import oracle.pgx.config.mllib.DbModelLoadingConfiguration;
import oracle.pgx.config.mllib.ModelKind;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Read options, property filters, PGQL options, remote-location checks, file-location resources,
 * keystore credentials and legacy key declarations.
 */
class ConfigToolsTest {

  @Test
  void collectsReadOptionsAndPropertyFilters() {
    Map<String, List<String>> filter = new PropertyFilterBuilder().addProperties("person", "name", "age")
        .addProperty("knows", "since").removePropertyForProvider("person", "age").build();
    assertEquals(Map.of("person", List.of("name"), "knows", List.of("since")), filter);

    ReadGraphOption.ReadGraphOptionDataBuilder data = new ReadGraphOption.ReadGraphOptionDataBuilder();
    ReadGraphOption.optimizeFor(GraphOptimizedFor.UPDATES).apply(data);
    ReadGraphOption.includeProperties(filter).apply(data);
    assertEquals(GraphOptimizedFor.UPDATES, data.getOptimizedFor());
    assertEquals(ReadGraphOption.PropertyLoadingMode.INCLUDE_PROPERTIES,
        data.getPropertyLoadingOption().getPropertyLoadingMode());
    assertThrows(IllegalArgumentException.class, () -> ReadGraphOption.validateUnique(List.of(
        ReadGraphOption.topologyOnly(), ReadGraphOption.allProperties()), ReadGraphOption.PropertyLoadingOption.class,
        "PROPERTY_LOADING_OPTIONS"));

    assertEquals(List.of(PgqlOption.PgqlSchemaStrictnessOption.PGQL_LOOSE_SCHEMA_MODE,
        PgqlOption.PgqlLazyResultSetEvaluationOption.PGQL_NON_LAZY_EVALUATION_MODE),
        PgqlOption.getClientPgqlOptionsWithDefaults(List.of(PgqlOption.PgqlSchemaStrictnessOption.PGQL_LOOSE_SCHEMA_MODE)));
  }

  @Test
  void checksRemoteLocationsAgainstTheEngineConfig() throws Exception {
    GraphConfig config = GraphConfigBuilder.forFileFormat(Format.ADJ_LIST)
        .setUris("https://data.example/g.adj", "/local/g2.adj").build();
    PgxConfig allowHttps = PgxConfigBuilder.buildPgxConfig(b -> b.setAllowedRemoteLoadingLocations("https"));
    PgxConfig allowNone = PgxConfigBuilder.buildPgxConfig(b -> { });
    PgxConfig allowAll = PgxConfigBuilder.buildPgxConfig(b -> b.setAllowedRemoteLoadingLocations("*"));

    assertFalse(ConfigUtils.sanitizeUris(config, allowHttps).isPresent());
    assertTrue(ConfigUtils.sanitizeUris(config, allowNone).isPresent());
    assertFalse(ConfigUtils.sanitizeUris(config, allowAll).isPresent());
    GraphConfig nested = GraphConfigBuilder.forFileFormat(Format.ADJ_LIST).setUris("gz:ftp://host/g.adj.gz").build();
    assertTrue(ConfigUtils.sanitizeUris(nested, allowHttps).isPresent());
  }

  @Test
  void normalizesFileLocationResources(@TempDir Path dir) {
    PgxFileLocationResource resource = PgxFileLocationResource.of(dir.resolve("a/../b.csv").toString(),
        UserContext.UNAUTHENTICATED_USER_CONTEXT);
    assertEquals(dir.resolve("b.csv"), resource.getPath());
    assertEquals(PgxResource.Type.STORAGE, resource.getResourceType());
    assertTrue(PgxFileLocationResource.isFileResource("classpath:/x"));
    assertThrows(IllegalArgumentException.class, () -> PgxFileLocationResource.of("https://host/x",
        UserContext.UNAUTHENTICATED_USER_CONTEXT));
    assertThrows(IllegalArgumentException.class, () -> PgxFileLocationResource.of("bad\u0000name",
        UserContext.UNAUTHENTICATED_USER_CONTEXT));
  }

  @Test
  void fillsPasswordsFromTheKeystore(@TempDir Path dir) throws Exception {
    Path keystore = dir.resolve("ks.p12");
    char[] keystorePassword = "store-secret".toCharArray();
    KeyStore ks = KeyStore.getInstance("PKCS12");
    ks.load(null, keystorePassword);
    ks.setEntry("db", new KeyStore.SecretKeyEntry(SecretKeyFactory.getInstance("PBE")
        .generateSecret(new PBEKeySpec("db-secret".toCharArray()))), new KeyStore.PasswordProtection(keystorePassword));
    try (OutputStream os = Files.newOutputStream(keystore)) {
      ks.store(os, keystorePassword);
    }

    DbModelLoadingConfiguration modelConfig = new DbModelLoadingConfiguration(ModelKind.DEEPWALK);
    modelConfig.setKeystoreAlias("db");
    ConfigUtils.modifyModelLoadingConfigWithCredentials(keystore.toString(), keystorePassword, modelConfig);
    assertEquals("db-secret", modelConfig.getPassword());
    assertNull(modelConfig.getKeystoreAlias());

    RdfGraphConfig rdf = GraphConfigFactory.forRdf().fromJson("{\"format\": \"rdf\", \"name\": \"M\","
        + " \"jdbc_url\": \"jdbc:oracle:thin:@db:1521/orcl\", \"username\": \"u\", \"keystore_alias\": \"db\"}");
    GraphConfig withPassword = ConfigUtils.createGraphConfigWithCredentials(rdf, keystore.toString(), keystorePassword);
    assertEquals("db-secret", ((RdfGraphConfig) withPassword).getValues().get(RdfGraphConfig.Field.PASSWORD));
    GraphConfig redacted = ConfigUtils.createGraphConfigWithoutCredentials(withPassword);
    assertNotEquals("db-secret", ((RdfGraphConfig) redacted).getValues().get(RdfGraphConfig.Field.PASSWORD));
  }

  @Test
  void readsLegacyKeyDeclarations() throws Exception {
    FileEntityProviderConfig provider = FileEntityProviderConfig.parse(ConfigParserTestSupport.raw(
        "{\"name\": \"p\", \"format\": \"csv\", \"uris\": [\"p.csv\"], \"header\": true, \"key_column\": \"pid\", \"key_type\": \"string\"}"),
        true, null);
    assertEquals(List.of(oracle.pgx.api.keys.KeyColumnDescriptor.of("pid", IdType.STRING)),
        LegacyConfigUtils.extractKeyDeclarationFromLegacyConfig(provider));
    assertThrows(IllegalArgumentException.class, () -> LegacyConfigUtils.checkIfConfigHasLegacyKeyDeclaration(provider));
  }
}
