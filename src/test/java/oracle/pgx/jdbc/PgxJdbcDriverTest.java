/*
 * Exercises PgxJdbcDriver through DriverManager: which URLs it claims, connections to the embedded
 * engine, to an engine at a base URL with user and password, and to a cloud graph environment
 * reached through AdbGraphClient, plus what close and deregistering do. login builds Properties
 * holding fixed credentials and optional extra key-value pairs. All tests share the embedded
 * engine and the registered driver, so the last test restores the registration in finally for the
 * tests that run after it.
 */
package oracle.pgx.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverAction;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.concurrent.ExecutionException;

import oracle.pg.rdbms.AdbGraphClient;
import oracle.pg.rdbms.AdbGraphClientConfiguration;
import oracle.pg.rdbms.GraphServer;
import oracle.pgx.api.PgxSession;

import org.junit.jupiter.api.Test;

/**
 * Jobs of the JDBC driver through DriverManager: finding the driver, connecting to the embedded engine,
 * to an engine at a base URL and to the cloud environment, closing, deregistering.
 */
class PgxJdbcDriverTest {

  private static final String EMBEDDED = "jdbc:oracle:pgx:embedded";

  /**
   * more holds keys and values alternately and must have an even length, since each step reads two
   * entries.
   */
  private static Properties login(String... more) {
    Properties info = new Properties();
    info.setProperty("user", "scott");
    info.setProperty("password", "tiger");
    for (int i = 0; i < more.length; i += 2) {
      info.setProperty(more[i], more[i + 1]);
    }
    return info;
  }

  @Test
  void driverAnswersForItsUrlsOnly() throws SQLException {
    Driver driver = DriverManager.getDriver(EMBEDDED);
    assertInstanceOf(PgxJdbcDriver.class, driver);
    // The prefix followed by a base URL is accepted, while the bare prefix with nothing after it
    // is refused.
    assertTrue(driver.acceptsURL("jdbc:oracle:pgx:https://localhost:7007"));
    assertFalse(driver.acceptsURL("jdbc:oracle:pgx:"));
    // connect returns null for another driver's URL, as JDBC requires, so DriverManager can hand
    // the URL to another registered driver, as the H2 connection below shows.
    assertNull(driver.connect("jdbc:h2:mem:", new Properties()));
    try (Connection other = DriverManager.getConnection("jdbc:h2:mem:")) {
      assertFalse(other instanceof PgxConnection);
    }
    assertEquals(1, driver.getMajorVersion());
    assertEquals(0, driver.getMinorVersion());
    // The driver reports no connection properties through getPropertyInfo.
    assertEquals(0, driver.getPropertyInfo(EMBEDDED, new Properties()).length);
  }

  @Test
  void connectsToTheEmbeddedEngineAndToEnginesAtABaseUrl() throws SQLException {
    try (Connection connection = DriverManager.getConnection(EMBEDDED)) {
      assertTrue(connection.unwrap(PgxSession.class).getServerInstance().isEmbeddedInstance());
      assertEquals("1.0", connection.getMetaData().getDriverVersion());
    }
    try (Connection connection = DriverManager.getConnection("jdbc:oracle:pgx:http://localhost:7007", login())) {
      // The base URL of the session is the part of the JDBC URL after the prefix.
      assertEquals("http://localhost:7007", connection.unwrap(PgxSession.class).getServerInstance().getBaseUrl());
      DatabaseMetaData metaData = connection.getMetaData();
      assertEquals("scott", metaData.getUserName());
      assertEquals("jdbc:oracle:pgx:http://localhost:7007", metaData.getURL());
    }
    // Without a password, connecting fails with this exact message, and a URL with the ftp scheme
    // is refused as well.
    SQLException missing = assertThrows(SQLException.class,
        () -> DriverManager.getConnection("jdbc:oracle:pgx:http://localhost:7007", new Properties()));
    assertEquals("password is missing", missing.getMessage());
    assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:oracle:pgx:ftp://localhost", login()));
  }

  @Test
  void closeDestroysTheSession() throws SQLException {
    Connection connection = DriverManager.getConnection(EMBEDDED);
    String sessionId = connection.unwrap(PgxSession.class).getId();
    connection.close();
    assertTrue(connection.isClosed());
    // After close the embedded instance no longer knows the session id, so close destroyed the
    // session and did not merely drop the connection.
    assertThrows(ExecutionException.class, () -> GraphServer.getEmbeddedInstance().getSession(sessionId));
  }

  @Test
  void cloudUrlsStartTheEnvironmentAndCloseStopsItWhenAsked() throws Exception {
    // This client uses the same connect string and credentials as the URL below, so it sees the
    // environment the driver starts.
    AdbGraphClient byJdbcUrl = new AdbGraphClient(
        AdbGraphClientConfiguration.fromCredentials("jdbc:oracle:thin:@graphs_high", "scott", "tiger"));
    // After the prefix, the @ form is read as a database connect string, which selects the cloud
    // path.
    Connection connection = DriverManager.getConnection("jdbc:oracle:pgx:@graphs_high",
        login("adbgraphclient_stop_on_close", "TRUE"));
    assertTrue(byJdbcUrl.isAttached());
    connection.close();
    // With adbgraphclient_stop_on_close set, closing the connection also stops the environment.
    assertFalse(byJdbcUrl.isAttached());

    AdbGraphClient byOcid = new AdbGraphClient(AdbGraphClientConfiguration.builder().endpoint("https://localhost:7443")
        .databaseOcid("ocid1.test").username("scott").password("tiger").build());
    // database_ocid together with an https base URL selects the cloud path, with the memory size
    // given as the string 8.
    Properties info = login("database_ocid", "ocid1.test", "adbgraphclient_memory", "8");
    try (Connection first = DriverManager.getConnection("jdbc:oracle:pgx:https://localhost:7443", info);
        Connection second = DriverManager.getConnection("jdbc:oracle:pgx:https://localhost:7443", info)) {
      // Both connections reach the same base URL, so the second uses the environment the first one
      // started.
      assertEquals(first.unwrap(PgxSession.class).getServerInstance().getBaseUrl(),
          second.unwrap(PgxSession.class).getServerInstance().getBaseUrl());
    }
    // Without the stop-on-close flag the environment outlives both connections, so the test stops
    // it itself.
    assertTrue(byOcid.isAttached());
    byOcid.stopEnvironment().get();
    // A memory value that is not a number, such as lots, makes the connection fail with
    // SQLException.
    assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:oracle:pgx:https://localhost:7443",
        login("database", "graphs", "adbgraphclient_memory", "lots")));
  }

  @Test
  void deregisteringShutsDownTheEmbeddedEngine() throws Exception {
    Driver driver = DriverManager.getDriver(EMBEDDED);
    // Connecting once first ensures the engine is running before deregistration.
    DriverManager.getConnection(EMBEDDED).close();
    try {
      DriverManager.deregisterDriver(driver);
      // Deregistering runs the driver's DriverAction, which shuts the embedded engine down, so new
      // connections then fail.
      assertFalse(GraphServer.getEmbeddedInstance().isEngineRunning());
      assertThrows(SQLException.class, () -> DriverManager.getConnection(EMBEDDED));
    } finally {
      // Registers the same instance again with itself as DriverAction, so later tests can find the
      // driver and a later deregister shuts the engine down again.
      DriverManager.registerDriver(driver, (DriverAction) driver);
    }
  }
}
