/*
 * Stand-in for the cloud graph service client (which cannot be had): which database's graph
 * environment to reach and with which credentials, given by the database's JDBC URL or by the service
 * endpoint with the tenancy's and the database's identifiers.
 */
package oracle.pg.rdbms;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class AdbGraphClientConfiguration {

  private String jdbcUrl;

  private String endpoint;

  private String tenancyOcid;

  private String databaseOcid;

  private String database;

  private String username;

  private String password;

  public static AdbGraphClientConfiguration fromCredentials(String jdbcUrl, String username, String password) {
    AdbGraphClientConfiguration config = new AdbGraphClientConfiguration();
    config.jdbcUrl = jdbcUrl;
    config.username = username;
    config.password = password;
    return config;
  }

  public static Builder builder() {
    return new Builder();
  }

  /** The base URL of the database's environment in the stand-in engine: one environment per database. */
  String environmentUrl() {
    String database = jdbcUrl != null ? jdbcUrl
        : String.join("|", endpoint, tenancyOcid, databaseOcid, this.database);
    return "adb:" + URLEncoder.encode(database, StandardCharsets.UTF_8);
  }

  String getUsername() {
    return username;
  }

  char[] getPassword() {
    return password == null ? null : password.toCharArray();
  }

  public static class Builder {

    private final AdbGraphClientConfiguration config = new AdbGraphClientConfiguration();

    public Builder endpoint(String endpoint) {
      config.endpoint = endpoint;
      return this;
    }

    public Builder tenancyOcid(String tenancyOcid) {
      config.tenancyOcid = tenancyOcid;
      return this;
    }

    public Builder databaseOcid(String databaseOcid) {
      config.databaseOcid = databaseOcid;
      return this;
    }

    public Builder database(String database) {
      config.database = database;
      return this;
    }

    public Builder username(String username) {
      config.username = username;
      return this;
    }

    public Builder password(String password) {
      config.password = password;
      return this;
    }

    public AdbGraphClientConfiguration build() {
      return config;
    }
  }
}
