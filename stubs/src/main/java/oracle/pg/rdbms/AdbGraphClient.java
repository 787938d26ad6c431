/*
 * Stand-in for the cloud graph service client (which cannot be had): it starts, reaches and stops the
 * graph environment of a database. The environment is the plain in-process stand-in engine at a base
 * URL of the database's own: starting the environment starts that engine with the asked memory and
 * makes it reachable, stopping it shuts the engine down.
 */
package oracle.pg.rdbms;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

import oracle.pgx.api.Pgx;
import oracle.pgx.api.ServerInstance;
import oracle.pgx.config.PgxConfig;

public class AdbGraphClient {

  /** The base URLs of the environments started and not stopped since. */
  private static final Set<String> ATTACHED = ConcurrentHashMap.newKeySet();

  private final AdbGraphClientConfiguration config;

  public AdbGraphClient(AdbGraphClientConfiguration config) {
    this.config = config;
  }

  /**
   * @return whether the database's environment is started
   */
  public boolean isAttached() {
    return ATTACHED.contains(config.environmentUrl());
  }

  /**
   * Starts the database's environment; the first contact starts the stand-in engine, which then gets
   * the memory as its off-heap limit.
   *
   * @param memoryGb the memory of the environment in gigabytes
   * @return a future done when the environment is reachable
   */
  public Future<Void> startEnvironment(int memoryGb) {
    String url = config.environmentUrl();
    return connect().updatePgxConfigAsync(Map.of(PgxConfig.Field.MAX_OFF_HEAP_SIZE, memoryGb * 1024))
        .thenRun(() -> ATTACHED.add(url));
  }

  /**
   * @return the engine of the started environment
   */
  public ServerInstance getPgxInstance() {
    if (!isAttached()) {
      throw new IllegalStateException("no graph environment is started for " + config.environmentUrl());
    }
    return connect();
  }

  /**
   * Stops the database's environment: its engine shuts down with all its sessions.
   *
   * @return a future done when the environment is stopped
   */
  public Future<Void> stopEnvironment() {
    String url = config.environmentUrl();
    return connect().shutdownEngineNowAsync().thenRun(() -> ATTACHED.remove(url));
  }

  private ServerInstance connect() {
    return Pgx.getInstance(config.environmentUrl(), config.getUsername(), config.getPassword());
  }
}
