/*
 * Drives the engine client through a server instance. An embedded engine is restarted with a
 * preloaded published graph, queried for its state, sessions and permissions, and then shut down.
 * A base-URL instance receives an authorization config and reports its user's roles and
 * permissions. A session is created, looked up, retimed, given a keystore and destroyed. The first
 * test shuts down any running engine before starting its own and shuts it down again in finally,
 * whatever the assertions do.
 */
package oracle.pgx.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import oracle.pgx.common.auth.PgxGeneralPermission;
import oracle.pgx.common.auth.PgxGenericPermission;
import oracle.pgx.config.ClientConfigBuilder;
import oracle.pgx.config.PgxConfig;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The engine client: administering the engine through a server instance, and the
 * life of a session.
 */
class EngineAdminTest {

  /**
   * Turns a resource next to this class into a file system path string, the form the preload
   * config takes.
   */
  static String resource(String name) throws Exception {
    return Paths.get(EngineAdminTest.class.getResource(name).toURI()).toString();
  }

  @Test
  void embeddedEngineIsStartedAdministeredAndShutDown() throws Exception {
    ServerInstance instance = ServerInstanceHelper.getInstance(ClientConfigBuilder.forBaseUrl(Pgx.EMBEDDED_URL).build());
    assertTrue(instance.isEmbeddedInstance());
    Map<PgxConfig.Field, Object> config = new HashMap<>();
    // Stops any engine left running so that startEngine applies this config.
    instance.shutdownEngineNowIfRunning();
    config.put(PgxConfig.Field.PRELOAD_GRAPHS, List.of(Map.of("path", resource("people.json"), "name", "people",
        "publish", true)));
    instance.startEngine(config);
    try {
      assertTrue(instance.isEngineRunning());
      assertTrue(instance.isEngineReady());
      assertTrue(instance.isGraphPreloadingDone());
      assertEquals(1, ((List<?>) instance.getPgxConfig().get(PgxConfig.Field.PRELOAD_GRAPHS)).size());
      assertNotNull(instance.getVersion().getServerType());
      assertTrue(instance.getServerState().has("memory"));
      assertTrue(instance.getServerMemoryUsage().size() > 0);
      assertTrue(instance.getPgxGenericPermissions().contains(new PgxGenericPermission(PgxGeneralPermission.SERVER_MANAGE)));
      // Without login credentials, the embedded engine reports the operating system user.
      assertEquals(System.getProperty("user.name"), instance.getPgxUsername());

      PgxSession session = instance.createSession("admin");
      // people.json loads as 4 vertices into the public namespace under the name given in the
      // config.
      assertEquals(4, session.getGraph(Namespace.PUBLIC, "people").getNumVertices());
      assertTrue(instance.getUsersSessionsInfo().toString().contains(session.getId()));
      assertTrue(instance.getUsersGraphsInfo().toString().contains("people"));

      PgxSession other = instance.createSession("other");
      instance.killSession(other.getId());
      // A killed session can no longer be fetched, and the lookup fails with ExecutionException.
      assertThrows(ExecutionException.class, () -> instance.getSession(other.getId()));

      // The published graph is pinned, so nothing is freed until unpinGraph; afterwards one graph
      // is freed and the public lookup returns null.
      assertEquals(0, instance.freeCachedMemory().freedGraphs);
      instance.unpinGraph("people");
      assertEquals(1, instance.freeCachedMemory().freedGraphs);
      assertNull(session.getGraph(Namespace.PUBLIC, "people"));
    } finally {
      instance.shutdownEngineNow();
    }
    assertFalse(instance.isEngineRunning());
  }

  @Test
  void engineAtBaseUrlAnswersItsUserFromTheConfig() throws Exception {
    ServerInstance instance = Pgx.getInstance("http://standin-admin-test.invalid:7007", "scott", "tiger".toCharArray());
    assertFalse(instance.isEmbeddedInstance());
    assertTrue(instance.isCreatePartitionedGraphsWithGraphBuilder());
    assertTrue(instance.isEngineRunning());
    // Grants a role, this instance's user and another user their own permissions; only the role
    // and the instance user's grants count, so the other user's SERVER_MANAGE is absent from the
    // set below.
    instance.updatePgxConfig(Map.of(PgxConfig.Field.AUTHORIZATION, List.of(
        Map.of("pgx_role", "GRAPH_DEVELOPER", "pgx_permissions", List.of(Map.of("grant", "PGX_SESSION_CREATE"))),
        Map.of("pgx_user", "scott", "pgx_permissions", List.of(Map.of("grant", "PGX_SERVER_GET_INFO"))),
        Map.of("pgx_user", "other", "pgx_permissions", List.of(Map.of("grant", "PGX_SERVER_MANAGE"))))));
    assertEquals("scott", instance.getPgxUsername());
    assertEquals(Set.of("GRAPH_DEVELOPER"), instance.getPgxUserRoles());
    assertEquals(Set.of(new PgxGenericPermission(PgxGeneralPermission.SESSION_CREATE),
        new PgxGenericPermission(PgxGeneralPermission.SERVER_GET_INFO)), instance.getPgxGenericPermissions());
  }

  @Test
  void sessionIsCreatedFoundTimedOutAndDestroyed(@TempDir Path dir) throws Exception {
    ServerInstance instance = ServerInstanceHelper.getInstance(ClientConfigBuilder.forBaseUrl(Pgx.EMBEDDED_URL).build());
    // The first number is the idle timeout: 10 minutes reads back as 600 seconds.
    PgxSession session = instance.createSession("lifecycle", 10L, 20L, TimeUnit.MINUTES);
    PgxSession found = instance.getSession(session.getId());
    assertEquals("lifecycle", found.getSource());
    assertEquals(600L, found.getIdleTimeout());
    session.setSessionIdleTimeout(5, TimeUnit.SECONDS);
    // 5 seconds reads back as 5, and a lookup by session context finds the same session.
    assertEquals(5L, instance.getSession(session.getSessionContext()).getIdleTimeout());

    Path keystore = dir.resolve("keystore.jks");
    // An empty JKS keystore saved with a password lets registration be checked with the right and
    // a wrong password.
    KeyStore ks = KeyStore.getInstance("JKS");
    ks.load(null, null);
    try (OutputStream out = Files.newOutputStream(keystore)) {
      ks.store(out, "secret".toCharArray());
    }
    session.registerKeystore(keystore.toString(), "secret".toCharArray());
    assertThrows(IllegalArgumentException.class,
        () -> session.registerKeystore(keystore.toString(), "wrong".toCharArray()));

    session.destroy();
    // After destroy, a lookup by id fails just as it does for a killed session.
    assertThrows(ExecutionException.class, () -> instance.getSession(session.getId()));
    // try-with-resources closes this session at the end of the block.
    try (PgxSession closing = instance.createSession("closing")) {
      assertNotNull(closing.getId());
    }
  }
}
