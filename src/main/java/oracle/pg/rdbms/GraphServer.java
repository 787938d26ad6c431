package oracle.pg.rdbms;

import java.io.IOException;

import oracle.pgx.api.Pgx;
import oracle.pgx.api.ServerInstance;

/**
 * Entry to the graph engine: the embedded engine of this JVM, or an engine at a base URL.
 */
public final class GraphServer {

  private GraphServer() {
  }

  /**
   * Cheap: only a client-side handle is made, and the embedded engine starts with the first session.
   *
   * @return the embedded instance
   */
  public static ServerInstance getEmbeddedInstance() {
    return Pgx.getInstance(Pgx.EMBEDDED_URL, null, null);
  }

  /**
   * Logs in to the engine at the given base URL.
   *
   * @param baseUrl the base URL of the engine
   * @param username the user name
   * @param password the password
   * @return the server instance
   * @throws IOException if the login fails
   */
  public static ServerInstance getInstance(String baseUrl, String username, char[] password) throws IOException {
    return Pgx.getInstance(baseUrl, username, password);
  }
}
