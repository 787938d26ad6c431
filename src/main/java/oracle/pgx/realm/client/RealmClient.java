package oracle.pgx.realm.client;

import oracle.pgx.common.util.AuthConsole;
import oracle.pgx.config.ClientConfig;

import org.apache.hc.client5.http.cookie.Cookie;

public interface RealmClient {

  /**
   * Set the {@link ClientConfig} used in the realm client.
   *
   * @param config  the client configuration
   * @param authConsole  auth console for getting user input
   */
  default void configure(ClientConfig config, AuthConsole authConsole) {
    // default impl does nothing
  }

  String getToken();

  /**
   * Implementations that do not override this return null, so callers must handle having no sticky
   * cookie.
   */
  default Cookie getPgxInstanceStickyCookie() {
    // default impl returns null
    return null;
  }

  void setToken(String token);

}
