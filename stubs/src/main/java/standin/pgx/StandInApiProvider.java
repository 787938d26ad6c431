/*
 * Stand-in for the graph engine (not the engine itself): the provider that Pgx.getProviderFor finds
 * through java.util.ServiceLoader. It hands out the control, core and proxy server of a plain
 * in-process stand-in engine, one engine per base URL (the embedded engine has none); the wire
 * transport to a remote engine belongs to the server side, which is not part of this code.
 */
package standin.pgx;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.admin.Control;
import oracle.pgx.api.internal.ApiProvider;
import oracle.pgx.api.internal.Core;
import oracle.pgx.api.internal.ProxyServer;
import oracle.pgx.config.ClientConfig;
import oracle.pgx.realm.client.RealmClient;

public class StandInApiProvider implements ApiProvider {

  private static final String EMBEDDED = "embedded";

  private static final Map<String, Engine> ENGINES = new ConcurrentHashMap<>();

  static Engine engineFor(String baseUrl) {
    return ENGINES.computeIfAbsent(baseUrl == null ? EMBEDDED : baseUrl, url -> new Engine(baseUrl));
  }

  static Iterable<Engine> engines() {
    return ENGINES.values();
  }

  @Override
  public PgxFuture<Control> createControl(ClientConfig config, RealmClient realmClient) {
    StandInControl control = new StandInControl(engineFor(config.getBaseUrl()), realmClient);
    if (config.getBaseUrl() != null) {
      // a server at a base URL is up as long as it is reachable; the stand-in starts it on first contact
      control.startIfDown();
    }
    return PgxFuture.completedFuture(control);
  }

  @Override
  public PgxFuture<Core> createCore(ClientConfig config, RealmClient realmClient) {
    return PgxFuture.completedFuture(new StandInCore(engineFor(config.getBaseUrl())));
  }

  @Override
  public ProxyServer createProxyServer() {
    return new StandInProxyServer();
  }
}
