/*
 * Registers a single driver instance with DriverManager when the class loads and reads version
 * numbers from the driver.properties resource. For a URL it accepts, connect copies the caller's
 * properties and validates the compatibility mode. It then resolves a server instance from the
 * URL: the embedded engine, an ADB graph client for "@" URLs or for HTTP(S) URLs with ADB
 * properties, or a plain graph server for other HTTP(S) URLs. startEnvironment passes the started
 * client back to connect through the copied properties. connect then opens a session, wraps it in
 * a PgxConnection and attaches the mode, the client and the stop-on-close flag. deregister shuts
 * the embedded engine down.
 */
package oracle.pgx.jdbc;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverAction;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import oracle.pg.rdbms.AdbGraphClient;
import oracle.pg.rdbms.AdbGraphClientConfiguration;
import oracle.pg.rdbms.GraphServer;
import oracle.pgx.api.PgxSession;
import oracle.pgx.api.ServerInstance;
import oracle.pgx.jdbc.compat.CompatMode;
import oracle.pgx.jdbc.compat.OracleJdbc19CompatMode;
import oracle.pgx.jdbc.compat.OracleJdbc26CompatMode;
import oracle.pgx.jdbc.compat.PgxCompatMode;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link java.sql.Driver} implementation to obtain a JDBC-like connection to a PGX engine.
 */
public class PgxJdbcDriver implements Driver, DriverAction {
  private static final Logger log = LoggerFactory.getLogger(PgxJdbcDriver.class);

  static final String JDBC_URL_PREFIX = "jdbc:oracle:pgx:";
  static final String EMBEDDED_IDENTIFIER = "embedded";
  static final String SESSION_IDENTIFIER = "PGX-JDBC";
  static final String DEFAULT_PGX_MEMORY = "16";

  static final Properties DRIVER_PROPERTIES = new Properties();

