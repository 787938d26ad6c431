/*
 * Opens a JDBC connection from a graph's partitioned configuration, which must supply both a
 * username and a JDBC URL. The password comes from one of two places. If the config names a
 * keystore alias, the password is read from the keystore whose path and password belong to the
 * graph's session. Otherwise it is the PASSWORD entry of the config's values map. Checked failures
 * are rethrown as IllegalArgumentException with the original exception kept as the cause.
 */
package oracle.pgx.api;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import oracle.pgx.common.util.AuthCertUtils;
import oracle.pgx.common.util.ErrorMessages;
import oracle.pgx.config.PartitionedGraphConfig;

class SynchronizerConnectionHandler {

  /**
   * Used only to reach the session for keystore lookups, and it is read again on every such call.
   */
  private PgxGraph graph;

  public SynchronizerConnectionHandler(PgxGraph graph) {
    this.graph = graph;
  }

  /**
   * A null config, or one missing the username or URL, is rejected before any driver is contacted;
   * a missing password is not checked here.
   */
  Connection getConnection(PartitionedGraphConfig config) {
    if (graphConfigContainsConnectionProperties(config)) {
      // a keystore alias takes precedence over a password in the config
      if (config.getKeystoreAlias() != null) {
        return getConnectionUsingKeystore(config);
      } else {
        return getConnectionUsingConnectionInfo(config);
      }
    } else {
      throw new IllegalArgumentException(ErrorMessages.getMessage("NO_DB_CONNECTION_INFO"));
    }
  }

  /**
   * Static, so it can be checked without a handler; a null config yields false instead of
   * throwing.
   */
  static boolean graphConfigContainsConnectionProperties(PartitionedGraphConfig config) {
    return config != null && //
        config.getUsername() != null && //
        config.getJdbcUrl() != null;
  }

  Connection getConnectionUsingConnectionInfo(PartitionedGraphConfig graphConfig) {
    String jdbcUrl = graphConfig.getJdbcUrl();
    String username = graphConfig.getUsername();
    // May be null when the config has no password, and it is passed to the driver as is.
    String password = retrievePassword(graphConfig);
    try {
      return createConnection(jdbcUrl, username, password);
    } catch (SQLException e) {
      throw new IllegalArgumentException(
          ErrorMessages.getMessage("ERROR_TO_ESTABLISH_CONNECTION", jdbcUrl, username), e);
    }
  }

  private static String retrievePassword(PartitionedGraphConfig graphConfig) {
    Object password = graphConfig.getValues().get(PartitionedGraphConfig.Field.PASSWORD);
    // The null check matters because String.valueOf on a null Object returns the text "null",
    // which would be sent as a password.
    return password == null ? null : String.valueOf(password);
  }

  Connection getConnectionUsingKeystore(PartitionedGraphConfig config) {
    return getConnectionUsingKeystore(
        config.getKeystoreAlias(), config.getJdbcUrl(), config.getUsername());
  }

  private Connection getConnectionUsingKeystore(String ksAlias, String jdbcUrl, String username) {
    // Looked up per call, so the keystore path and password always come from the graph's current
    // session.
    PgxSession session = graph.getSession();
    try {
      return createConnection(
          jdbcUrl,
          username,
          AuthCertUtils.getPasswordFromKeystore(
              session.getKeystorePath(), session.getKeystorePassword(), ksAlias));
    } catch (FileNotFoundException e) {
      // This catch must come before the IOException one, since FileNotFoundException is a
      // subclass; the message names the keystore path that failed.
      throw new IllegalArgumentException(
          ErrorMessages.getMessage("FILE_NOT_FOUND", graph.getSession().getKeystorePath()), e);
    } catch (IOException | CertificateException | NoSuchAlgorithmException | KeyStoreException e) {
      throw new IllegalArgumentException(e);
    } catch (SQLException e) {
      throw new IllegalArgumentException(
          ErrorMessages.getMessage("ERROR_TO_ESTABLISH_CONNECTION", jdbcUrl, username), e);
    }
  }

  /**
   * Both connection paths go through this one static wrapper around DriverManager.
   */
  static Connection createConnection(String jdbcUrl, String username, String password)
      throws SQLException {
    return DriverManager.getConnection(jdbcUrl, username, password);
  }
}
