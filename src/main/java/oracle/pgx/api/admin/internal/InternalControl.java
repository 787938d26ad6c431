/*
 * Internal control interface whose many start overloads reduce to a few abstract ones. Each
 * overload inherited from Control defaults to runPostStart true and a null callback, and a
 * PgxConfig is reduced to its map of explicitly set values. Implementers supply the no-config,
 * map, stream, String and String-with-keystore variants, plus postStart and the session queries.
 */
package oracle.pgx.api.admin.internal;

import java.io.InputStream;
import java.util.Map;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.api.SessionContext;
import oracle.pgx.api.admin.Control;
import oracle.pgx.api.internal.Graph;
import oracle.pgx.common.pojo.admin.SessionInfo;
import oracle.pgx.config.PgxConfig;

/**
 * Internal methods of {@link Control} that should be used only within PGX itself and not exposed in the public graph
 * client API.
 *
 */
public interface InternalControl extends Control {
  /**
   * Called with a Graph; every default start overload here passes null for it.
   */
  @FunctionalInterface
  interface DeferredPreloadedGraphLoadedCallback {
    void doneLoading(Graph graph);
  }

  @Override
  default PgxFuture<Void> start() {
    // In AbstractControl this overload reads the config file named by PgxConfig.getFilePath, or
    // falls back to defaults when none is set.
    return start(true, (DeferredPreloadedGraphLoadedCallback) null);
  }

  PgxFuture<Void> start(
      boolean runPostStart,
      DeferredPreloadedGraphLoadedCallback callback);

  @Override
  default PgxFuture<Void> start(PgxConfig config) {
    return start(config, true, null);
  }

  default PgxFuture<Void> start(
      PgxConfig config,
      boolean runPostStart,
      DeferredPreloadedGraphLoadedCallback callback) {
    // Only values set explicitly are passed on, so default values are not carried into the map.
    return start(config.getValuesWithoutDefaults(), runPostStart, callback);
  }

  @Override
  default PgxFuture<Void> start(Map<PgxConfig.Field, Object> config) {
    return start(config, true, null);
  }

  PgxFuture<Void> start(
      Map<PgxConfig.Field, Object> config,
      boolean runPostStart,
      DeferredPreloadedGraphLoadedCallback callback);

  @Override
  default PgxFuture<Void> start(InputStream config) {
    return start(config, true, null);
  }

  PgxFuture<Void> start(
      InputStream config,
      boolean runPostStart,
      DeferredPreloadedGraphLoadedCallback callback);

  @Override
  default PgxFuture<Void> start(String json) {
    return start(json, true, null);
  }

  PgxFuture<Void> start(String json, boolean runPostStart, DeferredPreloadedGraphLoadedCallback callback);

  @Override
  default PgxFuture<Void> start(String json, String keystorePath, char[] keystorePassword) {
    return start(json, keystorePath, keystorePassword, true, null);
  }

  PgxFuture<Void> start(
      String json,
      String keystorePath,
      char[] keystorePassword,
      boolean runPostStart,
      DeferredPreloadedGraphLoadedCallback callback);

  PgxFuture<Void> postStart(DeferredPreloadedGraphLoadedCallback callback);

  PgxFuture<Boolean> hasSessions();

  PgxFuture<SessionInfo> getSessionInfo(SessionContext sessionContext);
}