  static {
    // Passing pgxDriver as the DriverAction makes DriverManager.deregisterDriver call deregister.
    // Any IOException or SQLException here fails class initialization.
    try (InputStream is = PgxJdbcDriver.class.getResourceAsStream("/driver.properties")) {
      // register driver
      PgxJdbcDriver pgxDriver = new PgxJdbcDriver();
      DriverManager.registerDriver(pgxDriver, pgxDriver);
      DRIVER_PROPERTIES.load(is);
    } catch (IOException | SQLException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  @Override
  public Connection connect(String url, Properties info) throws SQLException {
    // A URL of another driver gives null, as DriverManager expects.
    if (!acceptsURL(url)) {
      return null;
    }
    Properties properties = new Properties();
    // The copy keeps the caller's Properties unchanged when startEnvironment stores the ADB client
    // in it.
    properties.putAll(info);
    // Checked before anything is started, so an unknown mode leaves no session or environment behind.
    CompatMode compatMode = createCompatMode(properties);
    ServerInstance instance = createServerInstance(url, properties);
    String userName = properties.getProperty("user");
    // The value is non-null only when createServerInstance went through startEnvironment, which
    // stored the client under this key.
    AdbGraphClient client = (AdbGraphClient) properties.get(AdbGraphClient.class.getName());
    String stopValue = properties.getProperty("adbgraphclient_stop_on_close", "false");
    // Only "true", in any letter case, stops the environment on close; a value such as "yes"
    // leaves it running.
    boolean stopEnvUponClose = stopValue.equalsIgnoreCase("true");
    PgxConnection connection;
    try {
      // invokePgxApi turns any failure into a SQLException, unwrapping ExecutionException and
      // CompletionException causes.
      connection = Util.invokePgxApi(() -> {
        PgxSession session = instance.createSession(SESSION_IDENTIFIER);
        return new PgxConnection(this, url, userName, instance, session);
      });
    } catch (Exception e) {
      // No connection holds the ADB client started above, so its environment is stopped here, as
      // closing the connection would have done.
      if (client != null && stopEnvUponClose) {
        try {
          client.stopEnvironment().get();
        } catch (Exception stopFailure) {
          log.warn("failed to stop the ADB graph environment", stopFailure);
        }
      }
      throw e;
    }
    connection.setCompatMode(compatMode);
    connection.setAdbGraphClient(client);
    connection.setStopEnvUponClose(stopEnvUponClose);
    return connection;
  }

  private static void startEnvironment(AdbGraphClient client, Properties properties)
      throws SQLException {
    // With no property set, "16" is parsed and passed to startEnvironment.
    String memoryValue = properties.getProperty("adbgraphclient_memory", DEFAULT_PGX_MEMORY);
    try {
      int memory = Integer.parseInt(memoryValue);
      // The memory value is parsed even for an attached client, so a bad value fails even when
      // nothing is started.
      if (!client.isAttached()) {
        client.startEnvironment(memory).get();
      }
    } catch (NumberFormatException e) {
      throw new SQLException("cannot parse given adbgraphclient_memory value: " + memoryValue, e);
    } catch (InterruptedException | ExecutionException e) {
      throw new SQLException("failed to start environment", e);
    }
    // The client is stored even when it was already attached, so connect can still find it and
    // stop it on close.
    properties.put(AdbGraphClient.class.getName(), client);
  }

  private static CompatMode createCompatMode(Properties info) {
    // The match is case-sensitive, and "oracle_jdbc23" maps to the same mode as "oracle_jdbc26".
    // An unknown value throws IllegalArgumentException rather than SQLException.
    String value = info.getProperty("compat_mode", "pgx");
    switch (value) {
      case "oracle_jdbc19":
        return new OracleJdbc19CompatMode();
      case "oracle_jdbc23":
      case "oracle_jdbc26":
        return new OracleJdbc26CompatMode();
      case "pgx":
        return new PgxCompatMode();
      default:
        throw new IllegalArgumentException("unknown compatibility mode: " + value);
    }
  }

  private static ServerInstance createServerInstance(String url, Properties properties)
      throws SQLException {
    String urlWithoutPrefix = url.substring(JDBC_URL_PREFIX.length());
    // For example, "jdbc:oracle:pgx:EMBEDDED" leaves "EMBEDDED", which matches here, so the
    // embedded form needs no password.
    if (urlWithoutPrefix.equalsIgnoreCase(EMBEDDED_IDENTIFIER)) {
      return GraphServer.getEmbeddedInstance();
    }

    // PGX server based instances
    String userName = properties.getProperty("user");
    String password = properties.getProperty("password");
    // Every non-embedded form needs a non-empty password, while user may be absent.
    if (StringUtils.isEmpty(password)) {
      throw new SQLException("password is missing");
    }

    if (urlWithoutPrefix.startsWith("@")) {
      // ADB instance
      String adbUrl = url.replaceFirst(Pattern.quote(JDBC_URL_PREFIX), "jdbc:oracle:thin:");
      AdbGraphClientConfiguration config =
          AdbGraphClientConfiguration.fromCredentials(adbUrl, userName, password);
      AdbGraphClient client = new AdbGraphClient(config);
      startEnvironment(client, properties);
      return client.getPgxInstance();
    } else if (urlWithoutPrefix.toLowerCase().startsWith("http:")
        || urlWithoutPrefix.toLowerCase().startsWith("https:")) {
      String tenancyOcid = properties.getProperty("tenancy_ocid");
      String databaseOcid = properties.getProperty("database_ocid");
      String database = properties.getProperty("database");
      // Setting any one of the three properties switches the HTTP(S) URL from a plain graph server
      // to an ADB client that uses the URL as its endpoint.
      if (StringUtils.isAllEmpty(tenancyOcid, databaseOcid, database)) {
        try {
          return GraphServer.getInstance(urlWithoutPrefix, userName, password.toCharArray());
        } catch (IOException e) {
          throw new SQLException(e);
        }
      } else {
        AdbGraphClientConfiguration config =
            AdbGraphClientConfiguration.builder().endpoint(urlWithoutPrefix)
                .tenancyOcid(tenancyOcid).databaseOcid(databaseOcid).database(database)
                .username(userName).password(password).build();
        AdbGraphClient client = new AdbGraphClient(config);
        startEnvironment(client, properties);
        return client.getPgxInstance();
      }
    } else {
      throw new SQLException("unsupported URL format " + url);
    }
  }

  @Override
  public boolean acceptsURL(String url) throws SQLException {
    if (url == null) {
      throw new SQLException("null is not a valid url");
    }
    // "jdbc:oracle:pgx:embedded" splits into four parts and is accepted. "jdbc:oracle:pgx:" yields
    // only three, because split drops trailing empty strings, so it is rejected.
    return (url.split(":").length > 3 && url.startsWith(JDBC_URL_PREFIX));
  }

  @Override
  public int getMajorVersion() {
    // A missing key makes parseInt throw NumberFormatException.
    return Integer.parseInt(DRIVER_PROPERTIES.getProperty("major"));
  }

  @Override
  public int getMinorVersion() {
    return Integer.parseInt(DRIVER_PROPERTIES.getProperty("minor"));
  }

  @Override
  public boolean jdbcCompliant() {
    return false;
  }

  @Override
  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
    return new DriverPropertyInfo[0];
  }

  @Override
  public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void deregister() {
    // immediately shut down embedded PGX engine (if it was started)
    try {
      // Failures are logged rather than thrown, so deregistration still completes.
      GraphServer.getEmbeddedInstance().shutdownEngineNowIfRunning();
    } catch (ExecutionException | InterruptedException e) {
      log.warn("failed to shut down embedded instance", e);
    }
  }
}
