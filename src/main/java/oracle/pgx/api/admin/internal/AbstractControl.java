/*
 * Turns each form of engine configuration into one JSON string and hands it, with keystore
 * settings, to the five-argument start that implementations supply. A config file path, a field
 * map or an input stream is converted inside runOnCallerThread, so a conversion failure becomes an
 * exceptionally completed future rather than a thrown exception, and the chain continues with
 * thenCompose. Config updates follow the same convert-then-delegate pattern, and
 * shutdownNowIfRunning checks isRunning before it delegates.
 */
package oracle.pgx.api.admin.internal;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

import oracle.pgx.api.PgxFuture;
import oracle.pgx.common.UserContext;
import oracle.pgx.common.util.FileUtils;
import oracle.pgx.common.util.JsonUtil;
import oracle.pgx.config.PgxConfig;
import oracle.pgx.config.StaticConfig;
import oracle.pgx.vfs.VirtualFileManager;
import oracle.pgx.vfs.VirtualFileManagerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractControl implements InternalControl {

  private static final Logger LOG = LoggerFactory.getLogger(AbstractControl.class);

  /**
   * Message logged when no server config file is specified. In this case only built-in defaults can be used.
   */
  public static final String LOG_MESSAGE_NO_CONFIG_FOUND = "no server config file specified, will use defaults";

  /**
   * Takes the shared virtual file manager once; every config file read in start goes through it.
   */
  public AbstractControl() {
    StaticConfig.get().isEnablePluginVersionChecks();
    vfm = VirtualFileManagerFactory.getInstance();
  }

  /**
   * Config files are opened before any user is known, so reads use the unauthenticated context.
   */
  private static final UserContext USER_CONTEXT = UserContext.UNAUTHENTICATED_USER_CONTEXT;

  private final VirtualFileManager vfm;

  /**
   * @param task Callable to run
   * @param <T> Return type of the Callable
   * @return A new completed PgxFuture with the result of the callable set, or an exceptionally completed PgxFuture
   *         with the thrown exception, if an exception occurred.
   */
  public static <T> PgxFuture<T> runOnCallerThread(Callable<T> task) {
    // The task runs synchronously here, so the returned future is already complete; catching
    // Throwable also turns Errors into a failed future instead of letting them escape.
    try {
      return PgxFuture.completedFuture(task.call());
    } catch (Throwable th) {
      return PgxFuture.exceptionallyCompletedFuture(th);
    }
  }

  @Override
  public final PgxFuture<Void> start(
      final boolean runPostStart,
      final DeferredPreloadedGraphLoadedCallback callback) {
    // A null path means no config file was set; the empty map then goes through the map overload,
    // which serializes it to JSON, so only built-in defaults apply.
    return runOnCallerThread(PgxConfig::getFilePath).thenCompose(
        path -> {
          if (path != null) {
            LOG.info("Loading PGX config from {}", path);
            // This first open exists only to log the full file text at debug level, because
            // reading consumes the stream; the second open below feeds the actual start.
            try (final InputStream is = vfm.getInputStream(path, false, USER_CONTEXT)) {
              if (LOG.isDebugEnabled()) {
                LOG.debug("Starting PGX config {}", FileUtils.toString(is, StandardCharsets.UTF_8));
              }
            } catch (IOException e) {
              throw new RuntimeException("couldn't close InputStream", e);
            }
            try (final InputStream is = vfm.getInputStream(path, false, USER_CONTEXT)) {
              // The InputStream overload reads the stream fully inside runOnCallerThread before
              // composing, so the try block closes it only after its content has been read.
              return start(is, runPostStart, callback);
            } catch (IOException e) {
              throw new RuntimeException("couldn't close InputStream", e);
            }
          } else {
            LOG.warn(LOG_MESSAGE_NO_CONFIG_FOUND);
            return start(Collections.emptyMap(), runPostStart, callback);
          }
        });
  }

  @Override
  public final PgxFuture<Void> start(
      final Map<PgxConfig.Field, Object> config,
      final boolean runPostStart,
      final DeferredPreloadedGraphLoadedCallback callback) {
    // Serialization failures surface as a failed future, not as an exception from this call.
    return runOnCallerThread(() -> JsonUtil.toJson(config)).thenCompose(
        json -> start(json, runPostStart, callback));
  }

  @Override
  public final PgxFuture<Void> start(
      final InputStream config,
      final boolean runPostStart,
      final DeferredPreloadedGraphLoadedCallback callback) {
    return runOnCallerThread(() -> FileUtils.toString(config, StandardCharsets.UTF_8)).thenCompose(
        json -> start(json, runPostStart, callback));
  }

  @Override
  public final PgxFuture<Void> start(
      final String json,
      final boolean runPostStart,
      final DeferredPreloadedGraphLoadedCallback callback) {

    // Path and password are read from system properties and cleared right away, so a later start
    // in the same JVM sees null unless they are set again.
    final String keystorePath = System.getProperty("pgx.keystore_path");
    System.clearProperty("pgx.keystore_path");

    final String keystorePassword = System.getProperty("pgx.keystore_password");
    System.clearProperty("pgx.keystore_password");

    // A missing password property stays null rather than becoming an empty array.
    final char[] passwordArray = (keystorePassword == null) ? null : keystorePassword.toCharArray();

    return start(json, keystorePath, passwordArray, runPostStart, callback);
  }

  @Override
  public PgxFuture<Void> shutdownNowIfRunning() {
    return isRunning().thenCompose(isRunning -> {
      if (isRunning) {
        return shutdownNow();
      }
      // Completes with null when the engine is not running, so calling this on a stopped engine
      // does nothing.
      return PgxFuture.completedFuture(null);
    });
  }

  @Override
  public PgxFuture<Void> updatePgxConfig(final Map<PgxConfig.Field, Object> config) {
    // The map becomes JSON and goes to the updatePgxConfig(String) overload of the interface; the
    // stream overload below does the same after reading it as UTF-8.
    return runOnCallerThread(() -> JsonUtil.toJson(config)).thenCompose(this::updatePgxConfig);
  }

  @Override
  public PgxFuture<Void> updatePgxConfig(final InputStream config) {
    return runOnCallerThread(() -> FileUtils.toString(config, StandardCharsets.UTF_8))
        .thenCompose(this::updatePgxConfig);
  }
}
