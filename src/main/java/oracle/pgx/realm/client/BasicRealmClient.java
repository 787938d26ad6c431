package oracle.pgx.realm.client;

import oracle.pgx.common.util.AuthConsole;
import oracle.pgx.config.ClientConfig;

/**
 * A realm client that holds the user's credentials and the access token, which it takes from the client config.
 */
public class BasicRealmClient implements RealmClient {

  private final String username;
  private final char[] password;
  private String token;

  /**
   * @param username the user name, null if unknown
   * @param password the password, null if unknown
   */
  public BasicRealmClient(String username, char[] password) {
    this.username = username;
    this.password = password;
  }

  @Override
  public void configure(ClientConfig config, AuthConsole authConsole) {
    if (config.getAccessToken() != null) {
      token = config.getAccessToken();
    }
  }

  /**
   * @return the user name, null if unknown
   */
  public String getUsername() {
    return username;
  }

  /**
   * @return the password, null if unknown
   */
  public char[] getPassword() {
    return password;
  }

  @Override
  public String getToken() {
    return token;
  }

  @Override
  public void setToken(String token) {
    this.token = token;
  }
}
